// A model over the survey plane: control points, each with a series over time, sampled anywhere by inverse-distance weighting.
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;

public class ColorMap {
	/**
	 * positions and series are parallel lists: entry i of each belongs to the same control point.
	 */
	protected ArrayList<double[]> positions = new ArrayList<double[]>();
	protected ArrayList<ClipSpectrum> series = new ArrayList<ClipSpectrum>();
	protected float start = 0.0f;
	protected float step = 1.0f;
	protected int count = 0;

	// Reads the control points of a map file: one line each, "x y start step value value ...".
	public void load(String path) {
		positions.clear();
		series.clear();
		// A line that cannot be parsed ends the whole read and is logged; the points read before
		// it are kept.
		try (BufferedReader in = new BufferedReader(new FileReader(path))) {
			String line;
			while ((line = in.readLine()) != null) {
				String[] parts = line.trim().split("\\s+");
				// Fewer than 5 tokens means there are no samples after x, y, start and step, so
				// the line is skipped.
				if (parts.length < 5) {
					continue;
				}
				float[] values = new float[parts.length - 4];
				for (int i = 0; i < values.length; i++) {
					values[i] = Float.parseFloat(parts[4 + i]);
				}
				ClipSpectrum s = new ClipSpectrum();
				s.setValues(values, values.length);
				s.setOffset(Float.parseFloat(parts[2]));
				s.setStep(Float.parseFloat(parts[3]));
				// The position is added just before its series, so the two lists stay the same
				// length.
				positions.add(new double[] { Double.parseDouble(parts[0]), Double.parseDouble(parts[1]) });
				series.add(s);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public int size() {
		return positions.size();
	}

	// The time axis of the series that sample(x, y) gives.
	public void configure(float start, float step, int count) {
		this.start = start;
		this.step = step;
		this.count = count;
	}

	public float[] sample(double x, double y) {
		float[] out = new float[count];
		for (int k = 0; k < count; k++) {
			// Sample k is taken at start + k * step, for example 0, 4, 8 with start 0 and step 4.
			out[k] = (float) sample(x, y, start + k * step);
		}
		return out;
	}

	public double sample(double x, double y, double time) {
		double sum = 0;
		double weights = 0;
		for (int i = 0; i < positions.size(); i++) {
			double dx = x - positions.get(i)[0];
			double dy = y - positions.get(i)[1];
			double d2 = dx * dx + dy * dy;
			double v = valueAt(series.get(i), time);
			// A point closer than 1e-6 in distance returns that control point's value directly,
			// which avoids dividing by a zero distance.
			if (d2 < 1e-12) {
				return v;
			}
			// Weights are 1 over the squared distance: values 10 and 40 at distances 1 and 2 give
			// (10 + 40 / 4) / (1 + 1 / 4) = 20 / 1.25 = 16.
			sum += v / d2;
			weights += 1 / d2;
		}
		// With no control points the result is 0.
		return weights > 0 ? sum / weights : 0.0;
	}

	// Linear interpolation in a series, held at its ends.
	protected static double valueAt(ClipSpectrum s, double time) {
		int n = s.size();
		float[] v = new float[n];
		s.copyTo(v);
		// p is the fractional sample position: start 0 and step 2 with time 3 give p = 1.5, which
		// below averages samples 1 and 2.
		double p = (time - s.getStart()) / s.getStep();
		if (p <= 0) {
			return v[0];
		}
		if (p >= n - 1) {
			return v[n - 1];
		}
		int i = (int) p;
		double f = p - i;
		return v[i] * (1 - f) + v[i + 1] * f;
	}
}
