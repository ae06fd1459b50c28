import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

// A map from one or more int keys (a cell, an id, a key triple) to a value, kept in the order of insertion.
public class GridMap<T> {
	protected LinkedHashMap<List<Integer>, T> map = new LinkedHashMap<List<Integer>, T>();

	protected static List<Integer> key(int... keys) {
		Integer[] boxed = new Integer[keys.length];
		for (int i = 0; i < keys.length; i++) boxed[i] = keys[i];
		return Arrays.asList(boxed);
	}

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
