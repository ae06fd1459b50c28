// Writes a table file (DataTableImpl's format) from rows handed over in batches; floating-point columns keep the given decimals; written on close.
import java.util.logging.Logger;

public class TableWriter {
	protected String path;
	protected DataTableImpl output = new DataTableImpl();

	public TableWriter(String path, String name, DataTable layout, int decimals) throws Exception {
		this.path = path;
		output.setName(name);
		for (int c = 0; c < layout.getColumnCount(); c++) {
			output.addColumn(layout.getColumnName(c), layout.getColumnType(c));
			output.setDecimalPlaces(c, decimals);
		}
	}

	// Appends every row of the batch.
	public void write(DataTable rows) throws Exception {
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

	public void close(Logger log) throws Exception {
		output.saveFile(path);
		if (log != null) {
			log.info(path + " " + output.getRowCount());
		}
	}
}
