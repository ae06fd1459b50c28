// Value ranges of an exported data set: the range of the export's mode value and of every field seen, written as a text file (name, min, max per line).
import java.io.PrintWriter;
import java.util.LinkedHashMap;

public class RangeStats {
	/**
	 * Both stay NaN until setRange is called, and are then written as "NaN".
	 */
	protected double min = Double.NaN, max = Double.NaN;
	protected LinkedHashMap<String, double[]> fields = new LinkedHashMap<String, double[]>();

	public void setRange(double min, double max) {
		this.min = min;
		this.max = max;
	}

	// widens the named field's range to take the value
	public void include(String field, double value) {
		// NaN values are ignored, so they never become a bound.
		if (Double.isNaN(value)) return;
		double[] range = fields.get(field);
		if (range == null) {
			// The first value sets both ends. For example, include("a", 3) and then include("a",
			// -1) leave the range [-1, 3].
			fields.put(field, new double[] { value, value });
		} else {
			range[0] = Math.min(range[0], value);
			range[1] = Math.max(range[1], value);
		}
	}

	public void writeTo(String path) throws Exception {
		// Overwrites the file. The first line is the "range" line, followed by the fields in the
		// order they were first seen, with tab-separated values.
		PrintWriter writer = new PrintWriter(path);
		writer.println("range\t" + min + "\t" + max);
		for (String field : fields.keySet()) {
			double[] range = fields.get(field);
			writer.println(field + "\t" + range[0] + "\t" + range[1]);
		}
		writer.close();
	}
}
