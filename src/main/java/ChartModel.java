/*
 * Maps values to colours for a map or chart and counts them into a histogram over the same range.
 * A caller first gives setData the range collected from the layers, which sets the colour range
 * and clears the bins, and then feeds each value to addValue. setFixedRange freezes the range, and
 * resetRange returns to the data's range. colorFor and getColor turn a value or a bin into a
 * colour on a blue-to-red scale.
 */
import java.awt.Color;

// Colour scale of a map or chart: the value range shown in colour (fitted to the data unless fixed), the colour of a
// value, and a histogram of the values over that range.
public class ChartModel {
	protected double min = 0.0;
	protected double max = 1.0;
	protected double minValue = 0.0;
	protected double maxValue = 1.0;
	protected boolean fixedRange = false;
	protected int[] counts;

	public ChartModel() {
		this(50);
	}

	public ChartModel(int binCount) {
		// At least one bin, so a zero or negative count still gives a working histogram.
		counts = new int[Math.max(binCount, 1)];
	}

	public double getMin() {
		return min;
	}

	public double getMax() {
		return max;
	}

	public void setRange(double min, double max) {
		// A fixed range ignores every new range, including the ones that setData passes in.
		if (fixedRange) return;
		this.min = min;
		// Keeps max above min, so no division by max minus min is ever by zero; setRange(5, 5)
		// stores a max of 5.000000001.
		this.max = Math.max(max, min + 1.0E-9);
	}

	public void setFixedRange(boolean fixed) {
		fixedRange = fixed;
	}

	public boolean isFixedRange() {
		return fixedRange;
	}

	// back to the range of the data
	public void resetRange() {
		// Must be cleared before setRange, which would otherwise ignore the call.
		fixedRange = false;
		setRange(minValue, maxValue);
	}

	// the data range collected from the layers; the colour range follows it unless fixed; the histogram restarts
	public void setData(ChangeEvent2 values) {
		// An empty collector keeps the previous range, but the bins are cleared either way.
		if (values.isValid()) {
			minValue = values.getMin();
			maxValue = values.getMax();
			setRange(minValue, maxValue);
		}
		for (int i = 0; i < counts.length; i++) counts[i] = 0;
	}

	public void addValue(double value) {
		if (!accepts((float) value)) return;
		// With min 0, max 10 and 50 bins, value 3.3 gives 16.5, which falls in bin 16; a value
		// equal to max gives 50, which is outside and dropped below.
		int bin = (int) ((value - min) / (max - min) * counts.length);
		if (bin < 0 || bin >= counts.length) return;
		counts[bin]++;
	}

	// -9999 marks a missing value
	public boolean accepts(float value) {
		// The -9998.5 threshold rejects -9999 and anything below it while still accepting values
		// near it from above.
		return !Float.isNaN(value) && !Float.isInfinite(value) && value > -9998.5f;
	}

	public Color colorFor(float value) {
		double t = (value - min) / (max - min);
		// Values outside the range are clamped, so they take the end colours.
		t = Math.max(0.0, Math.min(1.0, t));
		// blue - cyan - green - yellow - red
		float hue = (float) (0.6667 * (1.0 - t));
		return Color.getHSBColor(hue, 1.0f, 1.0f);
	}

	public int getBinCount() {
		return counts.length;
	}

	public int getCount(int bin) {
		return counts[bin];
	}

	public int getMaxCount() {
		int m = 0;
		for (int i = 0; i < counts.length; i++) m = Math.max(m, counts[i]);
		return m;
	}

	public Color getColor(int bin) {
		// Each bin is drawn in the colour of its centre value: bin 0 of 50 over 0 to 10 uses the
		// colour of 0.1.
		return colorFor((float) (min + (bin + 0.5) * (max - min) / counts.length));
	}

	public double getMinValue() {
		return min;
	}

	public double getMaxValue() {
		return max;
	}
}
