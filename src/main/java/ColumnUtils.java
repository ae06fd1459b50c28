// Helpers on the fields and series of a data set: fill a field of every row, drop excluded rows, limit the series' dynamic range, collect value ranges.
public class ColumnUtils {

	// sets the field (added as Int when missing) of every row: to value when step is 0, else to value + (start + row) * step
	public static void fillColumn(DataSet2 set, String group, String name, int start, int value, int step) {
		int field = set.getSchema().addColumn(group, name, ValueType.Int);
		for (int row = 0; row < set.size(); row++) {
			// With start 10, value 100 and step 2, row 0 gets 120 and row 1 gets 122.
			int v = value + (start + row) * step;
			set.getRow(row).values().setInt(field, v);
		}
	}

	// before indexing: drops the rows marked excluded
	public static void prepare(DataSet2 set) {
		set.compact();
	}

	// limits the rows' series to a dynamic range below their peak (per row, or the peak of the set): when clip, samples more than
	// max(maxDb, minDb) dB below it become 0; when normalize, the peak becomes 1
	public void applyRange(DataSet2 set, boolean normalize, boolean clip, float maxDb, float minDb, boolean perRow) {
		// The set's peak is the largest row maximum, and never below 0.
		double setPeak = 0;
		for (int r = 0; r < set.size(); r++) {
			setPeak = Math.max(setPeak, set.getRow(r).getSpectrum().getMaxAmplitude());
		}
		// The larger of the two dB limits decides: maxDb 60 and minDb 40 give 10^-3, so with a
		// peak of 2 any sample below 0.002 in magnitude becomes 0.
		double floorRatio = Math.pow(10.0, -Math.max(maxDb, minDb) / 20.0);
		for (int r = 0; r < set.size(); r++) {
			ClipSpectrum series = set.getRow(r).getSpectrum();
			double peak = perRow ? series.getMaxAmplitude() : setPeak;
			// Rows with no positive peak are left unchanged, which also avoids dividing by zero.
			if (peak <= 0) continue;
			float[] values = new float[series.size()];
			series.copyTo(values);
			for (int i = 0; i < values.length; i++) {
				// Clipping is tested against the raw peak before the sample is normalised.
				if (clip && Math.abs(values[i]) < peak * floorRatio) values[i] = 0f;
				if (normalize) values[i] = (float) (values[i] / peak);
			}
			series.setValues(values, values.length);
		}
	}

	// widens the statistics' range of every field by every row's value
	public static void updateStats(DataSet2 set, RangeStats stats) {
		FieldSchema schema = set.getSchema();
		for (int r = 0; r < set.size(); r++) {
			NodeData values = set.getRow(r).values();
			for (int f = 0; f < schema.size(); f++) {
				// Text fields and missing values are skipped; each range is keyed by group and
				// name joined with a dot.
				if (schema.getType(f) != ValueType.Text && !values.isMissing(f)) {
					stats.include(schema.groups.get(f) + "." + schema.names.get(f), values.getDouble(f));
				}
			}
		}
	}
}
