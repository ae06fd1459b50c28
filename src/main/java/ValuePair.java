// Two values of one entry (a primary and a secondary value), or none.
public class ValuePair {
	/**
	 * false means the pair holds no values; both getters then give 0.0, the field default.
	 */
	protected boolean valid;
	protected double primaryValue;
	protected double secondaryValue;

	public ValuePair() {
		valid = false;
	}

	public ValuePair(double primaryValue, double secondaryValue) {
		this.primaryValue = primaryValue;
		this.secondaryValue = secondaryValue;
		// Any two values, NaN included, make a valid pair.
		valid = true;
	}

	public boolean isValid() {
		return valid;
	}

	public double getPrimaryValue() {
		return primaryValue;
	}

	public double getSecondaryValue() {
		return secondaryValue;
	}
}
