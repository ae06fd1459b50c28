/*
 * Shows the rows of a data set in a four-column Swing table. getValueAt and setValueAt read and
 * write each DataRow's id, style colour, included flag and style size. Every edit fires a cell
 * update and then the action listeners. setDataSet swaps the rows and makes the table reload.
 */
import java.awt.Color;

import javax.swing.table.AbstractTableModel;

// The marker presets of the gather shown: one row per trace (name, colour, shown, marker size); edits are told to
// the listeners.
public class PresetTableModel extends AbstractTableModel {
	protected static PresetTableModel instance = new PresetTableModel();
	protected ActionHandler listeners = new ActionHandler();
	protected DataSet2 data;

	public static PresetTableModel getInstance() {
		return instance;
	}

	public ActionHandler getListeners() {
		return listeners;
	}

	public void setDataSet(DataSet2 data) {
		this.data = data;
		fireTableDataChanged();
	}

	public int getRowCount() {
		// With no data set yet, the table is empty instead of failing.
		return data == null ? 0 : data.size();
	}

	public int getColumnCount() {
		return 4;
	}

	public Class<?> getColumnClass(int column) {
		switch (column) {
		case 1: return Color.class;
		case 2: return Boolean.class;
		case 3: return Integer.class;
		default: return String.class;
		}
	}

	public boolean isCellEditable(int row, int column) {
		// Column 0, the id, is read-only.
		return column > 0;
	}

	public Object getValueAt(int row, int column) {
		DataRow r = data.getRow(row);
		switch (column) {
		case 1: return r.style.color;
		case 2: return r.included;
		case 3: return r.style.size;
		default: return String.valueOf(r.id);
		}
	}

	public void setValueAt(Object value, int row, int column) {
		DataRow r = data.getRow(row);
		if (column == 1) r.style.color = (Color) value;
		if (column == 2) r.included = (Boolean) value;
		// Values must be of the class getColumnClass gives for the column, or the cast fails.
		if (column == 3) r.style.size = (Integer) value;
		fireTableCellUpdated(row, column);
		listeners.fire(this, null);
	}
}
