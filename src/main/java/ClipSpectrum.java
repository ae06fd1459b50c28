// A sampled series of a data-set row (a trace or a spectrum): the samples, the position of the first one and the step between them.
public class ClipSpectrum {
	/**
	 * Starts empty, with start 0 and step 1, so a new series has size 0.
	 */
	protected float[] values = new float[0];
	protected float start = 0.0f;
	protected float step = 1.0f;

	public int size() {
		return values.length;
	}

	// copies the samples into the given buffer, as many as fit
	public void copyTo(float[] buffer) {
		// Only the first min(size, buffer length) entries of the buffer are written; the rest of a
		// longer buffer is left as it was.
		System.arraycopy(values, 0, buffer, 0, Math.min(values.length, buffer.length));
	}

	// takes the first count samples of the buffer
	public void setValues(float[] buffer, int count) {
		// A new array is made only when the length changes; otherwise the existing array is
		// overwritten in place.
		if (values.length != count) values = new float[count];
		System.arraycopy(buffer, 0, values, 0, Math.min(count, buffer.length));
	}

	public float getStart() {
		return start;
	}

	public void setOffset(float start) {
		this.start = start;
	}

	public float getStep() {
		return step;
	}

	public void setStep(float step) {
		this.step = step;
	}

	public float getMaxAmplitude() {
		float max = 0.0f;
		for (float value : values) {
			// Takes the largest absolute value, so a series with only negative samples still gets
			// a positive amplitude; an empty series gives 0.
			max = Math.max(max, Math.abs(value));
		}
		return max;
	}

	// writes the samples as shorts scaled to the short range and gives the factor that turns them back into samples
	public float fillValues(short[] buffer) {
		// The floor of 1E-20 keeps an all-zero series from dividing by zero; a series peaking at
		// 2.0 gives a factor of 2 / 32767, so the sample 1.0 is written as 16384.
		float factor = Math.max(getMaxAmplitude(), 1E-20f) / 32767.0f;
		for (int i = 0; i < Math.min(values.length, buffer.length); i++) {
			buffer[i] = (short) Math.round(values[i] / factor);
		}
		return factor;
	}

	public ClipSpectrum copy() {
		ClipSpectrum series = new ClipSpectrum();
		// setValues makes a new array of the same length, so the copy does not share its samples
		// with this series.
		series.setValues(values, values.length);
		series.start = start;
		series.step = step;
		return series;
	}
}
