// The frame table of an exported data set: every row of the data-set batches it is given, one column per field of the first batch, written to a table file in its folder on close.
import java.util.logging.Logger;

public class FrameStore {
	protected DataTable batch = new DataTableImpl();
	protected TableWriter writer;

	public FrameStore(String dir, String name, DataSet2 layout, int decimals) throws Exception {
		FieldSchema schema = layout.getSchema();
		for (int f = 0; f < schema.size(); f++) {
			ValueType type = schema.getType(f);
			// Bool and Short fields become Int columns, and other types keep their own. Columns
			// take the layout's field names in schema order.
			batch.addColumn(schema.names.get(f), type == ValueType.Bool || type == ValueType.Short ? ValueType.Int : type);
		}
		// The folder is created first so that the writer can create its file there.
		FileUtils.createFolder(dir);
		writer = new TableWriter(FileUtils.resolve(dir, name), name, batch, decimals);
	}

	// appends the rows of the batch; gives how many were written
	public int store(DataSet2 rows) throws Exception {
		// The previous batch's rows are dropped first, so writer.write receives only this batch.
		batch.clearRows(false);
		FieldSchema schema = rows.getSchema();
		for (int r = 0; r < rows.size(); r++) {
			NodeData values = rows.getRow(r).values();
			int target = batch.addRow();
			for (int f = 0; f < schema.size(); f++) {
				// Columns are found by name, so a batch whose fields come in a different order
				// still lands correctly. Fields absent from the layout have no column and are
				// dropped.
				int c = batch.getColumnIndex(schema.names.get(f));
				// A missing value leaves the cell as the new row has it.
				if (c < 0 || values.isMissing(f)) continue;
				if (batch.getColumnType(c) == ValueType.Text) {
					batch.setText(target, c, values.getString(f));
				} else {
					batch.setDouble(target, c, values.getDouble(f));
				}
			}
		}
		writer.write(batch);
		// The count is for this batch alone, not a running total.
		return batch.getRowCount();
	}

	public void close(Logger log) throws Exception {
		// Closing the writer finishes the table file, so this comes after the last store.
		writer.close(log);
	}
}
