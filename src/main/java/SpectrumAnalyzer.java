// Local amplitude spectra of a sampled series: for each sample, the averaged magnitude spectrum of the windows around it.
import java.util.Arrays;

/**
 * Call setData, then prepare, then compute. prepare sizes the per-sample table, so it has to
 * follow any setData that changes the length. compute fills spectra[i] for each sample i and
 * reuses arrays whose length still fits.
 */
public class SpectrumAnalyzer {
	protected float[] data = new float[0];
	protected float step = 1.0f;
	protected float start = 0.0f;
	protected int size = 64;
	protected float[][] spectra = new float[0][];
	protected double[] re = new double[0];
	protected double[] im = new double[0];

	public void setData(float[] values, float step, float start) {
		// The array is kept, not copied.
		this.data = values;
		this.step = step;
		this.start = start;
	}

	public void prepare() {
		if (spectra.length != data.length) {
			spectra = new float[data.length][];
		}
	}

	// fftSize: window length (rounded up to a power of two); averageCount: windows averaged, one sample apart; taper: Hann window.
	public void compute(float fftSize, float averageCount, boolean taper) {
		int n = 1;
		// Rounds up to a power of two of at least 2: an fftSize of 100 gives 128.
		while (n < Math.max(2, (int) fftSize)) {
			n *= 2;
		}
		size = n;
		if (re.length != n) {
			re = new double[n];
			im = new double[n];
		}
		int windows = Math.max(1, (int) averageCount);
		for (int i = 0; i < data.length; i++) {
			float[] out = spectra[i];
			if (out == null || out.length != n) {
				out = new float[n];
				spectra[i] = out;
			}
			Arrays.fill(out, 0f);
			for (int w = 0; w < windows; w++) {
				// Windows sit around sample i, one sample apart: with n 8 and 3 windows they start
				// at i - 5, i - 4 and i - 3.
				int first = i - n / 2 + w - windows / 2;
				for (int k = 0; k < n; k++) {
					int j = first + k;
					// Positions before the first sample or past the last count as zero.
					double v = (j >= 0 && j < data.length) ? data[j] : 0.0;
					if (taper) {
						// Hann weights: 0 at both ends of the window and 1 in the middle.
						v *= 0.5 - 0.5 * Math.cos(2 * Math.PI * k / (n - 1));
					}
					re[k] = v;
					im[k] = 0.0;
				}
				fft(re, im);
				for (int k = 0; k < n; k++) {
					// Magnitudes are averaged, not complex values, so phase differences between
					// windows never cancel.
					out[k] += (float) (Math.sqrt(re[k] * re[k] + im[k] * im[k]) / windows);
				}
			}
		}
	}

	public float[][] getSpectra() {
		return spectra;
	}

	// Frequency between two bins of the spectra
	public float getBinWidth() {
		// Uses the size from the last compute: with step 0.002 and size 128, bins are about 3.9
		// apart.
		return 1.0f / (size * step);
	}

	// In-place radix-2 transform; the length is a power of two.
	protected static void fft(double[] re, double[] im) {
		int n = re.length;
		// Reorders the data into bit-reversed index order, with j tracking i's reversed bits, so
		// the passes below can combine entries in place.
		for (int i = 1, j = 0; i < n; i++) {
			int bit = n >> 1;
			for (; (j & bit) != 0; bit >>= 1) {
				j ^= bit;
			}
			j ^= bit;
			if (i < j) {
				double t = re[i]; re[i] = re[j]; re[j] = t;
				t = im[i]; im[i] = im[j]; im[j] = t;
			}
		}
		// Each pass merges transforms of length len/2 into transforms of length len, turning the
		// twiddle factor by -2π/len for each k.
		for (int len = 2; len <= n; len <<= 1) {
			double angle = -2 * Math.PI / len;
			double wr = Math.cos(angle);
			double wi = Math.sin(angle);
			for (int i = 0; i < n; i += len) {
				double cr = 1.0;
				double ci = 0.0;
				for (int k = 0; k < len / 2; k++) {
					int a = i + k;
					int b = i + k + len / 2;
					double xr = re[b] * cr - im[b] * ci;
					double xi = re[b] * ci + im[b] * cr;
					re[b] = re[a] - xr;
					im[b] = im[a] - xi;
					re[a] += xr;
					im[a] += xi;
					double t = cr * wr - ci * wi;
					ci = cr * wi + ci * wr;
					cr = t;
				}
			}
		}
	}
}
