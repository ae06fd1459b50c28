// The values of a row job's rows around the current rows (reach rows to each side, the rows themselves left out):
// how many hold a value, whether the table's edge cut the window, whether a row without a value was met, their mean and
// the step a value may differ from the mean (three standard deviations).
public class RowNeighbours {
	public int primaryPoints;
	public boolean secondaryPoints;
	public boolean index;
	public double spanField;
	protected double deviation;
	final AbstractExporter owner;

	public RowNeighbours(AbstractExporter owner) {
		this.owner = owner;
	}

	public void update(int first, int last, int reach) throws Exception {
		primaryPoints = 0;
		// Example: first=2, last=3, reach=3 gives 2-3 < 0, so the window is marked as cut; it
		// covers rows 0..6 without rows 2 and 3, leaving rows 0, 1, 4, 5 and 6.
		secondaryPoints = first - reach < 0 || last + reach >= owner.table.getRowCount();
		index = false;
		double sum = 0;
		double squares = 0;
		for (int row = Math.max(0, first - reach); row <= Math.min(owner.table.getRowCount() - 1, last + reach); row++) {
			if (row >= first && row <= last) {
				continue;
			}
			double value = owner.valueOf(row);
			// NaN and any value at or below -9998 count as missing: they set the flag but add
			// nothing to the count or the sums.
			if (Double.isNaN(value) || value <= -9998) {
				index = true;
				continue;
			}
			primaryPoints++;
			sum += value;
			squares += value * value;
		}
		spanField = primaryPoints > 0 ? sum / primaryPoints : 0;
		// The variance is the mean of squares minus the squared mean. It is floored at 0 because
		// rounding can make it slightly negative. With no values, both the mean and the deviation
		// are 0, so advanceStep returns 0.
		deviation = primaryPoints > 0 ? Math.sqrt(Math.max(0, squares / primaryPoints - spanField * spanField)) : 0;
	}

	// the largest difference from the mean a value may have
	public double advanceStep() {
		return 3 * deviation;
	}
}
