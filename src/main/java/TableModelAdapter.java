/*
 * Adapts a DataTable to Swing's table model, reading counts, headers and cell text straight from
 * it on each call.
 */
import javax.swing.table.AbstractTableModel;

// A Swing table model that shows a DataTable: its columns, its rows, every cell as text (read-only).
public class TableModelAdapter extends AbstractTableModel {
	protected DataTable table;

	public TableModelAdapter(DataTable table) {
		this.table = table;
	}

	@Override
	public int getRowCount() {
		// A null table gives an empty grid.
		if (table == null) return 0;
		return table.getRowCount();
	}

	@Override
	public int getColumnCount() {
		if (table == null) return 0;
		return table.getColumnCount();
	}

	@Override
	public String getColumnName(int column) {
		try {
			return table.getColumnName(column);
		} catch (Exception e) {
			// Failures are logged and shown as blank text instead of reaching Swing's painting.
			ErrorLogger.log(e);
			return "";
		}
	}

	@Override
	public Object getValueAt(int row, int column) {
		try {
			return table.getText(row, column);
		} catch (Exception e) {
			ErrorLogger.log(e);
			return "";
		}
	}
}
