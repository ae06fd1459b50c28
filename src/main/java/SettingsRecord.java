/*
 * Keeps named string entries in a map that iterates in insertion order.
 */
import java.util.LinkedHashMap;

// A record of named settings (a source's type, owner, name, path and option) that is saved to the project database.
public class SettingsRecord {
	public LinkedHashMap<String, String> entries = new LinkedHashMap<String, String>();

	public SettingsRecord() {
	}
}
