// Values of the project's main table looked up for data-set rows: a column's value in the main-table row of each row's id,
// given to the row as the field of that name (main table's group), where the row lacks it or always when asked.
public class IndexCache {
	public void prepare(DataSet2 data, String name, boolean overwrite) {
		try {
			DataTable2 table = AppContext.getProject().getDataTable();
			// A missing column returns before the schema is touched, so no empty field is added.
			if (!table.hasColumn(name)) {
				return;
			}
			int column = table.getColumnIndex(name);
			int field = data.getSchema().addColumn(table.data.getName(), name, table.getColumnType(column));
			for (int i = 0; i < data.size(); i++) {
				DataRow row = data.getRow(i);
				// row.id is used as a row index of the main table; rows whose ids fall outside 0
				// to rowCount - 1 are left unchanged.
				if (row.id < 0 || row.id >= table.getRowCount() || (!overwrite && !row.values().isMissing(field))) {
					continue;
				}
				// Values are copied through getDouble, whatever the column's type.
				row.values().setDouble(field, table.getDouble(row.id, column));
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
