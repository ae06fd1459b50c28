import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

// A profile document: layer rows (CategoryRow) over the project's first (primary) and second (secondary) tables, the selected location, and the names of its results; kept as a settings file, with the list of recent documents.
public class Config {
	public static int abortFlag;
	public static int controlFlag;
	public static boolean flag;
	public static int guardFlag;
	public static int guardLevel;
	public static int loopFlag;
	public static int loopGuard;
	public static int stopEarly;
	public static boolean stopFlag;
	public static boolean strict;
	public static int variant;

	protected static final String EXTENSION = ".profile";

	protected String path = "";
	protected String name = "";
	protected double amount = 0.0;
	protected String primaryName = "";
	protected String secondaryName = "";
	protected ArrayList<CategoryRow> rows = new ArrayList<CategoryRow>();
	protected Setting setting = new Setting();
	protected ArrayList<Titled> listeners = new ArrayList<Titled>();

	public Config() {
	}

	// the document saved at the path, which becomes the most recent one
	public Config(String path) throws Exception {
		this.path = path;
		ConfigNode node = new ConfigNode();
		node.load(path);
		name = node.getString("name", new File(path).getName());
		amount = node.getDouble("amount", 0.0);
		primaryName = node.getString("primaryName", "");
		secondaryName = node.getString("secondaryName", "");
		int count = node.getInt("rows", 0);
		for (int i = 0; i < count; i++) {
			ConfigNode child = node.getChild(Integer.toString(i));
			CategoryRow row = new CategoryRow(Category2.valueOf(child.getString("type", Category2.Free.name())), this);
			row.name = child.getString("name", "");
			row.code = child.getInt("code", i);
			row.description = child.getString("description", "");
			rows.add(row);
		}
		addRecentPath(path);
		AppContext2.getInstance().projectPath = path;
	}

	public static Config create() {
		return new Config();
	}

	///////////////////////////////////////////////// documents

	// the paths of the documents opened last, the newest first
	public static ArrayList<String> getRecentPaths() {
		String value = AppContext2.getInstance().getSetting("recentProfiles", "");
		ArrayList<String> paths = new ArrayList<String>();
		if (value.length() > 0) paths.addAll(Arrays.asList(value.split("\n")));
		return paths;
	}

	protected static void addRecentPath(String path) {
		ArrayList<String> paths = getRecentPaths();
		paths.remove(path);
		paths.add(0, path);
		while (paths.size() > 10) paths.remove(paths.size() - 1);
		AppContext2.getInstance().putSetting("recentProfiles", String.join("\n", paths));
		AppContext2.getInstance().saveSettings();
	}

	public static boolean isValidPath(String path) {
		return path != null && path.length() > 0 && new File(path).isFile();
	}

	// the file of the document of that name in the data folder
	protected static String pathOf(String name) {
		return new File(AppContext2.getDataFolder(), name + EXTENSION).getAbsolutePath();
	}

	public static boolean nameExists(String name) {
		return new File(pathOf(name)).exists();
	}

	public String getPath() {
		return path;
	}

	// names the document and saves it under that name in the data folder
	public void setName(String name) throws Exception {
		this.name = name;
		this.path = pathOf(name);
		save();
		addRecentPath(path);
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	// the names of the results in the primary and secondary tables
	public void setNames(String primary, String secondary) throws Exception {
		this.primaryName = primary;
		this.secondaryName = secondary;
		if (path.length() > 0) save();
		fireChange();
	}

	protected void save() throws Exception {
		ConfigNode node = new ConfigNode();
		node.put("name", name);
		node.put("amount", amount);
		node.put("primaryName", primaryName);
		node.put("secondaryName", secondaryName);
		node.put("rows", rows.size());
		for (int i = 0; i < rows.size(); i++) {
			ConfigNode child = node.getChild(Integer.toString(i));
			CategoryRow row = rows.get(i);
			child.put("type", row.type.name());
			child.put("name", row.name);
			child.put("code", row.code);
			child.put("description", row.description);
		}
		node.save(path);
	}

	public void addListener(Titled listener) {
		listeners.add(listener);
	}

	protected void fireChange() {
		for (Titled listener : new ArrayList<Titled>(listeners)) {
			listener.onChange(this, null);
		}
	}

	public void dispose() {
		listeners.clear();
	}

	@Override
	public String toString() {
		return name;
	}

	///////////////////////////////////////////////// layer rows

	public void addRow(CategoryRow row) {
		rows.add(row);
	}

	public int getLayerCount() {
		return rows.size();
	}

	public CategoryRow getLayer(int index) {
		return rows.get(index);
	}

	protected int indexOf(CategoryRow row) {
		return rows.indexOf(row);
	}

	// the table column that holds a layer row's values of the category
	public String getColumnKey(int index, Category category) {
		return getLayer(index).getName() + "_" + category.name();
	}

	///////////////////////////////////////////////// tables

	public DataTable getPrimaryTable() {
		return AppContext.getInstance().getFirstTable();
	}

	public DataTable getSecondaryTable() {
		return AppContext.getInstance().getSecondTable();
	}

	public int getPrimaryCount() {
		return getPrimaryTable().getRowCount();
	}

	public int getSecondaryCount() {
		return getSecondaryTable().getRowCount();
	}

	// the selected location: a row of the primary table (enabled) or of the secondary table
	public Setting getSetting() {
		return setting;
	}

	public void selectLocation(int index, boolean primary) {
		setting.index = index;
		setting.enabled = primary;
		fireChange();
	}

	protected DataTable[] tables() {
		return new DataTable[] { getPrimaryTable(), getSecondaryTable() };
	}

	// sets the column (a Double column, added where missing) to the value in both tables
	public void fillColumn(String column, double value) throws Exception {
		for (DataTable table : tables()) {
			table.fillColumn(table.addColumn(column, ValueType.Double), value);
		}
	}

	public void offsetColumn(String column, double amount) throws Exception {
		for (DataTable table : tables()) {
			if (!table.hasColumn(column)) continue;
			int index = table.getColumnIndex(column);
			for (int row = 0; row < table.getRowCount(); row++) {
				if (!table.isMissing(row, index)) table.setDouble(row, index, table.getDouble(row, index) + amount);
			}
		}
	}

	// keeps the column's values in both tables between the limits (see Checks.apply)
	public void limitColumn(String column, double min, double max, Mode2 mode) throws Exception {
		Checks.apply(column, min, max, mode);
	}

	// the mean of the column's values between the limits over both tables (0 when there are none)
	public double getColumnMean(String column, double min, double max) throws Exception {
		double sum = 0.0;
		int count = 0;
		for (DataTable table : tables()) {
			if (!table.hasColumn(column)) continue;
			int index = table.getColumnIndex(column);
			for (int row = 0; row < table.getRowCount(); row++) {
				if (table.isMissing(row, index)) continue;
				double value = table.getDouble(row, index);
				if (value < min || value > max) continue;
				sum += value;
				count++;
			}
		}
		return count > 0 ? sum / count : 0.0;
	}
}
