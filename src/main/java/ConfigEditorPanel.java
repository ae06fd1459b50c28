// Editor of a group model (Config2): the group count, and a row per group with the offset and x and y gradients of its
// primary and its secondary correction. The half the picks type names (traces: primary, picks: secondary) is edited;
// the other half is shown only.
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

/**
 * The count field commits when Enter is pressed in it; table edits go through setValueAt.
 */
public class ConfigEditorPanel extends BoxPanel implements ActionListener {
	protected Config2 document;
	protected PicksType picks;
	protected JTextField countField = new JTextField(4);
	protected GroupTableModel model;
	protected JTable table;

	public ConfigEditorPanel(Config2 document, PicksType picks) {
		super(Orientation.Vertical, 3, null);
		this.document = document;
		this.picks = picks;
		try {
			model = new GroupTableModel();
			table = new JTable(model);
			addComponent(countField, 0);
			countField.addActionListener(this);
			addComponent(new JScrollPane(table), 10);
			refresh();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	// shows the document again
	public void refresh() {
		countField.setText(Integer.toString(document.getCount()));
		// A structure change rebuilds both rows and columns, since the row count follows the
		// document's group count.
		model.fireTableStructureChanged();
	}

	// ends an edit in progress, so that its value reaches the document
	public void commitEdits() {
		// The cell editor is stopped first so that its value reaches setValueAt before the count
		// is set.
		if (table.isEditing()) table.getCellEditor().stopCellEditing();
		// The current count is passed as the fallback, with 0 to 10000 as the allowed range.
		document.setCount(SwingUtils.parseIntFieldClamped(countField, document.getCount(), 0, 10000));
	}

	// drops the edit in progress and the table
	public void release() {
		if (table.isEditing()) table.getCellEditor().cancelCellEditing();
		// An empty model stops the table from reading the document.
		table.setModel(new javax.swing.table.DefaultTableModel());
	}

	public void actionPerformed(ActionEvent e) {
		try {
			commitEdits();
			refresh();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	// a row per group: its number, then its six parameters
	protected class GroupTableModel extends AbstractTableModel {
		public int getRowCount() {
			return document.getCount();
		}

		public int getColumnCount() {
			return 7;
		}

		public String getColumnName(int column) {
			// Column 0 holds the group number; columns 1 to 6 show Config2.PARAMETERS 0 to 5.
			return column == 0 ? "#" : Config2.PARAMETERS[column - 1];
		}

		public Object getValueAt(int row, int column) {
			if (column == 0) return row + 1;
			// Table rows start at 0 while groups start at 1: row 0, column 1 reads group 1,
			// parameter 0.
			double value = document.get(row + 1, column - 1);
			// NaN marks an unset value and is shown as an empty cell.
			return Double.isNaN(value) ? "" : value;
		}

		public boolean isCellEditable(int row, int column) {
			if (column == 0) return false;
			// With Picks, columns 4 to 6 (secondary) are editable; otherwise columns 1 to 3
			// (primary) are.
			return picks == PicksType.Picks ? column > 3 : column <= 3;
		}

		public void setValueAt(Object value, int row, int column) {
			try {
				document.set(row + 1, column - 1, Double.parseDouble(String.valueOf(value).trim()));
			} catch (NumberFormatException ex) {
				// A blank or unparsable entry stores NaN, which then shows as an empty cell.
				document.set(row + 1, column - 1, Double.NaN);
			}
		}
	}
}
