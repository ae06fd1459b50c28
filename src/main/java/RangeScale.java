// The sample range a page view draws: when enabled, only the samples from min to max; else each whole series.
public class RangeScale {
	protected boolean enabled = false;
	protected double min = 0;
	protected double max = 0;

	public void setRange(boolean enabled, double min, double max) {
		this.enabled = enabled;
		this.min = min;
		this.max = max;
	}

	/**
	 * When disabled, every value passes. When enabled, both ends are inclusive: with min 2 and max
	 * 5, the values 2 and 5 pass but 5.1 and NaN do not.
	 */
	public boolean contains(double value) {
		return !enabled || (value >= min && value <= max);
	}
}
