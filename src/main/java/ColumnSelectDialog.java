/*
 * Lets the user pick a sample, its coordinate and value columns, a threshold and a target column,
 * then fills that target column of one of the application's two tables by nearest-neighbour
 * lookup. The constructor lays out the controls and fills the combos from the shared data store.
 * Choosing a different sample in firstColumn reaches onChange, which refills the three dependent
 * column combos. The OK button runs apply, which queries the sample, writes one value per table
 * row and saves the table under the target column's name. The dialog closes only when apply
 * returns true.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Modal dialog whose kind string decides both the child list offered in typeColumn and which table
 * apply writes into.
 */
public class ColumnSelectDialog extends JDialog implements Titled,
    ActionListener
{
  /**
   * Compared case-insensitively against two entries of strings in apply to choose the destination
   * table.
   */
  protected String kind;

  protected AppContext app;

  protected JButton cancelButton, okButton;
  protected SelectableComboBox firstColumn, valueColumn, secondColumn;
  protected SelectableComboBox thirdColumn, typeColumn;
  protected JTextField thresholdField;

  public ColumnSelectDialog(String kind)
  {
    try {
      cancelButton = new JButton(strings[12]);
      okButton = new JButton(strings[4]);
      firstColumn = new SelectableComboBox();
      valueColumn = new SelectableComboBox();
      secondColumn = new SelectableComboBox();
      thirdColumn = new SelectableComboBox();
      thresholdField = new JTextField(strings[10]);
      typeColumn = new SelectableComboBox();

      this.kind = kind;
      app = AppContext.getInstance();

      //---------------------------------------------------
      // Prepare dialog window
      //---------------------------------------------------

      getContentPane().setLayout(new BorderLayout());
      BoxPanel mainPanel = new BoxPanel(Orientation.Vertical, 3, null);
      BoxPanel bp;

      // Build type column
      bp = mainPanel.addBox(Orientation.Vertical, 3, strings[1], 0);
      bp.addComponent(typeColumn, 0);
      // The target-column choices are the data-store children of kind, not of the selected sample.
      typeColumn.setItems(app.getDataStore().listChildren(this.kind));

      // Build GridBuilder for parameters
      GridBuilder gb = mainPanel.addGrid(3, strings[6], 0);

      int index = 0;
      gb.addRow(index++, new JLabel(strings[2]), firstColumn);
      gb.addRow(index++, new JLabel(strings[0]), secondColumn);
      gb.addRow(index++, new JLabel(strings[7]), thirdColumn);
      gb.addRow(index++, new JLabel(strings[8]), valueColumn);
      gb.addRow(index++, new JLabel(strings[3]), thresholdField);

      // This listener detects when the selected sample changes
      firstColumn.getListeners().addListener(this);
      firstColumn.setItems(app.getDataStore().listNames());
      String sampleName = firstColumn.readSelection();
      app.getDataStore().listChildren(sampleName);

      bp = new BoxPanel(Orientation.Horizontal, 3, null);
      bp.addSpacing(10);
      bp.addComponent(okButton, 0);
      bp.addComponent(cancelButton, 0);
      bp.addSpacing(10);

      okButton.addActionListener(this);
      cancelButton.addActionListener(this);

      getContentPane().add(mainPanel, strings[11]);
      getContentPane().add(bp, strings[5]);
      setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
      setDefaultCloseOperation(HIDE_ON_CLOSE);
      // pack works out the preferred size first. The width is then widened by 200 pixels while the
      // packed height is kept.
      pack();

      reloadColumns();
      setSize(getSize().width + 200, getSize().height);
      setTitle(strings[9]);
      setLocationRelativeTo(null);
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
    }
  }

  public void showDialog()
  {
    try {
      try {
        // Sample names and dependent columns are refreshed on every showing. A failure here is
        // swallowed, so the dialog still opens with its previous items.
        firstColumn.setItems(app.getDataStore().listNames());
        reloadColumns();
      }
      catch (Exception e) {
      }
      this.setVisible(true);
      this.requestFocus();
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
    }
  }

  /**
   * Reads the currently selected sample and loads the same child list into the value, second and
   * third combos, so all three always offer identical choices.
   */
  protected void reloadColumns()
  {
    try {
      String sampleName = firstColumn.readSelection();
      ArrayList<String> childNodes = app.getDataStore().listChildren(sampleName);

      valueColumn.setItems(childNodes);
      secondColumn.setItems(childNodes);
      thirdColumn.setItems(childNodes);
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
    }
  }

  /**
   * Returns null when the lookup throws; the exception is logged, not rethrown.
   */
  protected DataStore getDataStore()
  {
    DataStore d = null;
    try {
      d = AppContext.getInstance().getDataStore();
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
    }
    return d;
  }

  /**
   * Only changes coming from firstColumn matter here, since a new sample changes which columns
   * exist.
   */
  public void onChange(Object object, Object cookie)
  {
    try {
      if (object == firstColumn)reloadColumns();
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
    }
  }

  protected boolean apply()
  {
    // The abort flag is copied once into a local. A non-zero value stops both loops, and rows
    // after the stopping point keep their old values.
    int abortFlag = DataTabs.abortFlag;
    boolean r = false;

    try {
      String typeColumnStr = typeColumn.readSelection();
      // The target column must not be one of the reserved columns
      boolean reserved = false;
      // A null selection throws here. The exception is caught below, apply returns false and the
      // dialog stays open.
      if (typeColumnStr.equalsIgnoreCase(strings[14]) ||
          typeColumnStr.equalsIgnoreCase(strings[13]) ||
          typeColumnStr.equalsIgnoreCase(strings[16]) ||
          typeColumnStr.equalsIgnoreCase(strings[15]))
      {
        reserved = true;
      }
      if (reserved)
      {
        JOptionPane.showMessageDialog(null, strings[18], " ",
                                      JOptionPane.ERROR_MESSAGE);
        return false;
      }

      //---------------------------------------------------
      // Evaluate data
      //---------------------------------------------------

      // Initialize table
      DataTable table = null;
      // If kind matches neither entry, table stays null. Its first use below then throws, so apply
      // logs the exception and returns false.
      if (kind.equalsIgnoreCase(strings[20]))table = app.getFirstTable();
      if (kind.equalsIgnoreCase(strings[19]))table = app.getSecondTable();

      // Prepare data
      String sampleName = firstColumn.readSelection();
      String x = secondColumn.readSelection();
      String y = thirdColumn.readSelection();
      String valueColumnStr = valueColumn.readSelection();
      // Rows whose value is below this threshold can never be chosen in the nearest search.
      double threshold = SwingUtils.parseDoubleFieldClamped(thresholdField, -1000, -1e20, 1e20);
      String query = String.format(strings[17], x, y, valueColumnStr, sampleName);
      DataTable dataTable = app.getDataStore().queryTable(sampleName, query, Options2.DEFAULT);

      int ix = dataTable.getColumnIndex(x);
      int iy = dataTable.getColumnIndex(y);
      int iValue = dataTable.getColumnIndex(valueColumnStr);

      // Destination coordinates come from two fixed columns of the table, while tc is the column
      // that receives the results.
      int tx = table.getColumnIndex(strings[14]);
      int ty = table.getColumnIndex(strings[13]);
      int tc = table.getColumnIndex(typeColumnStr);

      // Prepare destination array
      for (int i = 0; i < table.getRowCount(); i++)
      {
        // minDist starts far above any realistic squared distance. If no sample row passes the
        // threshold, value stays 0 and 0 is written.
        double minDist = 1e80;
        double value = 0;
        double x1 = table.getDouble(i, tx);
        double y1 = table.getDouble(i, ty);
        // Find nearest value
        for (int j = 0; j < dataTable.getRowCount(); j++)
        {
          double dx = x1 - dataTable.getDouble(j, ix);
          double dy = y1 - dataTable.getDouble(j, iy);
          double curValue = dataTable.getDouble(j, iValue);
          // Squared distance is enough because it orders points the same way true distance does.
          // Example: target (0,0), sample rows (1,1,v=5) and (3,0,v=9), threshold 6. The first row
          // (d2=2) fails the threshold, so the second (d2=9) wins and 9 is written. The strict
          // comparison keeps the earliest row on ties.
          double d2 = (dx * dx + dy * dy);
          if (minDist > d2 && curValue >= threshold)
          {
            minDist = d2;
            value = curValue;
          }
          if (abortFlag != 0) break;
        }
        table.setDouble(i, tc, value);
        if (abortFlag != 0) break;
      }
      // Publish new table to data store
      app.getDataStore().saveTableAs(table, typeColumnStr);
      r = true;
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
    }
    return r;
  }

  @Override
  public void actionPerformed(ActionEvent actionEvent)
  {
    try {
      if (actionEvent.getSource() == okButton)
      {
        // A false result keeps the dialog open so the user can correct the selection.
        if (!apply())return; // failed?
        dispose(); // success - hide dialog
      }
      else if (actionEvent.getSource() == cancelButton)
      {
        dispose(); // hide dialog
      }
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
    }
  }

  private static final String[] strings;
  static
  {
    // Each entry is transformed character by character: it is XORed with one of five constants
    // chosen by position modulo 5, then interned. The constructor and apply read the results by
    // fixed index.
    String[] ss = new String[21];
    String[] encoded = {
        "", "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", ""};
    int I = 0;
    for (String str: encoded)
    {
      char[] cArr = str.toCharArray();
      for (int j = 0; j < cArr.length; j++)
      {
        char c = cArr[j];
        switch ((j % 5))
        {
          case 0: cArr[j] = (char)(c ^ 0x70); break;
          case 1: cArr[j] = (char)(c ^ 0x09); break;
          case 2: cArr[j] = (char)(c ^ 0x7e); break;
          case 3: cArr[j] = (char)(c ^ 0x60); break;
          default: cArr[j] = (char)(c ^ 0x4c);
        }
      }
      ss[I++] = new String(cArr).intern();
    }
    strings = ss;
  }
}
