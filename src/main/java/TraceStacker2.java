// A sampled series (a trace) read as a function of time: linear interpolation between samples, zero outside them,
// and resampling onto another sampling.
public class TraceStacker2 {
	protected float[] samples;
	protected float start = 0.0f;
	protected float step = 1.0f;

	public void set(float[] samples, float start, float step) {
		// The samples are cloned, so later changes to the caller's array do not reach this trace.
		this.samples = samples == null ? null : samples.clone();
		this.start = start;
		this.step = step;
	}

	// the samples of a data-set row
	public void setSource(DataRow row) {
		try {
			if (row == null || !row.hasSpectrum()) {
				samples = null;
				return;
			}
			ClipSpectrum series = row.getSpectrum();
			float[] values = new float[series.size()];
			series.copyTo(values);
			set(values, series.getStart(), series.getStep());
		} catch (Exception ex) {
			// A failure is logged and not thrown; the trace then keeps whatever samples it held
			// before.
			ErrorLogger.log(ex);
		}
	}

	public boolean hasData() {
		// A zero step would make the position in valueAt infinite or NaN, so such a trace counts
		// as empty.
		return samples != null && samples.length > 0 && step != 0.0f;
	}

	public float valueAt(float time) {
		if (!hasData()) return 0.0f;
		// With start 0.1 and step 0.004, time 0.106 gives position 1.5, so i = 1 and f = 0.5, and
		// the result lies halfway between samples 1 and 2.
		float position = (time - start) / step;
		// floor, not a cast, so a position of -0.5 gives -1 and counts as outside instead of
		// rounding to sample 0.
		int i = (int) Math.floor(position);
		if (i < 0 || i >= samples.length) return 0.0f;
		// The last sample is returned only at exactly its time; just past it there is no neighbour
		// to interpolate with, so the result is 0.
		if (i == samples.length - 1) return position == i ? samples[i] : 0.0f;
		float f = position - i;
		return samples[i] + f * (samples[i + 1] - samples[i]);
	}

	// out[i] = the value at start + i * step
	public void resample(float[] out, float start, float step) {
		for (int i = 0; i < out.length; i++) out[i] = valueAt(start + i * step);
	}
}
