// Operations on a row's sampled values (its spectrum): level score, share below an index, running mean, gain control, smoothing.
public class Bundle {
	/**
	 * Running per-index sum for add; replaced, with count reset, when the array length changes.
	 */
	protected float[] sum = null;
	protected int count = 0;

	// Highest mean magnitude over any window of the given length.
	public float score(float[] values, int window) {
		int n = values.length;
		// The window is clamped to 1..n; an empty array returns 0.
		int w = Math.max(1, Math.min(window, n));
		double run = 0;
		double best = 0;
		for (int i = 0; i < n; i++) {
			run += Math.abs(values[i]);
			if (i >= w) {
				run -= Math.abs(values[i - w]);
			}
			if (i >= w - 1) {
				// e.g. values 1, 3, -2 with window 2 give means 2 and 2.5, so the score is 2.5.
				best = Math.max(best, run / w);
			}
		}
		return (float) best;
	}

	// Share of the total magnitude found below the given index (0..1).
	public float evaluate(float[] values, int index) {
		double below = 0;
		double total = 0;
		for (int i = 0; i < values.length; i++) {
			double a = Math.abs(values[i]);
			total += a;
			if (i < index) {
				below += a;
			}
		}
		// All-zero or empty input gives 0 instead of dividing by zero.
		return total > 0 ? (float) (below / total) : 0f;
	}

	// Adds the values to the running sum and replaces them by the mean of all values added so far.
	public void add(float[] values) {
		if (sum == null || sum.length != values.length) {
			sum = new float[values.length];
			count = 0;
		}
		count++;
		for (int i = 0; i < values.length; i++) {
			sum[i] += values[i];
			// Each call replaces the values with the mean so far; e.g. adding [2] then [4] yields
			// 2, then 3.
			values[i] = sum[i] / count;
		}
	}

	// Gain control: each value is divided by the mean magnitude around it (window samples) and scaled.
	public void process(float[] values, float scale, int window, boolean positive, boolean smooth) {
		int n = values.length;
		int half = Math.max(1, window / 2);
		float[] level = new float[n];
		double run = 0;
		int lo = 0;
		int hi = -1;
		for (int i = 0; i < n; i++) {
			// The window spans i - half to i + half, clipped at the ends, so edge samples average
			// fewer values.
			while (hi < Math.min(n - 1, i + half)) {
				hi++;
				run += Math.abs(values[hi]);
			}
			while (lo < i - half) {
				run -= Math.abs(values[lo]);
				lo++;
			}
			level[i] = (float) (run / (hi - lo + 1));
		}
		for (int i = 0; i < n; i++) {
			// A zero local level gives 0; positive false flips the sign.
			float v = level[i] > 0 ? scale * values[i] / level[i] : 0f;
			values[i] = positive ? v : -v;
		}
		if (smooth) {
			// Smoothing uses the same window and no offset.
			smooth(values, 0f, window);
		}
	}

	// Moving average over a window of the given length, then the offset added.
	public void smooth(float[] values, float offset, int window) {
		int n = values.length;
		int half = Math.max(0, window / 2);
		float[] out = new float[n];
		double run = 0;
		int lo = 0;
		int hi = -1;
		for (int i = 0; i < n; i++) {
			while (hi < Math.min(n - 1, i + half)) {
				hi++;
				run += values[hi];
			}
			while (lo < i - half) {
				run -= values[lo];
				lo++;
			}
			// Divides by the number of samples actually inside the clipped window.
			out[i] = (float) (run / (hi - lo + 1)) + offset;
		}
		System.arraycopy(out, 0, values, 0, n);
	}
}
