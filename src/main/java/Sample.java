// A named value measured at a point of a sample group.
public class Sample {
	/**
	 * Starts as an empty string rather than null.
	 */
	public String name = "";
	public double value;
}
