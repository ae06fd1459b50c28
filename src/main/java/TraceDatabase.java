// The project's traces as the steps and tasks load them: the rows of the main table (one per trace) into a data set, each
// column a field of the table's group and the row index as the row's id; with samples, each row's series is the trace of
// that index in the project's SEG-Y trace file (the setting traceFile).
import java.util.ArrayList;

public class TraceDatabase {
	/**
	 * Kept between calls; readSamples reloads it only when the traceFile setting names another
	 * path.
	 */
	protected ConfigChecker traceFile = new ConfigChecker();

	protected DataTable2 getTable() {
		// Fetched on every call, so each load sees the project's current table.
		return AppContext.getProject().getDataTable();
	}

	// the main table's columns
	public ColumnList getColumns() throws Exception {
		DataTable2 table = getTable();
		ColumnList columns = new ColumnList();
		for (int column = 0; column < table.getColumnCount(); column++) {
			columns.add(table.getColumnName(column), table.getColumnType(column));
		}
		return columns;
	}

	// the rows whose value of the column lies in [min, max]
	public void load(DataSet2 data, String column, int min, int max) throws Exception {
		// Loads rows only, without samples.
		load(data, new String[] { column }, new int[] { min }, new int[] { max }, false);
	}

	// the rows whose values of the columns lie in their ranges, with or without their samples
	public void load(DataSet2 data, String[] columns, int[] min, int[] max, boolean samples) throws Exception {
		DataTable2 table = getTable();
		int[] index = new int[columns.length];
		for (int c = 0; c < columns.length; c++) {
			index[c] = table.getColumnIndex(columns[c]);
		}
		IntList rows = new IntList();
		int count = 0;
		for (long row = 0; row < table.getRowCount(); row++) {
			boolean inside = true;
			for (int c = 0; c < columns.length && inside; c++) {
				// A negative column index reads as Integer.MIN_VALUE, which any higher minimum
				// rejects; bounds are inclusive, so min 5 and max 5 keep rows holding 5.
				int value = index[c] < 0 ? Integer.MIN_VALUE : table.getInt(row, index[c]);
				inside = value >= min[c] && value <= max[c];
			}
			if (inside) {
				// Only the first count entries of rows are passed on.
				rows.set(count++, row);
			}
		}
		select(data, rows, count, samples);
	}

	// the rows start .. start + count - 1
	public void loadRows(DataSet2 data, long start, int count, boolean samples) throws Exception {
		IntList rows = new IntList();
		int n = 0;
		// Clipped at the table's end: start 90, count 20 and 100 rows give rows 90 to 99, so n =
		// 10.
		for (long row = start; row < Math.min(start + count, getTable().getRowCount()); row++) {
			rows.set(n++, row);
		}
		select(data, rows, n, samples);
	}

	// the listed rows
	public void select(DataSet2 data, IntList rows, int count, boolean samples) throws Exception {
		// The size before selecting marks where the new rows begin, so only they get samples.
		int first = data.size();
		getTable().selectRows(data, rows, count);
		if (samples) {
			readSamples(data, first);
		}
	}

	// the series of the rows from the first one on, read from the trace file
	protected void readSamples(DataSet2 data, int first) throws Exception {
		String path = AppContext2.getInstance().getSetting("traceFile", "");
		if (!path.equals(traceFile.getPath())) {
			traceFile.load(path);
		}
		int[] indices = new int[data.size() - first];
		for (int i = 0; i < indices.length; i++) {
			// A row's id is its trace index in the file.
			indices[i] = data.getRow(first + i).id;
		}
		DataSet2 traces = new DataSet2();
		traceFile.readRows(traces, indices, indices.length, false, true);
		for (int i = 0; i < traces.size(); i++) {
			DataRow trace = traces.getRow(i);
			for (int k = first; k < data.size(); k++) {
				// Each trace read goes to every new row with its id; a row with no trace read is
				// left unchanged.
				if (data.getRow(k).id == trace.id) {
					data.getRow(k).spectrum = trace.getSpectrum();
				}
			}
		}
	}

	// the trace file, one entry with its first trace's series (the size of its traces)
	public ArrayList<SizedEntry> getItems() throws Exception {
		ArrayList<SizedEntry> items = new ArrayList<SizedEntry>();
		DataSet2 first = new DataSet2();
		// Always reloads the file, unlike readSamples.
		traceFile.load(AppContext2.getInstance().getSetting("traceFile", ""));
		traceFile.readRows(first, 0, 1, false, true);
		// When no trace is read the list stays empty.
		if (first.size() > 0) {
			items.add(new SizedEntry(traceFile.getPath(), first.getRow(0).getSpectrum()));
		}
		return items;
	}
}
