// Checks and operations on the rows of a data set (DataSet2): series checks, delay and gain, row flags, row selection, numbering.
// A field named by one string is the field of that group and name.
public class Analyzer {

	// Flags each row whose series goes beyond the threshold: below minus the threshold when negative, above it otherwise.
	public void process(DataSet2 data, boolean negative, double threshold) {
		for (int i = 0; i < data.size(); i++) {
			DataRow row = data.getRow(i);
			// The flag is cleared first, so a row without a series, or one flagged by an earlier
			// call, ends up unflagged unless a sample exceeds the threshold now.
			row.analyzerFlag = false;
			if (!row.hasSpectrum()) {
				continue;
			}
			float[] v = values(row);
			for (float x : v) {
				// Comparisons are strict: with threshold 2, negative flags -3 but not -2, and
				// positive flags 3 but not 2; the first hit ends that row's scan.
				if (negative ? (x < -threshold) : (x > threshold)) {
					row.analyzerFlag = true;
					break;
				}
			}
		}
	}

	// The data set has at least one row with a series.
	public static boolean check(DataSet2 data) {
		if (data == null) {
			return false;
		}
		for (int i = 0; i < data.size(); i++) {
			if (data.getRow(i).hasSpectrum()) {
				return true;
			}
		}
		return false;
	}

	// The data set has series and none of their samples is beyond the limit or not a number.
	public static boolean validate(DataSet2 data, double limit) {
		// A data set with no series anywhere counts as not valid, even though no sample broke the
		// limit.
		if (!check(data)) {
			return false;
		}
		for (int i = 0; i < data.size(); i++) {
			for (float x : values(data.getRow(i))) {
				if (Float.isNaN(x) || Math.abs(x) > limit) {
					return false;
				}
			}
		}
		return true;
	}

	// Delays each series by the delay (in units of its step) and clips its samples to the level; false when no row has a series.
	public static boolean apply(DataSet2 data, double delay, double level) {
		boolean done = false;
		for (int i = 0; i < data.size(); i++) {
			DataRow row = data.getRow(i);
			if (!row.hasSpectrum()) {
				continue;
			}
			ClipSpectrum series = row.getSpectrum();
			float[] v = values(row);
			// The delay is turned into whole samples by rounding: delay 0.01 over step 0.004 is
			// 2.5, rounded to 3, so out[3] takes v[0] and out[0..2] are 0; a negative shift moves
			// samples earlier and zeros the tail.
			int shift = (int) Math.round(delay / series.getStep());
			float[] out = new float[v.length];
			for (int k = 0; k < v.length; k++) {
				int from = k - shift;
				float x = (from >= 0 && from < v.length) ? v[from] : 0f;
				// Each sample is then clipped to [-level, level], e.g. 1.5 becomes 1 for level 1.
				out[k] = (float) Math.max(-level, Math.min(level, x));
			}
			series.setValues(out, out.length);
			done = true;
		}
		return done;
	}

	public static boolean isReady(DataSet2 data) {
		return data != null && data.size() > 0;
	}

	// Adds the field and gives it the value in every row that has none.
	public static void begin(DataSet2 data, String name, float value) {
		// The field's group and name are both the given name; rows that already hold a value keep
		// it.
		int column = data.getSchema().addColumn(name, name, ValueType.Double);
		for (int i = 0; i < data.size(); i++) {
			NodeData values = data.getRow(i).values();
			if (values.isMissing(column)) {
				values.setDouble(column, value);
			}
		}
	}

	// Index of the first selected row, -1 when none is.
	public static int findPrimaryIndex(DataSet2 data) {
		for (int i = 0; i < data.size(); i++) {
			if (data.getRow(i).selected) {
				return i;
			}
		}
		return -1;
	}

	// Index of the first marked row, -1 when none is.
	public static int findSecondaryIndex(DataSet2 data) {
		for (int i = 0; i < data.size(); i++) {
			if (data.getRow(i).marked) {
				return i;
			}
		}
		return -1;
	}

