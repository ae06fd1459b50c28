// Named values of one processing step, kept while the step lives.
import java.util.HashMap;

public class SettingsStore {
	protected String key;
	/**
	 * Both kinds share one map, so putting a boolean under a name already used for a double
	 * replaces it.
	 */
	protected HashMap<String, Object> values = new HashMap<String, Object>();

	public SettingsStore(String key) {
		this.key = key;
	}

	public void put(String name, double value) {
		values.put(name, value);
	}

	public void put(String name, boolean value) {
		values.put(name, value);
	}

	public double get(String name, double fallback) {
		Object v = values.get(name);
		// A missing name, or a value of the other kind, gives the fallback: after put("g", true),
		// get("g", 1.0) returns 1.0.
		return (v instanceof Double) ? (Double) v : fallback;
	}

	public boolean get(String name, boolean fallback) {
		Object v = values.get(name);
		return (v instanceof Boolean) ? (Boolean) v : fallback;
	}
}
