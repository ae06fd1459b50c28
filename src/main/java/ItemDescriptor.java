// A new item of the project folder that the main menu registers: its flags and its name, written there as a properties file.
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;

public class ItemDescriptor {
	public TaskProperties properties = new TaskProperties();

	// the item's name: its text property
	public String getName() {
		// Returns the first String value in the map's iteration order, whatever its key, and an
		// empty name when there is none.
		for (Object value : properties.values.values()) {
			if (value instanceof String) return (String) value;
		}
		return "";
	}

	public void save(String path) throws Exception {
		Properties file = new Properties();
		for (Map.Entry<String, Object> entry : properties.values.entrySet()) {
			// Every value is written as its toString text, so flags and other non-string values
			// are stored as plain text.
			file.setProperty(entry.getKey(), entry.getValue().toString());
		}
		try (OutputStream out = new FileOutputStream(path)) {
			file.store(out, null);
		}
	}
}
