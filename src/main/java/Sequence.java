// A velocity function picked at one point of a profile: (time, velocity) picks kept in time order; between picks the
// velocity is interpolated linearly, outside them the nearest pick holds.
import java.util.ArrayList;

public class Sequence {
	// the profile point the picks belong to
	public int point;
	// the pixel column the sequence was last drawn at (-1 when not drawn)
	public int position = -1;
	/**
	 * Each pick is {time, value}, kept sorted by time with no two picks at one time.
	 */
	protected ArrayList<double[]> picks = new ArrayList<double[]>();

	public Sequence(int point) {
		this.point = point;
	}

	public int size() {
		return picks.size();
	}

	public double getTime(int index) {
		return picks.get(index)[0];
	}

	public double getValue(int index) {
		return picks.get(index)[1];
	}

	// adds a pick, replacing one at the same time
	public void add(double time, double value) {
		int i = 0;
		while (i < picks.size() && picks.get(i)[0] < time) i++;
		// An equal time is replaced rather than duplicated, which also keeps the interpolation
		// divisor non-zero.
		if (i < picks.size() && picks.get(i)[0] == time) picks.remove(i);
		picks.add(i, new double[] { time, value });
	}

	public void remove(int index) {
		picks.remove(index);
	}

	public double valueAt(double time) {
		// With no picks, 0.0 is returned.
		if (picks.isEmpty()) return 0.0;
		if (time <= getTime(0)) return getValue(0);
		for (int i = 1; i < picks.size(); i++) {
			if (time <= getTime(i)) {
				// Example: picks (100, 1500) and (200, 2000) at time 150 give f = 0.5 and a value
				// of 1750.
				double f = (time - getTime(i - 1)) / (getTime(i) - getTime(i - 1));
				return getValue(i - 1) + f * (getValue(i) - getValue(i - 1));
			}
		}
		return getValue(picks.size() - 1);
	}
}
