/*
 * Shows a modal dialog where the user picks columns from two data-store lists and from the project
 * table, then writes them to a delimited text file: one header line of prefixed names, then one
 * line per project-table row. For each project row, the matching rows in the first and second
 * tables are found by passing two of that row's key values through index maps. showDialog fills
 * the lists and blocks until the dialog closes; the export button runs writeExport, which reports
 * progress through setProgress and disposes the dialog only on success. Errors are logged through
 * ErrorLogger and not rethrown.
 */
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;

public class ExportDialog extends JDialog implements ActionListener, ItemListener, EventSource, Titled {

  protected JButton exportButton;
  protected JButton cancelButton;
  protected FilePickerPanel outputPathField;
  protected JList firstList;
  protected JList secondList;
  protected JList thirdList;
  protected JProgressBar progressBar;
  /**
   * Reset to false by showDialog and set true only after the whole file has been written and
   * closed, so callers can read it after showDialog returns to learn whether the export finished.
   */
  public boolean finished;
  /**
   * Parallel to the list models: the selected indices from a JList are looked up in these lists,
   * so each one must be set together with its list's data, as loadLists does.
   */
  protected ArrayList<String> firstItems;
  protected ArrayList<String> secondItems;
  protected ArrayList<String> thirdItems;
  /**
   * Decoded texts used as button and label captions, layout keys, data-store keys, the field
   * separator and the header prefixes.
   */
  private static final String[] encodedStrings;

  protected void writeExport() {
    int toggleMarker = InputFieldPanel.guard;
    try {
      int dateIndex;
      int timeIndex;
      IndexMap primaryIndices;
      IndexMap secondaryIndices;
      AppContext context = AppContext.getInstance();
      DataTable metaData = context.getProject().getTable();
      // Column positions in the project table of the two key values that select the matching rows
      // in the first and second tables.
      dateIndex = metaData.getColumnIndex(encodedStrings[5]);
      timeIndex = metaData.getColumnIndex(encodedStrings[4]);
      DataTable firstSheet = context.getFirstTable();
      DataTable secondSheet = context.getSecondTable();
      primaryIndices = context.getFirstIndex();
      secondaryIndices = context.getSecondIndex();
      ArrayList<Option> firstOptions = collectSelectedByAe(firstItems, firstList, firstSheet);
      ArrayList<Option> secondOptions = collectSelectedByAe(secondItems, secondList, secondSheet);
      ArrayList<Option> selectedFromProject = collectSelectedByDe(thirdItems, thirdList, metaData);
      String destination = outputPathField.getPath();
      // FileWriter replaces any existing file at the path and uses the platform default encoding.
      BufferedWriter writer = new BufferedWriter(new FileWriter(destination));
      // Shared by all three header loops, so a separator goes before every name except the very
      // first, whatever group it comes from; for one first-table name and two project names this
      // writes name, separator, name, separator, name.
      boolean firstWritten = false;
      for (Option option : firstOptions) {
        try {
          if (firstWritten) {
            writer.write(encodedStrings[2]);
          }
        } catch (Exception ex) {
          throw ex;
        }
        // Each group gets its own prefix, so equal column names from different sources stay
        // distinct in the header.
        writer.write(encodedStrings[7] + option.name);
        firstWritten = true;
        if (toggleMarker != 0) {
          break;
        }
      }
      for (Option option : secondOptions) {
        try {
          if (firstWritten) {
            writer.write(encodedStrings[2]);
          }
        } catch (Exception ex2) {
          throw ex2;
        }
        writer.write(encodedStrings[3] + option.name);
        firstWritten = true;
        if (toggleMarker != 0) {
          break;
        }
      }
      for (Option option : selectedFromProject) {
        try {
          if (firstWritten) {
            writer.write(encodedStrings[2]);
          }
        } catch (Exception ex3) {
          throw ex3;
        }
        writer.write(encodedStrings[6] + option.name);
        firstWritten = true;
        if (toggleMarker != 0) {
          break;
        }
      }
      writer.newLine();
      for (int row = 0; row < metaData.getRowCount(); row++) {
        // Each project row's key values are mapped to row numbers in the first and second tables,
        // so the cells for one line come from three tables joined on those keys.
        int firstRow = primaryIndices.get(metaData.getInt(row, dateIndex));
        int secondRow = secondaryIndices.get(metaData.getInt(row, timeIndex));
        // Reset for each row, so every line follows the same separator rule as the header and its
        // cells line up with the header names.
        boolean wroteCell = false;
        for (Option option : firstOptions) {
          try {
            if (wroteCell) {
              writer.write(encodedStrings[2]);
            }
          } catch (Exception ex4) {
            throw ex4;
          }
          writer.write(firstSheet.getText(firstRow, option.index));
          wroteCell = true;
          if (toggleMarker != 0) {
            break;
          }
        }
        for (Option option : secondOptions) {
          try {
            if (wroteCell) {
              writer.write(encodedStrings[2]);
            }
          } catch (Exception ex5) {
            throw ex5;
          }
          writer.write(secondSheet.getText(secondRow, option.index));
          wroteCell = true;
          if (toggleMarker != 0) {
            break;
          }
        }
        for (Option option : selectedFromProject) {
          try {
            if (wroteCell) {
              writer.write(encodedStrings[2]);
            }
          } catch (Exception ex6) {
            throw ex6;
          }
          writer.write(metaData.getText(row, option.index));
          wroteCell = true;
          if (toggleMarker != 0) {
            break;
          }
        }
        try {
          // Progress is only updated every 10000 rows to limit repaint cost; at row 20000 of 50000
          // this passes 40.0, which setProgress turns into bar value 400.
          if (row % 10000 == 0) {
            setProgress(100.0 * row / metaData.getRowCount());
          }
        } catch (Exception exProgress) {
          throw exProgress;
        }
        writer.newLine();
        if (toggleMarker != 0) {
          break;
        }
      }
      // Closing flushes the buffered output; only then is the export marked finished and the
      // dialog disposed, which returns control to showDialog.
      writer.close();
      finished = true;
      dispose();
    } catch (Exception ex) {
      // On any failure the dialog stays open and finished stays false.
      ErrorLogger.log(ex);
    }
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    try {
      Object obj = e.getSource();
      // Cancel disposes without writing, so finished keeps the false value set by showDialog.
      if (obj == exportButton) {
        writeExport();
      } else if (obj == cancelButton) {
        dispose();
      }
    } catch (Exception ex) {
      // Restores the normal cursor before logging, so a failure does not leave the dialog showing
      // a busy cursor.
      setCursor(Cursor.getDefaultCursor());
      ErrorLogger.log(ex);
    }
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
  }

