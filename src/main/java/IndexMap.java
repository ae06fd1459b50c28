/*
 * A second put for the same key replaces its value. Since -9999 can be stored as a real value and
 * also marks a missing key, only containsKey tells the two apart.
 */
import java.util.HashMap;

// A map from int keys to int values, mostly from a key column's value to its row.
public class IndexMap {
	protected HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();

	public void put(int key, int value) {
		map.put(key, value);
	}

	public boolean containsKey(int key) {
		return map.containsKey(key);
	}

	// the value of the key, -9999 when the key is not there
	public int get(int key) {
		Integer value = map.get(key);
		if (value == null) return -9999;
		return value;
	}

	public int size() {
		return map.size();
	}
}
