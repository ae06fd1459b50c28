// Shapes a row's spectrum: each sample is weighted by a response of its frequency, then smoothed over a window.
import java.util.Arrays;

public class Curve {
	/**
	 * Null, or a disabled response, leaves the samples unweighted.
	 */
	protected FloatTransform response = null;
	protected int windowSize = 1;
	protected float resolution = 1.0f;
	protected Bundle smoother = new Bundle();

	public void setResponse(FloatTransform response) {
		this.response = response;
	}

	public void setWindowSize(int windowSize) {
		this.windowSize = windowSize;
	}

	// Frequency step between two samples
	public void setResolution(float resolution) {
		this.resolution = resolution;
	}

	public void filter(float[] values, int count) {
		// Only the first n samples are changed; sample i stands at frequency i * resolution, so
		// with 0.5 sample 4 is at 2.0.
		int n = Math.min(count, values.length);
		if (response != null && response.isEnabled()) {
			for (int i = 0; i < n; i++) {
				values[i] *= response.transform(i * resolution);
			}
		}
		if (windowSize > 1) {
			// The smoothing runs on a copy of the first n samples, so samples past n stay as they
			// are; a window of 1 or less skips it.
			float[] part = Arrays.copyOf(values, n);
			smoother.smooth(part, 0f, windowSize);
			System.arraycopy(part, 0, values, 0, n);
		}
	}
}
