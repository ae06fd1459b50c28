// Extremum picking on the rows of a data set: the position of each row's peak or trough, kept in a field named after the pick.
public class Options {

	// Picks each row's extremum of the type whose magnitude reaches the level, into the field (name, name): the position
	// along the series. With a window, the search stays within that many samples of the row's earlier pick. Only rows that
	// are included and valid are picked when onlyIncluded is set; the others lose their pick.
	public static void apply(DataSet2 data, String name, ExtremumType type, float level, boolean useWindow, int window,
			boolean onlyIncluded) {
		// The pick is stored as a position along the series (start + index × step), not as a
		// sample index, so it survives a different sampling.
		int column = data.getSchema().addColumn(name, name, ValueType.Double);
		for (int i = 0; i < data.size(); i++) {
			DataRow row = data.getRow(i);
			ClipSpectrum series = row.getSpectrum();
			int from = 0;
			int to = series.size() - 1;
			if (useWindow && !row.values().isMissing(column)) {
				// Turns the earlier pick back into a sample index; for example a stored 12.5 with
				// start 10 and step 0.5 gives index 5, and a window of 3 narrows the search to
				// samples 2 to 8, clamped to the series.
				int earlier = (int) Math.round((row.values().getDouble(column) - series.getStart()) / series.getStep());
				from = Math.max(from, earlier - window);
				to = Math.min(to, earlier + window);
			}
			// A row that is skipped keeps -1 here and gets NaN below, which clears any earlier
			// pick.
			int index = -1;
			if (!onlyIncluded || (row.included && row.isValid())) {
				index = find(series, type, level, from, to);
			}
			row.values().setDouble(column, index < 0 ? Double.NaN : series.getStart() + index * series.getStep());
		}
	}

	// Marks the rows that have an extremum of the type reaching the level (for NoEvent: the rows that have none).
	public static void markExtrema(DataSet2 data, ExtremumType type, float level) {
		for (int i = 0; i < data.size(); i++) {
			DataRow row = data.getRow(i);
			ClipSpectrum series = row.getSpectrum();
			if (type == ExtremumType.NoEvent) {
				// For NoEvent a row is marked only if neither a peak nor a trough reaches the
				// level.
				row.marked = find(series, ExtremumType.Peak, level, 0, series.size() - 1) < 0
						&& find(series, ExtremumType.Trough, level, 0, series.size() - 1) < 0;
			} else {
				row.marked = find(series, type, level, 0, series.size() - 1) >= 0;
			}
		}
	}

	// Index of the highest sample (Peak) or the lowest (Trough) between from and to whose magnitude reaches the level; -1 if none.
	protected static int find(ClipSpectrum series, ExtremumType type, float level, int from, int to) {
		// NoEvent never matches here, so callers must test Peak and Trough separately.
		if (type == ExtremumType.NoEvent || series.size() == 0) {
			return -1;
		}
		float[] v = new float[series.size()];
		series.copyTo(v);
		int best = -1;
		// Both ends are clamped to the series, so a window running off either end just shrinks;
		// from greater than to gives -1.
		for (int k = Math.max(0, from); k <= Math.min(to, v.length - 1); k++) {
			// Troughs are negated so one comparison serves both types; with level 2 a trough needs
			// a sample of -2 or less.
			float x = (type == ExtremumType.Peak) ? v[k] : -v[k];
			// The strict greater-than keeps the first of several equal extremes.
			if (x >= level && (best < 0 || x > ((type == ExtremumType.Peak) ? v[best] : -v[best]))) {
				best = k;
			}
		}
		return best;
	}
}
