/*
 * Holds a key order and a key-to-secondary map, compares them as a whole and hands out copies.
 * getPattern returns a new list, so callers cannot reorder the keys in place.
 */
import java.util.ArrayList;
import java.util.HashMap;

// Sequence of a data set: its ordered primary keys and the secondary key that goes with each.
public class Formatter {
	protected ArrayList<String> keys = new ArrayList<String>();
	protected HashMap<String, String> secondary = new HashMap<String, String>();

	public boolean matches(Formatter other) {
		// Two formatters match only when their keys are in the same order and every secondary pair
		// is equal.
		return other != null && keys.equals(other.keys) && secondary.equals(other.secondary);
	}

	public Formatter copy() {
		Formatter result = new Formatter();
		result.keys.addAll(keys);
		result.secondary.putAll(secondary);
		return result;
	}

	public ArrayList<String> getPattern() {
		return new ArrayList<String>(keys);
	}

	public String format(String key) {
		String value = secondary.get(key);
		// A key without a secondary gives an empty string, never null.
		return value == null ? "" : value;
	}
}