	// Id of the first selected row, -9999 when none is.
	public static int getLigandTemplateId(DataSet2 data) {
		int i = findPrimaryIndex(data);
		return i < 0 ? -9999 : data.getRow(i).id;
	}

	// Id of the first marked row, -9999 when none is.
	public static int getProteinTemplateId(DataSet2 data) {
		int i = findSecondaryIndex(data);
		return i < 0 ? -9999 : data.getRow(i).id;
	}

	// Marks the rows whose series is empty or holds a sample that is not a number as invalid.
	public static void analyze(DataSet2 data) {
		for (int i = 0; i < data.size(); i++) {
			DataRow row = data.getRow(i);
			boolean bad = !row.hasSpectrum();
			for (float x : values(row)) {
				bad = bad || Float.isNaN(x) || Float.isInfinite(x);
			}
			// The flag is overwritten for every row, so a row marked invalid earlier becomes valid
			// again when its series is now clean.
			row.invalid = bad;
		}
	}

	// Numbers the rows in the field: first + step * (row index) + offset.
	public static void analyze(DataSet2 data, String group, String name, int first, int step, int offset) {
		int column = data.getSchema().addColumn(group, name, ValueType.Int);
		for (int i = 0; i < data.size(); i++) {
			// Any existing value is overwritten; with first 1, step 2 and offset 10, rows 0, 1 and
			// 2 are numbered 11, 13 and 15.
			data.getRow(i).values().setInt(column, first + step * i + offset);
		}
	}

	// Removes the mean of each series.
	public static void prepare(DataSet2 data) {
		for (int i = 0; i < data.size(); i++) {
			DataRow row = data.getRow(i);
			if (!row.hasSpectrum()) {
				continue;
			}
			float[] v = values(row);
			// The mean is summed in double; a series [1, 2, 3] has mean 2 and becomes [-1, 0, 1].
			double mean = 0;
			for (float x : v) {
				mean += x;
			}
			mean /= v.length;
			for (int k = 0; k < v.length; k++) {
				v[k] -= mean;
			}
			row.getSpectrum().setValues(v, v.length);
		}
	}

	// Excludes the rows that have no value in the field.
	public static void filter(DataSet2 data, String name) {
		int column = data.getSchema().indexOf(name, name);
		for (int i = 0; i < data.size(); i++) {
			DataRow row = data.getRow(i);
			// When the field doesn't exist, every row is excluded; rows are only ever set excluded
			// here, never cleared.
			if (column < 0 || row.values().isMissing(column)) {
				row.excluded = true;
			}
		}
	}

	// Scales each series by the row's value in the field, where it has one.
	public static void apply(DataSet2 data, String name) {
		int column = data.getSchema().indexOf(name, name);
		if (column < 0) {
			return;
		}
		for (int i = 0; i < data.size(); i++) {
			DataRow row = data.getRow(i);
			if (!row.hasSpectrum() || row.values().isMissing(column)) {
				continue;
			}
			// A factor of 0.5 halves every sample; the compound assignment narrows the product
			// back to float.
			double factor = row.values().getDouble(column);
			float[] v = values(row);
			for (int k = 0; k < v.length; k++) {
				v[k] *= factor;
			}
			row.getSpectrum().setValues(v, v.length);
		}
	}

	// Rows without a raw trace record are marked invalid, the others valid.
	public static void refresh(DataSet2 data) {
		for (int i = 0; i < data.size(); i++) {
			DataRow row = data.getRow(i);
			// This overwrites the invalid flag set by analyze, so calling both keeps only the
			// later result.
			row.invalid = row.rawRecord == null;
		}
	}

	/**
	 * Copies the samples into a new array, so edits reach the series only through setValues.
	 */
	protected static float[] values(DataRow row) {
		ClipSpectrum series = row.getSpectrum();
		float[] v = new float[series.size()];
		series.copyTo(v);
		return v;
	}
}
