// The time axis of a profile, kept in a small text file: the first and last time and the number of samples between them.
import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;

public class TimeAxis {
	protected String path;
	protected double min = 0.0;
	protected double max = 0.0;
	protected int count = 0;

	public TimeAxis(String path) {
		this.path = path;
		load();
	}

	// reads the axis from its file; an axis without a file is not valid
	public void load() {
		try {
			// count is reset first, so a missing or unreadable file leaves the axis invalid; min
			// and max keep their old values.
			count = 0;
			File file = new File(path);
			if (!file.isFile()) return;
			// Expects three whitespace-separated values, e.g. "0 4000 2001"; extra values are
			// ignored.
			String[] parts = new String(Files.readAllBytes(file.toPath())).trim().split("\\s+");
			min = Double.parseDouble(parts[0]);
			max = Double.parseDouble(parts[1]);
			count = Integer.parseInt(parts[2]);
		} catch (Exception ex) {
			count = 0;
			ErrorLogger.log(ex);
		}
	}

	// sets the axis and writes it to its file
	public void set(double min, double max, int count) {
		this.min = min;
		this.max = max;
		this.count = count;
		// The file is created or overwritten with one line in the format load reads.
		try (PrintWriter out = new PrintWriter(path)) {
			out.println(min + " " + max + " " + count);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public boolean isValid() {
		// "0 4000 2001" is valid; one sample, or max not above min, is not.
		return count >= 2 && max > min;
	}

	public int getCount() {
		return count;
	}

	public double getMin() {
		return min;
	}

	public double getMax() {
		return max;
	}
}
