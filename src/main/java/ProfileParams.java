// Semblance of a gather over trial stacking velocities: for every zero-offset time t0 of the time range (one row each
// scale milliseconds) and every trial velocity v, the traces within the offset range are read along the hyperbola
// t = sqrt(t0^2 + (1000 x / v)^2) and the semblance (sum of the stacks squared over the trace count times the sum of
// the squares) is taken over a window of +/- bandwidth milliseconds. Times in ms, offsets in m, velocities in m/s.
public class ProfileParams {
	// when set, each panel is scaled to a maximum of 1
	public boolean autoRange = true;

	protected TraceStacker stacker;
	/**
	 * Time range in ms, set by setDepthRange; rows start at timeStart and step by scale.
	 */
	protected double timeStart = 0.0;
	protected double timeEnd = 4000.0;
	/**
	 * Trial velocity bounds in m/s, set by setTimeRange.
	 */
	protected double velocityMin = 1000.0;
	protected double velocityMax = 7000.0;
	protected int velocityCount = 50;
	protected double offsetMin = 0.0;
	protected double offsetMax = 100000.0;
	protected double scale = 8.0;
	protected double bandwidth = 25.0;

	/**
	 * Indexed as [time row][trial velocity], and replaced by each init and compute.
	 */
	protected float[][] panel = new float[0][0];
	protected double max = 0.0;
	protected double min = 0.0;

	public ProfileParams(TraceStacker stacker) {
		this.stacker = stacker;
	}

	public void setDepthRange(double start, double end) {
		timeStart = start;
		timeEnd = end;
	}

	public void setTimeRange(double min, double max) {
		velocityMin = min;
		velocityMax = max;
	}

	public void setSampleCount(int count) {
		velocityCount = count;
	}

	public void setOffsetRange(double min, double max) {
		offsetMin = min;
		offsetMax = max;
	}

	public void setScale(double scale) {
		this.scale = scale;
	}

	public void setBandwidth(double bandwidth) {
		this.bandwidth = bandwidth;
	}

	// the number of trial velocities
	public int getSampleCount() {
		return velocityCount;
	}

	public int getTimeCount() {
		// Rows run from timeStart to timeEnd inclusive, so the defaults give floor(4000 / 8) + 1 =
		// 501.
		return (int) Math.floor((timeEnd - timeStart) / scale) + 1;
	}

	public double getVelocity(int index) {
		return velocityMin + index * getVelocityStep();
	}

	protected double getVelocityStep() {
		// The spacing makes the last index reach velocityMax: the defaults give 6000 / 49, about
		// 122.4 m/s. With one velocity the step is 0, leaving only velocityMin.
		return velocityCount > 1 ? (velocityMax - velocityMin) / (velocityCount - 1) : 0.0;
	}

	public double getMax() {
		return max;
	}

	public double getMin() {
		return min;
	}

	// prepares the store for gatherCount panels
	public void init(int gatherCount, SemblanceStore store) {
		max = 0.0;
		// min starts at the largest double so the first compute lowers it; both extremes then
		// accumulate over every compute until the next init.
		min = Double.MAX_VALUE;
		panel = new float[getTimeCount()][velocityCount];
		if (store != null) store.init(gatherCount, getTimeCount(), velocityCount, timeStart, scale, velocityMin, getVelocityStep());
	}

	// the panel of the stacker's traces, using at most maxTraces of them; with fewer than minTraces it stays zero
	public void compute(int maxTraces, int minTraces) {
		int rows = getTimeCount();
		panel = new float[rows][velocityCount];
		// Traces are taken in stacker order, and once maxTraces of them pass the offset test the
		// rest are not used.
		int[] used = new int[Math.min(maxTraces, stacker.size())];
		int n = 0;
		for (int k = 0; k < stacker.size() && n < used.length; k++) {
			if (stacker.getOffset(k) >= offsetMin && stacker.getOffset(k) <= offsetMax) used[n++] = k;
		}
		// With no usable traces, or fewer than minTraces, the panel stays all zeros.
		if (n >= minTraces && n > 0) {
			double dt = stacker.getStep() > 0 ? stacker.getStep() : 1.0;
			// The half-window is in samples: 25 ms at 4 ms steps gives round(6.25) = 6, which
			// makes a window of 13 samples.
			int half = (int) Math.round(bandwidth / dt);
			float peak = 0.0f;
			for (int j = 0; j < velocityCount; j++) {
				double v = getVelocity(j);
				for (int i = 0; i < rows; i++) {
					double t0 = timeStart + i * scale;
					double num = 0.0, den = 0.0;
					for (int w = -half; w <= half; w++) {
						double tw = t0 + w * dt;
						// Window samples before time 0 are left out of both sums.
						if (tw < 0) continue;
						double sum = 0.0;
						for (int k = 0; k < n; k++) {
							// Moveout in ms: an offset of 1000 m at 2000 m/s gives 500, so at tw =
							// 300 the trace is read at sqrt(300² + 500²), about 583 ms.
							double x = 1000.0 * stacker.getOffset(used[k]) / v;
							float a = stacker.valueAt(used[k], (float) Math.sqrt(tw * tw + x * x));
							sum += a;
							den += a * a;
						}
						num += sum * sum;
					}
					// The squared sum of n values never exceeds n times their sum of squares, so
					// each value lies from 0 to 1; a window with no energy gives 0.
					panel[i][j] = den > 0 ? (float) (num / (n * den)) : 0.0f;
					peak = Math.max(peak, panel[i][j]);
				}
			}
			if (autoRange && peak > 0) {
				for (float[] row : panel) for (int j = 0; j < row.length; j++) row[j] /= peak;
			}
		}
		for (float[] row : panel) {
			for (float value : row) {
				max = Math.max(max, value);
				min = Math.min(min, value);
			}
		}
	}

	// keeps a copy of the last panel as the gather's
	public void store(int gather, SemblanceStore store) {
		float[][] copy = new float[panel.length][];
		// Rows are cloned, so the stored panel shares no arrays with this object's panel.
		for (int i = 0; i < panel.length; i++) copy[i] = panel[i].clone();
		store.set(gather, copy);
	}

	// the last panel's semblance at every trial velocity, at the row nearest the time
	public void fillHva(double time, float[] out) {
		if (panel.length < 1) return;
		// The nearest row is taken: time 1003 with start 0 and scale 8 gives round(125.375) = 125.
		// Times outside the range take the first or last row.
		int row = (int) Math.round((time - timeStart) / scale);
		row = Math.max(0, Math.min(panel.length - 1, row));
		// Only as many values as both arrays hold are copied; the rest of out keeps its contents.
		System.arraycopy(panel[row], 0, out, 0, Math.min(out.length, panel[row].length));
	}
}
