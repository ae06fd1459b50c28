/*
 * Modal dialog that writes one user-entered value down a chosen column of the project's data
 * table. display resets the outcome, fills the column list, validates it and shows the dialog,
 * then blocks until the dialog closes; callers then read completed. Changing the selection
 * revalidates it against a set of reserved column names, and a match disables OK. On OK, apply
 * asks for confirmation and writes the value as an int or a float depending on the column type,
 * updating the progress bar as it goes. It then commits, sets completed and disposes the dialog.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

public class FillDialog extends JDialog implements ActionListener, ItemListener, EventSource, Titled
  {
  protected JButton okButton =     new JButton(strings[8]);
  protected JButton cancelButton = new JButton(strings[9]);

  protected SelectableComboBox  columnSelector = new SelectableComboBox();
  protected JTextField          valueField = new JTextField("");
  protected JLabel              statusLabel = new JLabel(" ");
  protected JProgressBar        progressBar = new JProgressBar();

  /**
   * Set true only at the end of a successful apply and reset by display, so a cancelled or closed
   * dialog leaves it false.
   */
  public boolean completed = false;

  //############################################################################################################
  //
  public FillDialog()
    {
    try
      {
      this.getContentPane().setLayout(new BorderLayout());

      BoxPanel framePanel = new BoxPanel(Orientation.Vertical, 3, null);

      //=== STATUS ==============================================================================

      GridBuilder gridData = framePanel.addGrid(3, null, 0);

      gridData.addRow(0, new JLabel(strings[7]), columnSelector);
      gridData.addRow(1, new JLabel(strings[3]), valueField);

      columnSelector.setToolTipText(strings[5]);
      // Selection changes reach onChange through this registration, which keeps OK enabled only
      // for an allowed column.
      columnSelector.getListeners().addListener(this);

      framePanel.addComponent(statusLabel, 0);

      // A maximum of 1000 matches setProgress, which multiplies a clamped percentage by ten.
      progressBar.setMaximum(1000);
      framePanel.addComponent(progressBar, 0);

      framePanel.addSpacing(10);

      //=== BUTTONS =============================================================================

      BoxPanel buttonsPanel = new BoxPanel(Orientation.Horizontal, 3, null);

      buttonsPanel.addComponent(okButton, 0);
      buttonsPanel.addComponent(cancelButton, 0);

      okButton.addActionListener(this);
      cancelButton.addActionListener(this);

      buttonsPanel.addSpacing(10);

      //=========================================================================================

      this.getContentPane().add(framePanel, strings[4]);
      this.getContentPane().add(buttonsPanel, strings[6]);

      // Application-modal, so setVisible in display blocks until the dialog is hidden or disposed.
      this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
      // Closing the window only hides the dialog, which leaves completed false and the dialog
      // reusable.
      this.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

      this.pack();

      // Widens the packed size by 50 pixels and keeps the packed height.
      this.setSize(this.getSize().width + 50, this.getSize().height);

      this.setTitle(strings[2]);
      // A null argument centres the dialog on the screen.
      this.setLocationRelativeTo(null);
      }
    catch (Exception ex) { ErrorLogger.log(ex); }
    }

  //############################################################################################################
  //
  @Override
  public void setProgress(double value)
    {
    try
      {
      // Clamps to 0..99.99, so the bar tops out at 999; for example 120 becomes 99.99 and then
      // 999, and -5 becomes 0.
      value = Math.min(Math.max(value, 0), 99.99);
      progressBar.setValue((int)(10 * value));
      // The write loops run inside the OK handler, so the bar is painted at once rather than
      // queued.
      progressBar.paintImmediately(0, 0, 500, 30);
      }
    catch (Exception ex) { ErrorLogger.log(ex); }
    }

  //############################################################################################################
  //
  public void setMessage(String value)
    {
    }

  //############################################################################################################
  //
  protected DataStore getDataSource()
    {
    // Returns null, after logging, when AppContext throws.
    try { return (AppContext.getInstance().getDataStore()); }
    catch (Exception ex) { ErrorLogger.log(ex); }

    return (null);
    }

  //############################################################################################################
  //
  @Override
  public void itemStateChanged(ItemEvent ev)
    {
    }

  //############################################################################################################
  //
  protected void loadColumns()
    {
    try
      {
      DataTable2 ds = AppContext.getInstance().getProject().getDataTable();
      ArrayList<String> objects = null;

      objects = ds.getColumnNames();

      columnSelector.setItems(objects);
      }
    catch (Exception ex) { ErrorLogger.log(ex); }
    }

  //############################################################################################################
  //
  public void display()
    {
    try
      {
      // Cleared before showing, so a true value from an earlier use does not carry into this one.
      completed = false;

      loadColumns();
      progressBar.setValue(0);
      // Validated before showing, so OK starts enabled or disabled to match the first selection.
      validateInput();

      // Blocks here until apply or cancel disposes the dialog or the window is closed.
      this.setVisible(true);
      this.requestFocus();
      }
    catch (Exception ex) { ErrorLogger.log(ex); }
    }

  //############################################################################################################
  //
  protected boolean validateInput()
    {
    boolean error = false;

    try
      {
      // A null selection throws on the first comparison; the outer catch logs it and returns false
      // without touching the button or the label.
      String column = columnSelector.readSelection();

      // Each check compares the name, ignoring case, with one reserved name from the string table;
      // any match marks the column as not fillable.
      try { if (column.equalsIgnoreCase(strings[12])) error = true; } catch (Exception ex) { throw ex; }
      try { if (column.equalsIgnoreCase(strings[16])) error = true; } catch (Exception ex) { throw ex; }
      try { if (column.equalsIgnoreCase(strings[15])) error = true; } catch (Exception ex) { throw ex; }
      try { if (column.equalsIgnoreCase(strings[11])) error = true; } catch (Exception ex) { throw ex; }
      try { if (column.equalsIgnoreCase(strings[13])) error = true; } catch (Exception ex) { throw ex; }
      try { if (column.equalsIgnoreCase(strings[10])) error = true; } catch (Exception ex) { throw ex; }

      if (error)
        {
        // OK stays disabled until a later validation passes.
        okButton.setEnabled(false);
        statusLabel.setText(strings[14]);
        statusLabel.setForeground(Color.red);

        return (false);
        }

      // On success the status message is replaced and OK is enabled again.
      statusLabel.setText(strings[17]);
      okButton.setEnabled(true);

      return (true);
      }
    catch (Exception ex) { ErrorLogger.log(ex); }

    return (false);
    }

  //############################################################################################################
  //
  public void onChange(Object sender, Object source)
    {
    try
      {
      validateInput();
      }
    catch (Exception ex) { ErrorLogger.log(ex); }
    }

  //############################################################################################################
  //
  protected void apply()
    {
    int flag = ControlFlags.mode;
    long row = 0;

    try
      {
      // Validates again because the selection may have changed since the last check; nothing is
      // written for a reserved column.
      if (!validateInput()) return;

      String columnName = columnSelector.readSelection();

      // Any answer other than OK, including closing the prompt, stops here before any row is
      // written.
      if (JOptionPane.showConfirmDialog(this, strings[1] + columnName + "", strings[0], JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null) != JOptionPane.OK_OPTION)
        return;

      // The wait cursor covers the whole write and commit and is reset only after the commit.
      this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

      DataTable2 ds = AppContext.getInstance().getProject().getDataTable();
      // The column is looked up by the name the user chose.
      int col = ds.getColumnIndex(columnName);

      try
        {
        ValueType colType = ds.getColumnType(col);
        // Int and Short columns take the integer path; a column of any other type takes the float
        // path.
        boolean intColumn = (colType == ValueType.Int || colType == ValueType.Short);

        try
          {
          if (intColumn)
            {
            row = 0;
            // Parsed once before the loop, with 0 as fallback and bounds of -100000000 and
            // 100000000.
            int val = SwingUtils.parseIntFieldClamped(valueField, 0, -100000000, 100000000);

            try
              {
              while (row < ds.getRowCount())
                {
                ds.setInt(row, col, val);

                // Reports only every 10000 rows to limit repaint cost; double arithmetic avoids
                // integer division, so row 20000 of 80000 gives 25.0 and the bar shows 250.
                if (row % 10000 == 0) setProgress(100.0 * row / ds.getRowCount());

                row++;

                if (flag != 0) break;
                }
              }
            catch (Exception ex) { throw ex; }
            }

          // a nonzero control flag also runs the float pass after the integer one
          if (!intColumn || flag != 0)
            {
            row = 0;
            // The same bounds in floating point, narrowed to float for setFloat.
            float val = (float)SwingUtils.parseDoubleFieldClamped(valueField, 0.0, -1E08, 1E08);

            try
              {
              while (row < ds.getRowCount())
                {
                ds.setFloat(row, col, val);

                if (row % 10000 == 0) setProgress(100.0 * row / ds.getRowCount());

                row++;

                if (flag != 0) break;
                }
              }
            catch (Exception ex) { throw ex; }
            }
          }
        catch (Exception ex) { throw ex; }
        }
      catch (Exception ex) { throw ex; }

      // The written values are committed once, after the loops, not row by row.
      ds.commit();

      setCursor(Cursor.getDefaultCursor());

      progressBar.setValue(0);
      // Marked complete only after the commit has run, so a true value means the column was
      // written.
      completed = true;

      // Disposing ends the modal wait in display.
      this.dispose();
      }
    catch (Exception ex) { ErrorLogger.log(ex); }
    }

  //#########################################################################################################
  // Event handlers

  @Override
  public void actionPerformed(ActionEvent ev)
    {
    try
      {
      // apply does its own validation and confirmation; the return skips the cancel check.
      if (ev.getSource() == okButton)
        { apply(); return; }

      // Cancel disposes the dialog without touching the data, so completed stays false.
      if (ev.getSource() == cancelButton) { this.dispose(); return; }
      }
    catch (Exception ex) { this.setCursor(Cursor.getDefaultCursor()); ErrorLogger.log(ex); }
    }

