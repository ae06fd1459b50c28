/*
 * Keeps no size of its own: callers track how many entries are in use and pass that count to sort.
 */
import java.util.Arrays;

// Growable list of int values set by index (row indexes, lengths, samples).
public class IntList {
	protected int[] values = new int[16];

	public void set(int index, long value) {
		if (index >= values.length) {
			// Grows to the larger of index + 1 and double the length; from 16, index 20 gives 32
			// and index 40 gives 41.
			values = Arrays.copyOf(values, Math.max(index + 1, values.length * 2));
		}
		values[index] = (int) value;
	}

	public int get(int index) {
		return values[index];
	}

	// Sorts the first count values in ascending order.
	public void sort(int count) {
		Arrays.sort(values, 0, count);
	}
}
