// Named values collected by a dialog, kept by key.
import java.util.HashMap;
import java.util.Map;

public class ParameterRecord {
	/**
	 * Keys are unique; putting a key again replaces its value.
	 */
	public Map<String, Object> entries = new HashMap<String, Object>();
}