  protected DataStore getSession() {
    try {
      AppContext ctx = AppContext.getInstance();
      return ctx.getDataStore();
    } catch (Exception ex) {
      ErrorLogger.log(ex);
      return null;
    }
  }

  protected void loadLists() {
    try {
      AppContext ctx = AppContext.getInstance();
      // The project table's column names fill the third list; the other two lists come from the
      // children of two data-store keys.
      DataTable list = ctx.getProject().getTable();
      thirdItems = list.getColumnNames();
      thirdList.setListData(thirdItems.toArray());
      firstItems = getSession().listChildren(encodedStrings[1]);
      firstList.setListData(firstItems.toArray());
      secondItems = getSession().listChildren(encodedStrings[0]);
      secondList.setListData(secondItems.toArray());
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  public ExportDialog() {
    // Caption texts come from the decoded constants.
    this.exportButton = new JButton(encodedStrings[12]);
    this.cancelButton = new JButton(encodedStrings[8]);
    this.firstList = new JList();
    this.secondList = new JList();
    this.thirdList = new JList();
    this.progressBar = new JProgressBar();
    this.finished = false;
    try {
      JScrollPane scrollPane;
      getContentPane().setLayout(new BorderLayout());
      // Layout: the output path picker on top, then a three-row grid with a label beside a
      // scrolled list for each source, then the progress bar; the buttons sit in their own row.
      BoxPanel contentBox = new BoxPanel(Orientation.Vertical, 3, null);
      outputPathField = new FilePickerPanel(false, false, 0, encodedStrings[13], null);
      outputPathField.promptEnabled = false;
      contentBox.add(outputPathField, 0);
      GridBuilder gridBuilder = contentBox.addGrid(3, null, 10);
      gridBuilder.place(new JLabel(encodedStrings[15]), 0, 0, 0.0, 5.0);
      scrollPane = new JScrollPane(firstList);
      gridBuilder.place(scrollPane, 1, 0, 10.0, 5.0);
      gridBuilder.place(new JLabel(encodedStrings[9]), 0, 1, 0.0, 5.0);
      scrollPane = new JScrollPane(secondList);
      gridBuilder.place(scrollPane, 1, 1, 10.0, 5.0);
      gridBuilder.place(new JLabel(encodedStrings[16]), 0, 2, 0.0, 5.0);
      scrollPane = new JScrollPane(thirdList);
      gridBuilder.place(scrollPane, 1, 2, 10.0, 5.0);
      // A maximum of 1000 gives tenths of a percent, matching the factor of ten in setProgress.
      progressBar.setMaximum(1000);
      contentBox.add(progressBar, 0);
      BoxPanel buttonPanel = new BoxPanel(Orientation.Horizontal, 3, null);
      buttonPanel.add(exportButton, 0);
      buttonPanel.add(cancelButton, 0);
      exportButton.addActionListener(this);
      cancelButton.addActionListener(this);
      buttonPanel.setSpacing(10);
      getContentPane().add(contentBox, encodedStrings[11]);
      getContentPane().add(buttonPanel, encodedStrings[10]);
      setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
      // 1 is WindowConstants.HIDE_ON_CLOSE, so closing the window hides the dialog, which also
      // returns control from the modal setVisible call.
      setDefaultCloseOperation(1);
      pack();
      // Adds 50 pixels of width and 400 of height to the packed size, so the three lists have
      // room.
      setSize(getSize().width + 50, getSize().height + 400);
      setTitle(encodedStrings[14]);
      setLocationRelativeTo(null);
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  @Override
  public void setProgress(double value) {
    try {
      // Clamps to 0 to 99.99, so the bar runs from 0 to 999 and never shows full; for example,
      // 40.0 becomes 400 and 120 becomes 999.
      double clamped = Math.min(Math.max(value, 0.0), 99.99);
      progressBar.setValue((int) (10.0 * clamped));
      // The export runs inside the button handler on the event dispatch thread, so an ordinary
      // repaint would wait until the export ends; painting at once keeps the bar moving. Only a
      // fixed 500 by 30 area is painted.
      progressBar.paintImmediately(0, 0, 500, 30);
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  public void onChange(Object value, Object text) {
  }

  public void appendLine(String text) {
  }

  public void showDialog() {
    try {
      finished = false;
      // Lists are reloaded each time the dialog is shown, so they reflect the current project and
      // data store.
      loadLists();
      progressBar.setValue(0);
      // The dialog is application-modal, so this call blocks until it is disposed or hidden.
      setVisible(true);
      requestFocus();
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  public ArrayList<Option> collectSelectedByDe(ArrayList<String> options, JList<String> view, DataTable table) {
    int guard = InputFieldPanel.guard;
    try {
      ArrayList<Option> result = new ArrayList<Option>();
      // Each selected position indexes options, which must be the same list the JList was filled
      // from; the column index and type are then found by name in the given table.
      int[] indices = view.getSelectedIndices();
      if (indices == null) {
        return result;
      }
      for (int i = 0; i < indices.length; i++) {
        Option opt = new Option(this);
        opt.name = options.get(indices[i]);
        opt.index = table.getColumnIndex(opt.name);
        opt.type = table.getColumnType(opt.index);
        result.add(opt);
        if (guard != 0) {
          break;
        }
      }
      return result;
    } catch (Exception ex) {
      ErrorLogger.log(ex);
      return null;
    }
  }

  public ArrayList<Option> collectSelectedByAe(ArrayList<String> options, JList<String> view, DataTable table) {
    int guard = InputFieldPanel.guard;
    try {
      ArrayList<Option> result = new ArrayList<Option>();
      // Same lookup as collectSelectedByDe: positions in the list are mapped to names, and then to
      // column indices and types in the table.
      int[] indices = view.getSelectedIndices();
      if (indices == null) {
        return result;
      }
      for (int i = 0; i < indices.length; i++) {
        Option opt = new Option(this);
        opt.name = options.get(indices[i]);
        opt.index = table.getColumnIndex(opt.name);
        opt.type = table.getColumnType(opt.index);
        result.add(opt);
        if (guard != 0) {
          break;
        }
      }
      return result;
    } catch (Exception ex) {
      ErrorLogger.log(ex);
      return null;
    }
  }

  // Decodes the XOR-masked string constants.
  static {
    // The key cycles every five characters, so position 5 uses the same key as position 0;
    // interning makes equal decoded texts share one instance.
    String[] encrypted = new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", "",
                                      "", "", ""};
    for (int k = 0; k < encrypted.length; k++) {
      char[] chars = encrypted[k].toCharArray();
      int n = chars.length;
      for (int i = 0; i < n; i++) {
        char key;
        switch (i % 5) {
          case 0:
            key = 13;
            break;
          case 1:
            key = 56;
            break;
          case 2:
            key = 31;
            break;
          case 3:
            key = 88;
            break;
          default:
            key = 54;
        }
        chars[i] = (char) (chars[i] ^ key);
      }
      encrypted[k] = new String(chars).intern();
    }
    encodedStrings = encrypted;
  }
}
