/**
 * Accumulates weighted sums of (x, y) samples and fits a weighted least-squares line from them.
 * solve stores 1000 divided by the slope in scale and the intercept in offset, and it can run
 * after any number of accumulate calls.
 */
public class LinearFit {
	public double minX;
	public double minY;
	public double weightSum;
	public double sumXw;
	public double sumXXw;
	public double sumXYw;
	public double sumYw;
	public boolean solved;
	public double scale;
	public double offset;
	final EmptyMarker owner;

	public LinearFit(final EmptyMarker owner) {
		this.owner = owner;
		this.minX = 0.0;
		this.minY = 0.0;
		this.weightSum = 0.0;
		this.sumXw = 0.0;
		this.sumXXw = 0.0;
		this.sumXYw = 0.0;
		this.sumYw = 0.0;
		this.solved = false;
		this.scale = 1000.0;
		this.offset = 0.0;
	}

	public void accumulate(final double x, final double y, final double w) {
		// Weights below 0.001, including zero and negative ones, are raised to 0.001, so every
		// sample still counts a little.
		final double ww = Math.max(w, 0.001);
		this.weightSum += ww;
		this.sumXw += ww * x;
		this.sumXXw += ww * x * x;
		this.sumXYw += ww * x * y;
		this.sumYw += ww * y;
	}

	// Weighted least-squares line fit from the accumulated sums.
	public void solve() {
		try {
			this.solved = false;
			final double det = this.sumXw * this.sumXw - this.weightSum
					* this.sumXXw;
			// A near-zero determinant, as when every x is equal, leaves solved false and keeps the
			// previous scale and offset.
			if (Math.abs(det) < 1.0E-4) {
				return;
			}
			final double b1 = (this.sumYw * this.sumXw - this.weightSum
					* this.sumXYw)
					/ det;
			final double b2 = (this.sumXw * this.sumXYw - this.sumYw
					* this.sumXXw)
					/ det;
			// For samples (0,1) and (1,3) at weight 1, det is -1, the slope b1 is 2 and the
			// intercept b2 is 1, so scale becomes 500.
			this.scale = 1000.0 / b1;
			this.offset = b2;
			this.solved = true;
		} catch (Exception e) {
			ErrorLogger.log(e);
			this.solved = false;
		}
	}
}
