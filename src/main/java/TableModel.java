// The point-table corrections of a data set's rows: the value of the row's primary point (first table) plus that of its
// secondary point (second table), as the row's field Statics/Table; the points are the keys in the row's shot and receiver fields.
public class TableModel {
	protected static TableModel instance;

	/**
	 * Lazily creates one shared instance; synchronized so concurrent first calls get the same one.
	 */
	public static synchronized TableModel getInstance() {
		if (instance == null) instance = new TableModel();
		return instance;
	}

	/**
	 * For each row, finds the shot key's row in the first table through the first index and the
	 * receiver key's row in the second, and stores the sum of their value columns; e.g. 1.5 and
	 * -0.5 give 1.0.
	 */
	public void apply(DataSet2 data) {
		try {
			AppContext app = AppContext.getInstance();
			DataTable first = app.getFirstTable();
			DataTable second = app.getSecondTable();
			String group = AppContext.getProject().getTable().getName();
			int a = data.getSchema().indexOf(group, AppContext2.getInstance().getSetting("shotColumn", "SHOT"));
			int b = data.getSchema().indexOf(group, AppContext2.getInstance().getSetting("receiverColumn", "RECEIVER"));
			IndexMap firstKeys = app.getFirstIndex(), secondKeys = app.getSecondIndex();
			int firstValue = first.hasColumn(Options2.valueColumn(0)) ? first.getColumnIndex(Options2.valueColumn(0)) : -1;
			int secondValue = second.hasColumn(Options2.valueColumn(0)) ? second.getColumnIndex(Options2.valueColumn(0)) : -1;
			int field = data.getSchema().addColumn("Statics", "Table", ValueType.Double);
			for (int i = 0; i < data.size(); i++) {
				NodeData values = data.getRow(i).values();
				double sum = 0.0;
				int rowA = firstKeys.get(values.getInt(a));
				int rowB = secondKeys.get(values.getInt(b));
				// A missing value column or a row index outside the table adds 0, so a row with
				// neither point stores 0.0.
				if (firstValue >= 0 && rowA >= 0 && rowA < first.getRowCount()) sum += first.getDouble(rowA, firstValue);
				if (secondValue >= 0 && rowB >= 0 && rowB < second.getRowCount()) sum += second.getDouble(rowB, secondValue);
				values.setDouble(field, sum);
			}
		} catch (Exception ex) {
			// Rows summed before a failure keep their values.
			ErrorLogger.log(ex);
		}
	}
}
