/*
 * Settings are kept as strings and parsed by the typed getters, which return the given default
 * when a key is missing or its text does not parse. load reads a flat properties file and splits
 * each key on '/' into child nodes, and save flattens the tree back the same way, so the two
 * round-trip. clear empties the tree but keeps every child node, so a node taken by getChild
 * before a reload sees the newly loaded values.
 */
import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

// A tree of named settings: text values by key and named child nodes, loaded from and saved to a properties file.
public class ConfigNode {
	protected LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();
	protected LinkedHashMap<String, ConfigNode> children = new LinkedHashMap<String, ConfigNode>();

	public ConfigNode() {
	}

	// the child node of that name, made when there is none yet
	public ConfigNode getChild(String name) {
		ConfigNode child = children.get(name);
		if (child == null) {
			child = new ConfigNode();
			children.put(name, child);
		}
		return child;
	}

	public String getString(String key, String def) {
		String value = values.get(key);
		return value == null ? def : value;
	}

	public int getInt(String key, int def) {
		try {
			String value = values.get(key);
			// Parsed as a double and then truncated, so "3.7" gives 3.
			return value == null ? def : (int) Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public double getDouble(String key, double def) {
		try {
			String value = values.get(key);
			return value == null ? def : Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public boolean getBoolean(String key, boolean def) {
		String value = values.get(key);
		// Boolean.parseBoolean makes any text other than "true", in any letter case, read as
		// false.
		return value == null ? def : Boolean.parseBoolean(value);
	}

	public Color getColor(String key, Color def) {
		try {
			String value = values.get(key);
			// The text is a signed ARGB integer, read with its alpha, so opaque red is stored as
			// -65536.
			return value == null ? def : new Color(Integer.parseInt(value), true);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public void put(String key, String value) {
		values.put(key, value);
	}

	public void put(String key, int value) {
		values.put(key, Integer.toString(value));
	}

	public void put(String key, double value) {
		values.put(key, Double.toString(value));
	}

	public void put(String key, boolean value) {
		values.put(key, Boolean.toString(value));
	}

	public void setColor(String key, Color color) {
		values.put(key, Integer.toString(color.getRGB()));
	}

	// a file that is not there yet leaves the node empty
	public void load(String path) throws Exception {
		Properties properties = new Properties();
		// A file that does not exist leaves the properties empty, so the node is only cleared.
		if (new File(path).exists()) {
			try (InputStream in = new FileInputStream(path)) {
				properties.load(in);
			}
		}
		// Cleared only after a successful read, so a read that throws leaves the node as it was.
		clear();
		read(properties);
	}

	// empties this node and its children, which stay: nodes held elsewhere keep reading the tree
	public void clear() {
		values.clear();
		for (ConfigNode child : children.values()) child.clear();
	}

	public void save(String path) throws Exception {
		try (OutputStream out = new FileOutputStream(path)) {
			write().store(out, null);
		}
	}

	// the whole tree as flat properties: a child's keys stand under "child/"
	protected Properties write() {
		Properties properties = new Properties();
		write(properties, "");
		return properties;
	}

	protected void write(Properties properties, String prefix) {
		for (Map.Entry<String, String> entry : values.entrySet()) {
			properties.setProperty(prefix + entry.getKey(), entry.getValue());
		}
		for (Map.Entry<String, ConfigNode> entry : children.entrySet()) {
			// Prefixes nest: key k in child a of child b is written as "b/a/k".
			entry.getValue().write(properties, prefix + entry.getKey() + "/");
		}
	}

	protected void read(Properties properties) {
		for (String name : properties.stringPropertyNames()) {
			ConfigNode node = this;
			String key = name;
			int slash;
			// Each '/' steps into a child, made when needed: "view/colors/bg" sets key bg in child
			// colors of child view.
			while ((slash = key.indexOf('/')) >= 0) {
				node = node.getChild(key.substring(0, slash));
				key = key.substring(slash + 1);
			}
			node.values.put(key, properties.getProperty(name));
		}
	}
}
