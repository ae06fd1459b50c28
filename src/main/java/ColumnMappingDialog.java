/*
 * Lets the user fill one numeric column of a table with values taken from a second table, joined
 * on an integer key column. The constructor picks the table to edit from the view mode and the
 * source name, fills the pickers from that table and from the session's data store, then shows the
 * modal dialog. Changing the source selection reloads the key and value pickers through onChange
 * and refreshColumns. Pressing OK runs applyMapping, which indexes the edited table's rows by key,
 * copies matching values across, saves the table and closes the dialog only on success.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/***************************************************************************
 * Dialog where we can specify the columns for manual mapping.
 */
public class ColumnMappingDialog extends JDialog implements Titled, ActionListener {

    /**
     * Decides in the constructor where grid comes from, and in applyMapping whether grid is saved;
     * only Geometry and Import are handled.
     */
    protected ViewMode mode;
    protected String sourceName;
    protected AppContext session;
    /**
     * The table whose value column applyMapping overwrites; it stays null when neither the mode
     * nor the source name selects a table.
     */
    protected DataTable grid;
    protected JButton okButton = new JButton(strings[7]);
    protected JButton cancelButton = new JButton(strings[10]);

    /**
     * Names in the data store; its selection is the table applyMapping reads from, and the parent
     * whose children fill keyColumnField and targetColumnField.
     */
    protected SelectableComboBox sourceColumnField = new SelectableComboBox();
    protected SelectableComboBox targetColumnField = new SelectableComboBox();
    /**
     * Column of the selected data-store table that holds the integer keys matched against grid;
     * targetColumnField holds the column whose doubles are copied.
     */
    protected SelectableComboBox keyColumnField = new SelectableComboBox();
    protected SelectableComboBox valueColumnField = new SelectableComboBox();
    /**
     * Column of grid whose integer values are the row keys; valueColumnField picks the column of
     * grid that receives the copied numbers.
     */
    protected SelectableComboBox targetColumnPicker = new SelectableComboBox();

    /**
     * When selected, applyMapping first writes the number from scaleField into every row of the
     * value column, so rows with no matching key keep that number instead of their old value.
     */
    protected JCheckBox scaleCheckBox = new JCheckBox(strings[5]);
    protected JTextField scaleField = new JTextField(strings[6]);

