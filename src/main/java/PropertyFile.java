// A metadata file of key = value lines (java.util.Properties): typed puts, saved to a path.
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * Setting the same key again replaces the earlier value.
 */
public class PropertyFile {
	protected Properties properties = new Properties();

	public void putString(String key, String value) {
		properties.setProperty(key, value);
	}

	public void putBoolean(String key, boolean value) {
		properties.setProperty(key, Boolean.toString(value));
	}

	public void putInt(String key, int value) {
		properties.setProperty(key, Integer.toString(value));
	}

	public void save(String path) throws Exception {
		// Overwrites any existing file. The stream is closed in the finally block even when store
		// fails, and store still writes a timestamp comment line although no comment is given.
		FileOutputStream out = new FileOutputStream(path);
		try {
			properties.store(out, null);
		} finally {
			out.close();
		}
	}
}
