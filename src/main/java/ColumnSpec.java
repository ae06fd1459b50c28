// A closed range of values that grows to include the values given to it (RangeList keeps a list of them).
public class ColumnSpec {
	/**
	 * Starts empty: min above max, so contains is false for every value until include is called.
	 */
	protected double min = Double.POSITIVE_INFINITY;
	protected double max = Double.NEGATIVE_INFINITY;

	public void include(double value) {
		if (value < min) min = value;
		if (value > max) max = value;
	}

	public boolean contains(double value) {
		return value >= min && value <= max;
	}
}
