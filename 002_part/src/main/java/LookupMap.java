// A map from a key of three ints to a value (LayerIndex: layer, upper, lower to a layer index).
import java.util.HashMap;

public class LookupMap<T> {
	protected HashMap<String, T> map = new HashMap<String, T>();

	protected String key(int a, int b, int c) {
		return a + "/" + b + "/" + c;
	}

	public void put(T value, int a, int b, int c) {
		map.put(key(a, b, c), value);
	}

	// the value of the key, null when the key is not there
	public T get(int a, int b, int c) {
		return map.get(key(a, b, c));
	}

	public boolean contains(int a, int b, int c) {
		return map.containsKey(key(a, b, c));
	}
}
