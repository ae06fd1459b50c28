// Writes a table file (DataTableImpl's format) from rows handed over in batches; floating-point columns keep the given decimals; written on close.
// Or, given the table itself, appends data-set batches to it (the fields whose group is the table's name) and writes it to a path.
import java.util.logging.Logger;

public class TableWriter {
	protected String path;
	protected DataTable output = new DataTableImpl();
	public boolean active = false;
	public boolean stepped = false;
	public double scale = 1.0;

	/**
	 * Copies only the layout's column names and types, no rows, and gives every column the same
	 * decimals.
	 */
	public TableWriter(String path, String name, DataTable layout, int decimals) throws Exception {
		this.path = path;
		output.setName(name);
		for (int c = 0; c < layout.getColumnCount(); c++) {
			output.addColumn(layout.getColumnName(c), layout.getColumnType(c));
			output.setDecimalPlaces(c, decimals);
		}
	}

	/**
	 * Wraps an existing table; no path is set until write(String) is called.
	 */
	public TableWriter(DataTable table) {
		output = table;
	}

	// Appends every row of the batch.
	public void write(DataTable rows) throws Exception {
		// Cells are copied by position, so the batch needs at least the output's columns in the
		// same order; the output column's type picks the getter, and other types go through text.
		for (int r = 0; r < rows.getRowCount(); r++) {
			int target = output.addRow();
			for (int c = 0; c < output.getColumnCount(); c++) {
				ValueType type = output.getColumnType(c);
				if (type == ValueType.Int) {
					output.setInt(target, c, rows.getInt(r, c));
				} else if (type == ValueType.Float) {
					output.setFloat(target, c, rows.getFloat(r, c));
				} else if (type == ValueType.Double) {
					output.setDouble(target, c, rows.getDouble(r, c));
				} else {
					output.setText(target, c, rows.getText(r, c));
				}
			}
		}
	}

	// While active, appends every row of the data set: the values of the fields whose group is the table's name, in columns of the same names.
	public void append(DataSet2 rows) throws Exception {
		// active starts false, so the caller must set it before any batch is appended.
		if (!active) return;
		FieldSchema schema = rows.getSchema();
		String name = output.getName();
		int[] columns = new int[schema.size()];
		for (int f = 0; f < schema.size(); f++) {
			columns[f] = -1;
			// The group name match ignores case.
			if (schema.groups.get(f).equalsIgnoreCase(name)) {
				ValueType type = schema.getType(f);
				// Bool and Short fields get Int columns; other types keep theirs.
				columns[f] = output.addColumn(schema.names.get(f), type == ValueType.Bool || type == ValueType.Short ? ValueType.Int : type);
			}
		}
		for (int r = 0; r < rows.size(); r++) {
			NodeData values = rows.getRow(r).values();
			int target = output.addRow();
			for (int f = 0; f < columns.length; f++) {
				// Unmatched fields and missing values leave the new row's cell as it was added.
				if (columns[f] < 0 || values.isMissing(f)) continue;
				ValueType type = output.getColumnType(columns[f]);
				if (type == ValueType.Text) {
					output.setText(target, columns[f], values.getString(f));
				} else {
					// Every non-text column takes the value as a double, Int columns included.
					output.setDouble(target, columns[f], values.getDouble(f));
				}
			}
		}
	}

	// Saves the table to the path.
	public void write(String path) throws Exception {
		// The path is kept so a later close saves to the same file.
		this.path = path;
		output.saveFile(path);
	}

	public void close(Logger log) throws Exception {
		output.saveFile(path);
		if (log != null) {
			// Logs the path and the row count on one line.
			log.info(path + " " + output.getRowCount());
		}
	}
}
