/*
 * Turns each call's ints into an IntTuple and looks it up through IntTuple's equality, so an entry
 * is reached again only with a key built from the same ints. The LinkedHashMap keeps
 * first-insertion order, which getGroups copies into a new list.
 */
import java.util.ArrayList;
import java.util.LinkedHashMap;

// A map from one to four int keys (a cell, an id, a key triple: an IntTuple) to a value, kept in the order of insertion.
public class GridMap<T> {
	protected LinkedHashMap<IntTuple, T> map = new LinkedHashMap<IntTuple, T>();

	/**
	 * Ints past the fourth are ignored; a call with no ints falls through to keys[0] and throws
	 * ArrayIndexOutOfBoundsException.
	 */
	protected static IntTuple key(int... keys) {
		if (keys.length == 1) return new IntTuple(keys[0]);
		if (keys.length == 2) return new IntTuple(keys[0], keys[1]);
		if (keys.length == 3) return new IntTuple(keys[0], keys[1], keys[2]);
		return new IntTuple(keys[0], keys[1], keys[2], keys[3]);
	}

	/**
	 * Putting an existing key replaces its value but keeps its first position in the order.
	 */
	public void put(T value, int... keys) {
		map.put(key(keys), value);
	}

	public T get(int... keys) {
		return map.get(key(keys));
	}

	public boolean contains(int... keys) {
		return map.containsKey(key(keys));
	}

	public void clear() {
		map.clear();
	}

	public int getCount() {
		return map.size();
	}

	// the values, in the order they were put
	public ArrayList<T> getGroups() {
		return new ArrayList<T>(map.values());
	}
}
