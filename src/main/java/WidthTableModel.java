// The table of a ColumnWidthPanel: two text columns (name, value) over a list of rows.
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class WidthTableModel extends AbstractTableModel {
	protected final ColumnWidthPanel owner;
	/**
	 * Each array holds the name at 0 and the value at 1; getValueAt indexes it directly, so a
	 * shorter array fails for column 1.
	 */
	protected ArrayList<String[]> rows = new ArrayList<String[]>();

	public WidthTableModel(ColumnWidthPanel owner) {
		this.owner = owner;
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public Object getValueAt(int row, int column) {
		return rows.get(row)[column];
	}
}