    public ColumnMappingDialog(ViewMode mode, String sourceName) {

        try {

            this.mode = mode;
            this.sourceName = sourceName;
            this.session = AppContext.getInstance();

            getContentPane().setLayout(new BorderLayout());
            BoxPanel mainPanel = new BoxPanel(Orientation.Vertical, 3, null);

            GridBuilder g = mainPanel.addGrid(3, strings[11], 0);
            int row = 0;
            g.addRow(row++, new JLabel(strings[18]), sourceColumnField);
            g.addRow(row++, new JLabel(strings[17]), keyColumnField);
            g.addRow(row++, new JLabel(strings[14]), targetColumnField);
            // Selection changes on the source picker reach onChange, which refreshes the key and
            // value pickers for the chosen source.
            this.sourceColumnField.getListeners().addListener(this);

            //-------------------------
            // input data grid

            if (mode == ViewMode.Geometry)
            {
                // The source name is compared against two fixed names, ignoring case. Any other
                // name leaves grid null, so the column lists below throw, the catch logs it and
                // the dialog is never shown.
                if (sourceName.equalsIgnoreCase(strings[9]))
                    this.grid = session.getFirstTable();
                if (sourceName.equalsIgnoreCase(strings[19]))
                    this.grid = session.getSecondTable();

            } else {
                if (mode == ViewMode.Import) {
                    // In Import mode the table is read from the data store under the source name,
                    // with a query built from a fixed prefix plus that name.
                    grid = session.getDataStore().queryTable(sourceName, strings[13] + sourceName, Options2.DEFAULT);
                }
            }

            //-------------------------
            // value fields

            g = mainPanel.addGrid(3, strings[15], 0);
            row = 0;
            g.addRow(row++, new JLabel(strings[17]), targetColumnPicker);
            g.addRow(row++, new JLabel(strings[14]), valueColumnField);
            g.addRow(row++, new JLabel(" "), scaleCheckBox);
            g.addRow(row++, new JLabel(strings[12]), scaleField);
            scaleCheckBox.setSelected(false);
            scaleCheckBox.addActionListener(this);

            // Both grid pickers list the same columns of grid, so the key and the value can each
            // be any of its columns.
            this.targetColumnPicker.setItems(grid.getColumnNames());
            this.valueColumnField.setItems(grid.getColumnNames());
            this.sourceColumnField.setItems(session.getDataStore().listNames());
            String sourceColumn = sourceColumnField.readSelection();
            session.getDataStore().listChildren(sourceColumn);

            //-------------------------
            // finish dialog

            BoxPanel buttons = new BoxPanel(Orientation.Horizontal, 3, null);
            buttons.addSpacing(10);
            buttons.addComponent(this.cancelButton, 0);
            buttons.addComponent(okButton, 0);
            buttons.addSpacing(10);

            cancelButton.addActionListener(this);
            okButton.addActionListener(this);

            getContentPane().add(mainPanel, strings[8]);
            getContentPane().add(buttons, strings[16]);

            // Modality is set before setVisible, so the setVisible call below blocks until the
            // dialog is disposed, and the constructor returns only after the user closes it.
            this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            this.pack();

            // Runs after pack so the key and value pickers match whatever source is selected
            // first; the extra 200 pixels are then added to the packed width.
            this.refreshColumns();

            setSize(getSize().width + 200, getSize().height);
            setTitle(strings[20]);

            setLocationRelativeTo(null);
            setVisible(true);
            requestFocus();

        } catch(Exception ex) {
            // Any failure while building the dialog is only logged, and the dialog may then remain
            // unshown.
            ErrorLogger.log(ex);
        }

    }

    /**
     * Reloads both pickers of the source group from the children of the currently selected
     * data-store entry; if the lookup throws, the failure is logged and the pickers keep their
     * previous items.
     */
    protected void refreshColumns() {

        try {

            String name = this.sourceColumnField.readSelection();
            ArrayList<String> colNames = this.session.getDataStore().listChildren(name);
            this.targetColumnField.setItems(colNames);
            this.keyColumnField.setItems(colNames);

        } catch(Exception ex) {
            ErrorLogger.log(ex);
        }

    }

    /**
     * Returns the session's data store, or null after logging if fetching it throws.
     */
    protected DataStore loadModel() {

        try {

            return AppContext.getInstance().getDataStore();

        } catch(Exception ex) {
            ErrorLogger.log(ex);
            return null;
        }

    }

    /**
     * Called automatically when field changes.
     */
    public void onChange(Object sender, Object args) {

        try {
            // Only changes from the source picker matter; other senders are ignored.
            if (sender == this.sourceColumnField) {
                refreshColumns();
                return;
            }

        } catch(Exception ex) {
            ErrorLogger.log(ex);
        }

    }