//############################################################################################################
// XOR-decoded string table
  private static final String[] strings; static { String[] table = new String[18]; String[] target = table; int index = 0; String text = ""; int step = -1; while (true) { String current = text; int currentStep = step; char[] chars = current.toCharArray(); int length = chars.length; char[] buffer = chars; for (int pos = 0; length > pos; pos++) { char[] work = buffer; int at = pos; char ch = work[at]; int key; switch (pos % 5) { case 0: key = 7; break; case 1: key = 116; break; case 2: key = 31; break; case 3: key = 125; break; default: key = 126; break; } work[at] = (char)(ch ^ key); } String decoded = new String(buffer).intern(); int decodedLength = length; switch (currentStep) { case 0: target[index] = decoded; target = table; index = 2; text = ""; step = 1; continue; case 1: target[index] = decoded; target = table; index = 3; text = ""; step = 2; continue; case 2: target[index] = decoded; target = table; index = 4; text = ""; step = 3; continue; case 3: target[index] = decoded; target = table; index = 5; text = ""; step = 4; continue; case 4: target[index] = decoded; target = table; index = 6; text = ""; step = 5; continue; case 5: target[index] = decoded; target = table; index = 7; text = ""; step = 6; continue; case 6: target[index] = decoded; target = table; index = 8; text = ""; step = 7; continue; case 7: target[index] = decoded; target = table; index = 9; text = ""; step = 8; continue; case 8: target[index] = decoded; target = table; index = 10; text = ""; step = 9; continue; case 9: target[index] = decoded; target = table; index = 11; text = ""; step = 10; continue; case 10: target[index] = decoded; target = table; index = 12; text = ""; step = 11; continue; case 11: target[index] = decoded; target = table; index = 13; text = ""; step = 12; continue; case 12: target[index] = decoded; target = table; index = 14; text = ""; step = 13; continue; case 13: target[index] = decoded; target = table; index = 15; text = ""; step = 14; continue; case 14: target[index] = decoded; target = table; index = 16; text = ""; step = 15; continue; case 15: target[index] = decoded; target = table; index = 17; text = ""; step = 16; continue; case 16: target[index] = decoded; strings = table; break; default: target[index] = decoded; target = table; index = 1; text = ""; step = 0; continue; } break; } }

  }
