// Bounded cache of sampled series: keeps the last few arrays asked for by key, dropping the least recently used.
import java.util.LinkedHashMap;
import java.util.Map;

public class SampleCache {
	protected int capacity;
	protected LinkedHashMap<Object, double[]> entries;

	public SampleCache(int capacity) {
		// Capacity is at least 1, so a zero or negative request gives a one-entry cache.
		this.capacity = Math.max(capacity, 1);
		// Access order is on, so get also counts as use. After each put, the eldest entry is
		// dropped once the size exceeds capacity. Example with capacity 2: put A, put B, get A,
		// put C drops B.
		entries = new LinkedHashMap<Object, double[]>(16, 0.75f, true) {
			@Override
			protected boolean removeEldestEntry(Map.Entry<Object, double[]> eldest) {
				return size() > SampleCache.this.capacity;
			}
		};
	}

	public double[] get(Object key) {
		return entries.get(key);
	}

	public void put(Object key, double[] samples) {
		entries.put(key, samples);
	}

	public int size() {
		return entries.size();
	}
}
