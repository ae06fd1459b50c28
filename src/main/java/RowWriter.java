// The rows a row job keeps: each row written is copied from the visited table into this table, missing values replaced by
// the fallback codes given (whole-number columns take the int code, the others the float code).
public class RowWriter {
	protected DataTable2 source;
	protected DataTable rows = new DataTableImpl();

	public RowWriter(DataTable2 source) {
		this.source = source;
	}

	public DataTable getRows() {
		return rows;
	}

	/**
	 * Appends one row and copies every source column into it.
	 */
	public void writeRow(int row, int fallbackInt, float fallbackFloat) throws Exception {
		int target = rows.addRow();
		for (int column = 0; column < source.getColumnCount(); column++) {
			ValueType type = source.getColumnType(column);
			// addColumn is called for each column on every row, and the index it returns is where
			// the value goes.
			int index = rows.addColumn(source.getColumnName(column), type);
			// Only Int and Short columns take the int code; every other type takes the float code.
			boolean whole = type == ValueType.Int || type == ValueType.Short;
			if (source.data.isMissing(row, column)) {
				// A missing cell takes this branch before the Text check, so a missing text cell
				// also gets the float code as a number.
				rows.setDouble(target, index, whole ? fallbackInt : fallbackFloat);
			} else if (type == ValueType.Text) {
				rows.setText(target, index, source.data.getText(row, column));
			} else {
				rows.setDouble(target, index, source.getDouble(row, column));
			}
		}
	}
}
