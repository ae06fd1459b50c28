// Writes a trace snapshot as text: a header (title, key column, trace and sample counts), then one line per trace row: its key, x, y and samples.
import java.io.FileWriter;
import java.io.PrintWriter;

public class ExportWriter {
	protected PrintWriter out;
	protected int sampleCount;

	public ExportWriter(String fileName, int sampleCount) throws Exception {
		// FileWriter replaces any existing file and uses the platform's default charset.
		this.out = new PrintWriter(new FileWriter(fileName));
		this.sampleCount = sampleCount;
	}

	public void writeHeader(String title, String keyName, int traceCount) {
		out.println(title);
		// The second header line is tab-separated: key name, trace count, samples per row.
		out.println(keyName + "\t" + traceCount + "\t" + sampleCount);
	}

	// each row of the data set: the key, the position (-9999 where there is none) and the first sampleCount samples, 0 past the row's end
	public void write(DataSet2 traces, int key, int x, int y) {
		// One buffer reused for every row.
		float[] values = new float[sampleCount];
		for (int r = 0; r < traces.size(); r++) {
			StringBuilder line = new StringBuilder();
			// Every row gets the same key, x and y passed in.
			line.append(key).append('\t').append(x).append('\t').append(y);
			// Zeroed for each row so a short spectrum leaves zeros, not the previous row's values.
			java.util.Arrays.fill(values, 0.0f);
			traces.getRow(r).getSpectrum().copyTo(values);
			for (float v : values) {
				line.append('\t').append(v);
			}
			out.println(line);
		}
	}

	public void close() {
		// PrintWriter buffers the text, so output is only sure to reach the file after close.
		out.close();
	}
}
