// Branch count and branch angle (degrees) of one item of a data set.
public class BranchInfo {
	/**
	 * Set by BranchCalculator: the number of neighbouring rows, 0 to 2.
	 */
	public int count;
	/**
	 * In degrees; 0 unless count is 2.
	 */
	public float angle;
}
