/*
 * Builds a form with two name fields, an editable grid of three columns and a row of buttons. The
 * + and - buttons grow or shrink the grid, and OK turns the typed cells into a DataTableImpl saved
 * through the DataStore. When the dialog is modal, the constructor blocks until the dialog closes,
 * and accepted then tells whether a table was saved. A failed check leaves the dialog open with
 * the reason in the status line.
 */
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

// Dialog that makes a new point table in a data store: its name (valid and not yet in the store) and rows of X, Y and a
// value typed into a grid. It is shown as it is made.
public class InfoDialog extends JDialog implements ActionListener {
	protected DataStore store;
	protected JTextField nameField = new JTextField(16);
	protected JTextField valueNameField = new JTextField("Value", 10);
	protected DefaultTableModel rows = new DefaultTableModel(new Object[] { "X", "Y", "Value" }, 0);
	protected JTable grid = new JTable(rows);
	protected JLabel statusLabel = new JLabel(" ");
	protected JButton addButton;
	protected JButton removeButton;
	protected JButton okButton;
	protected JButton cancelButton;
	/**
	 * Set to true only by OK after a successful save; Cancel or closing the window leaves it
	 * false.
	 */
	public boolean accepted = false;
	// the dialog shows itself as it is made (tests drive it without showing it)
	public static boolean showOnCreate = true;

	public InfoDialog(Frame owner, String title, DataStore store, boolean modal) {
		super(owner, title, modal);
		try {
			this.store = store;
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			getContentPane().setLayout(new BorderLayout());
			BoxPanel top = BoxPanel.create(3, null);
			top.addLabeled(new JLabel("Table"), 0, nameField, 10);
			top.addLabeled(new JLabel("Value column"), 0, valueNameField, 10);
			getContentPane().add(top, BorderLayout.NORTH);
			getContentPane().add(new JScrollPane(grid), BorderLayout.CENTER);
			BoxPanel buttons = new BoxPanel(Orientation.Horizontal, 3, null);
			addButton = buttons.addButton("+", this, 0);
			removeButton = buttons.addButton("-", this, 0);
			buttons.addComponent(statusLabel, 10);
			okButton = buttons.addButton("OK", this, 0);
			cancelButton = buttons.addButton("Cancel", this, 0);
			getContentPane().add(buttons, BorderLayout.SOUTH);
			setSize(420, 360);
			setLocationRelativeTo(owner);
			if (showOnCreate) setVisible(true);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	// writes the typed rows (numbers only) as a new table into the store; false with a message when the name is taken or not valid
	protected boolean saveTable() throws Exception {
		// Commits a cell still being edited, which the model would otherwise not hold.
		if (grid.isEditing()) grid.getCellEditor().stopCellEditing();
		// Both names are trimmed, so spaces around them count neither in the check nor in the
		// stored names.
		String name = nameField.getText().trim();
		String valueName = valueNameField.getText().trim();
		if (!NameValidator.isValid(name, true, false) || !NameValidator.isValid(valueName, true, false)) {
			statusLabel.setText("Not a valid name");
			return false;
		}
		// The name is checked before any table is built, so nothing is written for a name already
		// in use.
		if (store.containsGroup(name)) {
			statusLabel.setText("The table exists");
			return false;
		}
		DataTableImpl table = new DataTableImpl();
		table.setName(name);
		// The indices that addColumn returns are kept, so grid column c maps to columns[c]
		// whatever indices the table assigns.
		int[] columns = { table.addColumn("X", ValueType.Double), table.addColumn("Y", ValueType.Double), table.addColumn(valueName, ValueType.Double) };
		for (int r = 0; r < rows.getRowCount(); r++) {
			int row = -1;
			for (int c = 0; c < 3; c++) {
				Object cell = rows.getValueAt(r, c);
				// Empty and non-numeric cells are skipped, e.g. a grid row of "1", "", "5" gives X
				// = 1 and Value = 5 with Y unset.
				if (cell == null || !NameValidator.isNumber(cell.toString().trim())) continue;
				// A table row is added on the first numeric cell of a grid row, so a grid row with
				// no numbers adds no table row.
				if (row < 0) row = table.addRow();
				table.setDouble(row, columns[c], Double.parseDouble(cell.toString().trim()));
			}
		}
		store.saveTable(table);
		store.appendRow(table, 0);
		return true;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource() == addButton) rows.addRow(new Object[3]);
			// Removes the last row whatever is selected, and does nothing on an empty grid.
			if (e.getSource() == removeButton && rows.getRowCount() > 0) rows.removeRow(rows.getRowCount() - 1);
			if (e.getSource() == okButton) {
				// A failed save returns early, so the dialog stays open for correction.
				if (!saveTable()) return;
				accepted = true;
				dispose();
			}
			if (e.getSource() == cancelButton) {
				accepted = false;
				dispose();
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
