/*
 * Keeps a session's settings as one ConfigNode tree, loaded from and saved to a file named after
 * the session id. Children of the root hold the header, values, entries, properties, per-view
 * nodes and record layouts. A record layout is read from the tree into a RecordSource on first
 * request and cached, and save writes the cached layouts back before saving the tree. Edits to a
 * RecordSource therefore persist only through save. update reloads the tree but keeps the cache,
 * and close empties the cache and the tables.
 */
import java.io.File;
import java.util.HashMap;
import java.util.Map;

// The settings of a named session, kept as a settings file in the data folder: a header, path values and their entries, int properties, a settings node per view, the record layouts (RecordSource) by key, and the tables read with them.
public class Settings2 {
	public static int flag;

	public static final String FIRST = "first";
	public static final String SECOND = "second";
	public static final String THIRD = "third";
	public static final String FIRST_PATH = "firstPath";
	public static final String SECOND_PATH = "secondPath";
	public static final String THIRD_PATH = "thirdPath";
	public static final String FIRST_TAB = "firstTab";
	public static final String SECOND_TAB = "secondTab";
	public static final String ACCEPTABLES = "acceptables";
	public static final String COOKABLE_GROUPS = "cookableGroups";
	public static final String SERVABLE_GROUPS = "servableGroups";

	protected String path;
	protected ConfigNode root = new ConfigNode();
	protected HashMap<String, RecordSource> sources = new HashMap<String, RecordSource>();
	public HashMap<String, DataTable> tables = new HashMap<String, DataTable>();

	// a session file kept elsewhere: the subclass names it (its name, folder and path) and reads it
	protected String fileName;
	protected String basePath;
	protected boolean loaded;

	/**
	 * Leaves path null, so a subclass has to set it before update or save uses it.
	 */
	protected Settings2() {
	}

	public Settings2(String id) throws Exception {
		// For id "a" the file is a.session in the data folder.
		path = new File(AppContext2.getDataFolder(), id + ".session").getAbsolutePath();
		update();
	}

	public ConfigNode getHeader() {
		return root.getChild("header");
	}

	public void setValue(String key, String value) {
		root.getChild("values").put(key, value);
	}

	public SessionEntry getEntry(String key) {
		return new SessionEntry(root.getChild("entries").getChild(key));
	}

	public ConfigNode getProperties() {
		return root.getChild("properties");
	}

	// the settings node of a view
	public ConfigNode getConfig(String key) {
		return root.getChild("views").getChild(key);
	}

	// the record layout kept under the key
	public RecordSource getRecordSource(String key) {
		RecordSource source = sources.get(key);
		// A layout is built once per key. Later calls return the same object, even after update
		// has reloaded the tree.
		if (source == null) {
			source = new RecordSource();
			ConfigNode node = root.getChild("sources").getChild(key);
			// count gives how many numbered children "0", "1"... are read under the key. When
			// nothing is stored, the layout is empty.
			for (int i = 0; i < node.getInt("count", 0); i++) {
				ConfigNode item = node.getChild(Integer.toString(i));
				ParamDescriptor param = new ParamDescriptor();
				// Each attribute falls back to the ParamDescriptor's own default when it is
				// absent.
				param.name = item.getString("name", param.name);
				// valueOf throws when the stored type name is not a ValueType constant.
				param.dataType = ValueType.valueOf(item.getString("type", param.dataType.name()));
				param.startIndex = item.getInt("start", param.startIndex);
				param.endIndex = item.getInt("end", param.endIndex);
				param.enabled = item.getBoolean("enabled", param.enabled);
				param.missingValue = item.getInt("missing", param.missingValue);
				source.getParams().add(param);
			}
			sources.put(key, source);
		}
		return source;
	}

	// writes the settings, with the record layouts, to the file
	public void save() throws Exception {
		for (Map.Entry<String, RecordSource> entry : sources.entrySet()) {
			ConfigNode node = root.getChild("sources").getChild(entry.getKey());
			// Only layouts requested since construction or close are written. If a layout shrank,
			// children past the new count stay in the tree, but reads stop at count and never
			// return them.
			node.put("count", entry.getValue().getParams().size());
			for (int i = 0; i < entry.getValue().getParams().size(); i++) {
				ParamDescriptor param = entry.getValue().getParams().get(i);
				ConfigNode item = node.getChild(Integer.toString(i));
				item.put("name", param.name);
				item.put("type", param.dataType.name());
				item.put("start", param.startIndex);
				item.put("end", param.endIndex);
				item.put("enabled", param.enabled);
				item.put("missing", param.missingValue);
			}
		}
		root.save(path);
	}

	// reads the settings again from the file (when there is one); the record layouts in use are kept (save writes them)
	public void update() throws Exception {
		// Clearing first means that a missing file leaves an empty tree, not the previous
		// contents.
		root.clear();
		if (new File(path).isFile()) root.load(path);
	}

	// makes the folder the settings file goes in
	public void build() {
		FileUtils.createFolder(FileUtils.parentOf(path));
	}

	// the record layout a view's table reads its files with
	public RecordSource getPrimaryState(String key) {
		return getRecordSource(key);
	}

	// the file last selected in a view
	public String getSecondaryState(String key) {
		return getConfig(key).getString("selection", "");
	}

	// keeps the file selected in a view and writes the settings
	public void saveSelection(String key, String value) throws Exception {
		// null is stored as "", which is also the default getSecondaryState returns for an absent
		// key, so the two read back alike.
		getConfig(key).put("selection", value == null ? "" : value);
		// This writes the whole tree and every cached record layout, not just the selection.
		save();
	}

	public void close() {
		sources.clear();
		tables.clear();
	}
}
