/*
 * Builds a left-side panel with fill, clear, remove and add buttons, two four-choice combos and
 * two 40-row grids of RowEditor controls, each grid bound to one record source from settings.
 * Combo indices are saved in the settings properties and restored, clamped, during construction.
 * Any edit in a row field or combo, and any button press, goes through applySelection.
 * applySelection stores the combo indices, commits every row editor and saves settings.
 * refreshRows rebinds the rows to the current parameter lists, and the constructing and
 * suppressUpdates flags keep programmatic changes from triggering those writes.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Class used to build left side selection panel
 */

public class SelectionPanel extends BoxPanel implements ItemListener,
    ActionListener
{
  /**
   * Shared across instances; a non-zero value makes the row loops below stop early. Each method
   * copies it into a local once on entry.
   */
  public static int stopFlag;
  protected Settings2 settings;

  protected Color greenColor = new Color(200, 255, 200);
  protected Color yellowColor = new Color(255, 255, 200);
  protected ArrayList<RowEditor> firstRows = new ArrayList<RowEditor>();
  protected ArrayList<RowEditor> secondRows = new ArrayList<RowEditor>();
  protected JComboBox firstCombo;

  protected JComboBox secondCombo;

  protected JButton fillButton;
  protected JButton clearButton;
  protected JButton removeButton;
  protected JButton addButton;
  /**
   * True while the constructor restores stored combo indices, so itemStateChanged ignores the
   * events those selections fire.
   */
  protected boolean constructing = false;


  public SelectionPanel(Settings2 settings)
  {
    super(Orientation.Vertical, 0, null);

    try {
      firstRows = new ArrayList<RowEditor>();
      secondRows = new ArrayList<RowEditor>();
      firstCombo = new JComboBox();
      secondCombo = new JComboBox();
      greenColor = new Color(200, 255, 200);
      yellowColor = new Color(255, 255, 200);
      constructing = false;

      BoxPanel bp, bp1, bp2, bp3;
      GridBuilder  firstGridBuilder, secondGridBuilder;

      this.settings = settings;

      bp = addBox(2, null, 0);

      // 0) fill and clear buttons
      bp1 = bp.addBox(5, null, 0);
      fillButton = bp1.addButton(strings[19], this, 0);
      clearButton = bp1.addButton(strings[15], this, 0);
      bp.addSpacing(20);

      // 1) Add/Remove button
      bp1 = bp.addBox(5, null, 0);
      removeButton = bp1.addButton(strings[11], this, 0);
      addButton = bp1.addButton(strings[14], this, 0);
      bp.addSpacing(20);

      // 2) fill second combo
      secondCombo.addItem(strings[10]);
      secondCombo.addItem(strings[18]);
      secondCombo.addItem(strings[17]);
      secondCombo.addItem(strings[16]);

      // 3) fill first combo
      firstCombo.addItem(strings[10]);
      firstCombo.addItem(strings[18]);
      firstCombo.addItem(strings[17]);
      firstCombo.addItem(strings[16]);

      // 4) grid with both combos
      GridBuilder gb = bp.addGrid(2, 2);
      gb.addRow(0, new JLabel(strings[20]), firstCombo);
      gb.addRow(1, new JLabel(strings[12]), secondCombo);

      firstCombo.addItemListener(this);
      secondCombo.addItemListener(this);

      // Set before the setSelectedIndex calls so the item events they raise return early in
      // itemStateChanged.
      constructing = true;
      // 5) Read stored settings and set combo indices, limited to 0..3
      int i = Math.min(
          Math.max(this.settings.getProperties().getInt(strings[8], 1), 0), 3);
      // The stored index is clamped to 0..3, matching the four items added to each combo: a stored
      // 7 becomes 3 and -2 becomes 0.
      secondCombo.setSelectedIndex(i);

      i = Math.min(Math.max(this.settings.getProperties().getInt(strings[7], 1), 0), 3);
      firstCombo.setSelectedIndex(i);

      bp.addSpacing(10);

      bp1 = addBox(0, null, 10);
      bp2 = BoxPanel.create(0, null);
      bp3 = BoxPanel.create(0, null);

      firstGridBuilder = bp2.addGrid(0, strings[9], 0);
      secondGridBuilder = bp3.addGrid(0, strings[13], 0);
      bp2.addSpacing(10);
      bp3.addSpacing(10);

      bp1.addComponent(bp2, 10);
      bp1.addComponent(bp3, 10);

      buildGrid(firstGridBuilder, firstRows);
      buildGrid(secondGridBuilder, secondRows);

      // Rows are bound before applySelection so it commits the freshly loaded values.
      // applySelection is not blocked by constructing, only by suppressUpdates.
      refreshRows();
      applySelection();
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
    }
    // Outside the try so item events are handled again even if construction failed part way.
    constructing = false;
  }

  @Override
  public void itemStateChanged(ItemEvent event)
  {
    try {
      if (constructing)return;
      applySelection();
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
    }
  }

  protected void applySelection()
  {
    int stopFlag = SelectionPanel.stopFlag;
    try {
      // Returns while refreshRows is rebinding rows, so binding does not write half-updated values
      // back.
      if (suppressUpdates)return;

      settings.getProperties().put(strings[7], firstCombo.getSelectedIndex());
      settings.getProperties().put(strings[8], secondCombo.getSelectedIndex());

      // Every row editor commits, including the inactive ones past the parameter count.
      for (RowEditor re: firstRows)
      {
        re.commit();
        if (stopFlag != 0)break;
      }
      for (RowEditor re: secondRows)
      {
        re.commit();
        if (stopFlag != 0)break;
      }

      // Save settings
      settings.save();
      settings.update();
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
    }
  }

  @Override
  public void actionPerformed(ActionEvent actionEvent)
  {
    try {
      // Pending edits are committed first so adding or removing a record starts from the current
      // values. Enter in any row field also arrives here and does only this step.
      applySelection();
      RecordSource rs;

      if (actionEvent.getSource() == removeButton)
      {
        // Removal acts on the record source that feeds firstRows, and addition on the one that
        // feeds secondRows. After either, rows are rebound and the new state is committed again.
        rs = settings.getRecordSource(strings[0]);
        rs.removeRecord();
        refreshRows();
        applySelection();
      }
      else if (actionEvent.getSource() == addButton)
      {
        rs = settings.getRecordSource(strings[1]);
        rs.addRecord();
        refreshRows();
        applySelection();
      }
      else if (actionEvent.getSource() == clearButton)
      {
        // nothing to do
      }
      else if (actionEvent.getSource() == fillButton)
      {
        refreshRows();
      }
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
    }
  }

  /**
   * Set only inside refreshRows; while it is true, applySelection does nothing.
   */
  protected boolean suppressUpdates;

  protected void refreshRows()
  {
    try {
      suppressUpdates = true;
      fillRows(firstRows, settings.getRecordSource(strings[0]), strings[0]);
      fillRows(secondRows, settings.getRecordSource(strings[1]), strings[1]);
      suppressUpdates = false;
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
    }
    // Cleared again here so an exception in fillRows cannot leave updates suppressed.
    suppressUpdates = false;
  }

  /**
   * Binds row i to parameter descriptor i, then clears and deactivates the remaining rows. With 3
   * descriptors and 40 rows, rows 0-2 are bound and rows 3-39 are cleared. With more descriptors
   * than rows, rows.get throws once all rows are bound; the exception is logged and the clearing
   * loop is skipped.
   */
  protected void fillRows(ArrayList<RowEditor> rows, RecordSource rs,
                          String searchTname)
  {
    int stopFlag = SelectionPanel.stopFlag;
    try {
      ArrayList paramDescriptors = rs.getParams();
      for (int i = 0; i < paramDescriptors.size(); i++)
      {
        ParamDescriptor pd = (ParamDescriptor) paramDescriptors.get(i);
        rows.get(i).bind(searchTname, pd);
        if (stopFlag != 0)break;
      }
      for (int i = paramDescriptors.size(); i < rows.size(); i++)
      {
        rows.get(i).bind(searchTname, null);
        rows.get(i).setActive(false);
        if (stopFlag != 0)break;
      }
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
    }
  }

  protected void buildGrid(GridBuilder gb, ArrayList<RowEditor> rows)
  {
    int stopFlag = SelectionPanel.stopFlag;
    try {
      int rowIndex = 0;
      int colIndex = 0;

      // Row 0 holds the six column headers. Each header passes the same final place argument as
      // the field in its column below, so headers and fields line up.
      gb.place(new JLabel(" "), rowIndex, colIndex, 0.0, 1);
      colIndex++;
      gb.place(new JLabel(strings[5]), rowIndex, colIndex, 0.0, 1);
      colIndex++;
      gb.place(new JLabel(strings[2]), rowIndex, colIndex, 0.0, 1);
      colIndex++;
      gb.place(new JLabel(strings[3]), rowIndex, colIndex, 0.0, 2);
      colIndex++;
      gb.place(new JLabel(strings[6]), rowIndex, colIndex, 0.0, 1);
      colIndex++;
      gb.place(new JLabel(strings[4]), rowIndex, colIndex, 0.0, 1);

      rowIndex++;
      // The grid always has 40 rows, which caps how many parameters fillRows can show.
      for (int i = 0; i < 40; i++)
      {
        colIndex = 0;
        RowEditor re = new RowEditor(this);
        rows.add(re);

        gb.place(re.marker, rowIndex, colIndex, 0.0, 1);
        colIndex++;
        gb.place(re.nameField, rowIndex, colIndex, 0.0, 1);
        colIndex++;
        gb.place(re.choiceBox, rowIndex, colIndex, 0.0, 1);
        colIndex++;
        gb.place(re.valueField, rowIndex, colIndex, 0.0, 2);
        colIndex++;
        gb.place(re.optionField, rowIndex, colIndex, 0.0, 1);
        colIndex++;
        gb.place(re.extraField, rowIndex, colIndex, 0.0, 1);

        // Each field and the choice box report back to this panel, so any edit triggers
        // applySelection.
        re.valueField.addActionListener(this);
        re.nameField.addActionListener(this);
        re.optionField.addActionListener(this);
        re.extraField.addActionListener(this);
        re.choiceBox.addItemListener(this);

        rowIndex++;
        if (stopFlag != 0)break;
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
    // chosen by position modulo 5, then interned for the fixed-index reads above.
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
          case 0: cArr[j] = (char)(c ^ 0x22); break;
          case 1: cArr[j] = (char)(c ^ 0x03); break;
          case 2: cArr[j] = (char)(c ^ 0x2c); break;
          case 3: cArr[j] = (char)(c ^ 0x56); break;
          default: cArr[j] = (char)(c ^ 0x33);
        }
      }
      ss[I++] = new String(cArr).intern();
    }
    strings = ss;
  }
}
