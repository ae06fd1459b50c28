// The histogram of one column of a table: the count of values in each of the equal bins from min on, step wide (-9999 counts as no value).
public class FileRecord {
	public int[] values;
	public double min;
	public double step;

	public FileRecord(DataTable table, int column, int bins) throws Exception {
		// range gathers the smallest and largest present values. It stays invalid when the column
		// has none, and then every count remains zero.
		ChangeEvent2 range = new ChangeEvent2();
		for (int row = 0; row < table.getRowCount(); row++) {
			if (hasValue(table, row, column)) range.include(table.getDouble(row, column));
		}
		values = new int[bins];
		if (!range.isValid()) return;
		min = range.getMin();
		// The span is floored at 1e-9, so a column holding one repeated value still gets a
		// positive step and all its values fall in bin 0.
		step = Math.max(range.getMax() - min, 1.0e-9) / bins;
		for (int row = 0; row < table.getRowCount(); row++) {
			if (hasValue(table, row, column)) values[getBin(table.getDouble(row, column))]++;
		}
	}

	public static boolean hasValue(DataTable table, int row, int column) throws Exception {
		return !table.isMissing(row, column) && table.getDouble(row, column) != -9999.0;
	}

	// the bin of the value, the last bin holding the maximum
	public int getBin(double value) {
		// With min 0, step 2.5 and 4 bins, the value 10 gives 4, which is clamped to 3, so the
		// maximum lands in the last bin. Values below min clamp to bin 0.
		return Math.min(Math.max((int) ((value - min) / step), 0), values.length - 1);
	}

	// the largest count
	public int maxValue() {
		int max = 0;
		for (int count : values) {
			max = Math.max(max, count);
		}
		return max;
	}
}
