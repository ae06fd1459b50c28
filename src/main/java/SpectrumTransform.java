// Amplitude spectrum of a trace buffer: load takes the samples (Hann-tapered, times the gain), computeSpectrum gives the amplitude at 0, binSize, 2 binSize... Hz.
public class SpectrumTransform {
	// seconds between samples
	protected double sampleInterval = 0.001;
	protected float[] samples = new float[0];

	// takes the samples from the start index to the end of the buffer
	public void load(float[] buffer, int start, float gain) {
		// A start past the end of the buffer gives no samples, and computeSpectrum then writes
		// zeros.
		int n = Math.max(buffer.length - start, 0);
		samples = new float[n];
		for (int i = 0; i < n; i++) {
			// Hann taper. A single sample keeps weight 1, since n - 1 would be zero.
			double taper = n > 1 ? 0.5 - 0.5 * Math.cos(2 * Math.PI * i / (n - 1)) : 1.0;
			samples[i] = (float) (buffer[start + i] * gain * taper);
		}
	}

	// fills the output from the start index: bin k holds the amplitude at k * binSize Hz
	public void computeSpectrum(float[] output, int start, float binSize) {
		int n = samples.length;
		for (int k = start; k < output.length; k++) {
			// A direct DFT at any frequency, not only at FFT bins: with binSize 5 and the 1 ms
			// interval, output[start + 2] holds the amplitude at 10 Hz.
			double w = 2 * Math.PI * (k - start) * binSize * sampleInterval;
			double re = 0, im = 0;
			for (int i = 0; i < n; i++) {
				re += samples[i] * Math.cos(w * i);
				im -= samples[i] * Math.sin(w * i);
			}
			// The factor 2/n turns the sum into a one-sided amplitude. Each bin costs n steps.
			output[k] = n > 0 ? (float) (2 * Math.sqrt(re * re + im * im) / n) : 0f;
		}
	}
}
