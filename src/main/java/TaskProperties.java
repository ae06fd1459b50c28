// The input values handed to one background task by the dialog that queues it: text, flags and lists of text by key.
import java.util.ArrayList;
import java.util.HashMap;

public class TaskProperties {
	protected HashMap<String, Object> values = new HashMap<String, Object>();

	public void putString(String key, String value) {
		values.put(key, value);
	}

	public void putBoolean(String key, boolean value) {
		values.put(key, Boolean.valueOf(value));
	}

	public void putList(String key, ArrayList<String> list) {
		// Stores a copy, so later edits to the caller's list don't reach it.
		values.put(key, new ArrayList<String>(list));
	}

	public String getString(String key, String def) {
		Object value = values.get(key);
		// Any stored value is returned as text, so a stored flag reads back as "true" or "false".
		return value == null ? def : value.toString();
	}

	public boolean getBoolean(String key, boolean def) {
		Object value = values.get(key);
		// Only a stored flag counts; the text "true" under the key still gives the default.
		return value instanceof Boolean ? ((Boolean) value).booleanValue() : def;
	}

	@SuppressWarnings("unchecked")
	public ArrayList<String> getList(String key) {
		Object value = values.get(key);
		// A missing key gives a new empty list; a stored list is returned itself, not copied.
		return value instanceof ArrayList ? (ArrayList<String>) value : new ArrayList<String>();
	}
}