    /**
     * Applies the mapping to the target fields.
     * Returns 'true' if mapping was created successfully.
     */
    protected boolean applyMapping() {

        // The abort flag is read once here; if it is non-zero at that moment, each of the three
        // loops below stops after its first row.
        int breakFlag = DataTabs.abortFlag;

        try {

            String field = this.valueColumnField.readSelection();
            String column = this.targetColumnPicker.readSelection();

            boolean isIndexColumn = false;
            // A value column matching either of two fixed names, ignoring case, is refused before
            // any data changes.
            if (field.equalsIgnoreCase(strings[4]) || field.equalsIgnoreCase(strings[3]))
                isIndexColumn = true;

            if (isIndexColumn) {
                JOptionPane.showMessageDialog(null, strings[0], " ", JOptionPane.ERROR_MESSAGE);
                return false;
            }

            int targetCol = this.grid.getColumnIndex(column);
            int valueCol = this.grid.getColumnIndex(field);

            IndexMap indexMap = new IndexMap();
            // Maps each key in the key column to its row so import rows can be matched without a
            // scan. A repeated key aborts the whole mapping, since it would name two rows; for
            // example keys 5, 8, 5 fail at the third row before anything is written.
            for (int i = 0; i < this.grid.getRowCount(); i++) {
                int key = this.grid.getInt(i, targetCol);
                if (indexMap.containsKey(key)) {
                    JOptionPane.showMessageDialog(null, strings[2], " ", JOptionPane.ERROR_MESSAGE);
                    return false;
                }
                indexMap.put(key, i);
                if (breakFlag != 0) break;
            }

            // fill the value column with the entered value

            if (scaleCheckBox.isSelected()) {
                // The number is parsed by SwingUtils from scaleField with the three numbers passed
                // here, then written as a double into every row of the value column.
                double factor = SwingUtils.parseDoubleFieldClamped(scaleField, -9999, -1E+20, 1E+20);
                for (int i = 0; i < this.grid.getRowCount(); i++) {
                    this.grid.setDouble(i, valueCol, factor);
                    if (breakFlag != 0) break;
                }

            }

            // determine columns

            String dataSource = this.sourceColumnField.readSelection();
            String sourceCol = this.keyColumnField.readSelection();
            String sourceField = this.targetColumnField.readSelection();

            // The import query text is built by formatting a fixed pattern with the key column,
            // the value column and the data source, in that order.
            String importTableName = String.format(strings[1], sourceCol, sourceField, dataSource);
            DataTable importTable = this.session.getDataStore().queryTable(dataSource, importTableName, Options2.DEFAULT);

            int sourceIndex = importTable.getColumnIndex(sourceCol);
            int sourceIndex2 = importTable.getColumnIndex(sourceField);
            // Copies each import row's value onto the grid row that holds the same key. For
            // example, an import row with key 17 and value 2.5 sets the value column of the grid
            // row whose key is 17 to 2.5; keys absent from grid are skipped, and when two import
            // rows share a key the later one wins.
            for (int i = 0; i < importTable.getRowCount(); i++) {
                int id = importTable.getInt(i, sourceIndex);
                double val = importTable.getDouble(i, sourceIndex2);
                if (indexMap.containsKey(id)) {
                    int ind = indexMap.get(id);
                    this.grid.setDouble(ind, valueCol, val);
                }
                if (breakFlag != 0) break;
            }

            // finally, save the updated table

            if (this.mode == ViewMode.Geometry)
                this.session.getDataStore().saveTableAs(this.grid, field);

            // Both handled modes save grid under the value column's name; in any other mode no
            // save happens.
            if (this.mode == ViewMode.Import)
                this.session.getDataStore().saveTableAs(this.grid, field);

            return true;

        } catch(Exception ex) {
            // Any exception is logged and reported as false, so the dialog stays open.
            ErrorLogger.log(ex);
            return false;
        }

    }

    @Override
    public void actionPerformed(ActionEvent e) {

        try {
            // The dialog closes on OK only when the mapping succeeds, so the user can correct the
            // choices after an error message.
            if (e.getSource() == this.okButton) {
                if (applyMapping())
                    dispose();
                return;
            }

            // The scale checkbox also routes its clicks here; those clicks and any other
            // non-button sources are ignored.
            if (e.getSource() != this.cancelButton) return;
            dispose();
        } catch(Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    private static final String[] strings;

    static
    {
        // encoded texts, decoded with a repeating five-step XOR key
        String[] strs = {
            "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", ""
        };
        // Each character is XORed with one of five keys picked by its position modulo 5, and the
        // result is interned before the array is published to strings.
        for (int n = 0; n < strs.length; n++) {
            char[] ca = strs[n].toCharArray();
            for (int i = 0; i < ca.length; i++) {
                switch (i % 5) {
                    case 0: ca[i] ^= 103; break;
                    case 1: ca[i] ^= 103; break;
                    case 2: ca[i] ^= 117; break;
                    case 3: ca[i] ^= 126; break;
                    default: ca[i] ^= 77; break;
                }
            }
            strs[n] = new String(ca).intern();
        }
        strings = strs;

    }


}
