// The corrections applied to a data-set row, added up.
public class Correction {
	public float total = 0.0f;
	public int count = 0;

	/**
	 * Sums the values and counts them; total / count is their mean once count is above zero.
	 */
	public void add(float value) {
		total += value;
		count++;
	}
}
