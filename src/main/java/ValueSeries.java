/*
 * Keeps a minimum, a maximum and a step together with a growing list of integers. The constructor
 * seeds the list with one value, and addValue appends further values with no range check.
 */
import java.util.ArrayList;

public class ValueSeries {
	public int minValue;
	public int maxValue;
	public int step;
	public ArrayList<Integer> values;
	final Settings owner;
	
	
	public ValueSeries(Settings s, int min, int max, int step, int v) {
		owner = s;
		values = new ArrayList<Integer>();
		minValue = min;
		maxValue = max;
		this.step = step;
		values.add(v);
	}
	
	public void addValue(int v) {
		values.add(v);
	}

}
