// Range of the values the layers of a chart span along one axis, widened by a margin (weight, in percent of the span)
// on each side.
public class Axis extends ChangeEvent2 {
	protected double weight = 0.0;

	public void setWeight(double percent) {
		weight = percent;
	}

	@Override
	public double getMin() {
		// Lowers the bottom end by (weight + inherited spacing) percent of the span; e.g. min 0,
		// max 100, sum 5 gives -5.
		return min - 0.01 * (weight + spacing) * (max - min);
	}

	@Override
	public double getMax() {
		return max + 0.01 * (weight + spacing) * (max - min);
	}
}
