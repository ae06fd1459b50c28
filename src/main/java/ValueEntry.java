// A numeric value to be ordered by ValueComparator.
public class ValueEntry {
	/**
	 * Public and unchecked: NaN and infinities are stored as given.
	 */
	public double value;
}
