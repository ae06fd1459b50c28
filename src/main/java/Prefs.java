/*
 * Reads and writes values through AppContext2's settings under keys prefixed with prefs., turning
 * numbers and booleans into text and back. Every put writes the settings out. A list is stored as
 * one text with one item per line and is cached once read, so getList returns the same object
 * until putList replaces it.
 */
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.JTextField;

// The static store of the processing steps' settings: typed values and lists of text by key, kept in the application settings (saved on every change).
public class Prefs {
	protected static final String PREFIX = "prefs.";
	protected static HashMap<String, ArrayList<String>> lists = new HashMap<String, ArrayList<String>>();

	public static boolean contains(String key) {
		return AppContext2.getInstance().getSetting(PREFIX + key, (String) null) != null;
	}

	public static String getString(String key, String def) {
		return AppContext2.getInstance().getSetting(PREFIX + key, def);
	}

	public static double getDouble(String key, double def) {
		try {
			String value = getString(key, null);
			return value == null ? def : Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static int getInt(String key, int def) {
		try {
			String value = getString(key, null);
			// The value is parsed as a double and truncated toward zero, so 2.9 gives 2 and -2.9
			// gives -2; text that is not a number gives the default.
			return value == null ? def : (int) Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static boolean getBoolean(String key, boolean def) {
		String value = getString(key, null);
		// Only true, in any letter case, reads as true; other stored text reads as false, not as
		// the default.
		return value == null ? def : Boolean.parseBoolean(value);
	}

	// the list kept under the key (changes to it are kept until the program ends; putList stores it)
	public static synchronized ArrayList<String> getList(String key) {
		ArrayList<String> list = lists.get(key);
		if (list == null) {
			list = new ArrayList<String>();
			String value = getString(key, "");
			// An empty stored value yields an empty list, not a list with one empty item.
			if (value.length() > 0) list.addAll(Arrays.asList(value.split("\n")));
			lists.put(key, list);
		}
		return list;
	}

	public static void putString(String key, String value) {
		AppContext2.getInstance().putSetting(PREFIX + key, value);
		AppContext2.getInstance().saveSettings();
	}

	public static void putDouble(String key, double value) {
		putString(key, Double.toString(value));
	}

	public static void putInt(String key, int value) {
		putString(key, Integer.toString(value));
	}

	public static void putBoolean(String key, boolean value) {
		putString(key, Boolean.toString(value));
	}

	public static synchronized void putList(String key, ArrayList<String> values) {
		// The cache holds a copy, so later changes to the caller's list are not kept.
		lists.put(key, new ArrayList<String>(values));
		putString(key, String.join("\n", values));
	}

	// shows the stored number (or the default) in the field
	public static void initField(JTextField field, String key, int def) {
		// The stored text goes into the field unparsed; the default is used only when nothing is
		// stored.
		field.setText(getString(key, Integer.toString(def)));
	}
}
