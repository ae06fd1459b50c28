// Moving-average smoothing of a row's samples, with a window given in samples; keeps a work buffer between calls.
public class Smoother {
	protected double[] sums;

	public Smoother(int capacity) {
		sums = new double[capacity + 1];
	}

	/**
	 * Prefix sums give each mean in constant time: sums[i] is the total of the first i values.
	 */
	public void smooth(float[] values, float window) {
		int n = values.length;
		// A window of 5 gives half 2, so up to five samples are averaged. At the ends the window
		// is cut short, and the first value averages values[0..2].
		int half = Math.max(0, (int) Math.floor(window / 2));
		if (sums.length < n + 1) {
			sums = new double[n + 1];
		}
		sums[0] = 0;
		for (int i = 0; i < n; i++) {
			sums[i + 1] = sums[i] + values[i];
		}
		for (int i = 0; i < n; i++) {
			int lo = Math.max(0, i - half);
			int hi = Math.min(n - 1, i + half);
			values[i] = (float) ((sums[hi + 1] - sums[lo]) / (hi - lo + 1));
		}
	}
}
