// Range collector: layers report the values they span along one axis (or of their value scale); min, max and a margin.
public class ChangeEvent2 {
	/**
	 * An empty collector starts with min above max, so isValid is false until the first finite
	 * value is included.
	 */
	protected double min = Double.MAX_VALUE;
	protected double max = -Double.MAX_VALUE;
	protected double spacing = 0.0;

	public void reset() {
		min = Double.MAX_VALUE;
		max = -Double.MAX_VALUE;
		spacing = 0.0;
	}

	public void include(double value) {
		// NaN and infinite values are skipped, so they never widen the range.
		if (Double.isNaN(value) || Double.isInfinite(value)) return;
		if (value < min) min = value;
		if (value > max) max = value;
	}

	public void setValues(double[] values) {
		if (values == null) return;
		for (int i = 0; i < values.length; i++) include(values[i]);
	}

	// margin added on each side when a view is fitted to this range, in percent of its span
	public void setSpacing(double percent) {
		// Keeps the largest margin any layer asked for; smaller requests do not lower it.
		spacing = Math.max(spacing, percent);
	}

	public boolean isValid() {
		return min <= max;
	}

	public double getMin() {
		return min;
	}

	public double getMax() {
		return max;
	}

	public double getSpacing() {
		return spacing;
	}

	// takes in the range of another collector
	public void extend(ChangeEvent2 other) {
		if (other == null || !other.isValid()) return;
		// Only the other range's two ends are taken in; its spacing is not.
		include(other.getMin());
		include(other.getMax());
	}

	// widens the range on each side by a percent of its span
	public void extend(double percent) {
		if (!isValid()) return;
		// For example, min 10, max 20 and 10 percent give a margin of 1, so the range becomes 9 to
		// 21.
		double margin = (max - min) * percent / 100.0;
		min -= margin;
		max += margin;
	}
}
