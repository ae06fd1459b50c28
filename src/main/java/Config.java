/*
 * The path constructor reads a profile's name, amount, result names and layer rows from a settings
 * node, and save writes the same keys, with rows as numbered child nodes 0 to rows-1. Opening or
 * renaming a document moves its path to the front of a recent list, at most ten long, kept in the
 * application settings. Both project tables are fetched from the application context on every
 * call, and the column helpers loop over the two of them. Changes reach Titled listeners and,
 * through the ListModel side, list views by way of fireChange.
 */
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

// A profile document: layer rows (CategoryRow) over the project's first (primary) and second (secondary) tables, the selected location, and the names of its results; kept as a settings file, with the list of recent documents.
public class Config implements ListModel<CategoryRow> {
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
	/**
	 * Titled listeners, told with the document as source; those that are also Listener are handed
	 * the name as well.
	 */
	protected ArrayList<Titled> listeners = new ArrayList<Titled>();
	protected ArrayList<ListDataListener> listListeners = new ArrayList<ListDataListener>();
	protected ColumnNotifier changeNotifier = new ColumnNotifier();

	public Config() {
	}

	// the document saved at the path, which becomes the most recent one
	public Config(String path) throws Exception {
		this.path = path;
		ConfigNode node = new ConfigNode();
		node.load(path);
		// Without a stored name the file name is used, extension included.
		name = node.getString("name", new File(path).getName());
		amount = node.getDouble("amount", 0.0);
		primaryName = node.getString("primaryName", "");
		secondaryName = node.getString("secondaryName", "");
		int count = node.getInt("rows", 0);
		for (int i = 0; i < count; i++) {
			ConfigNode child = node.getChild(Integer.toString(i));
			// A missing type means Free; an unknown type name makes valueOf throw, so the whole
			// constructor fails.
			CategoryRow row = new CategoryRow(Category2.valueOf(child.getString("type", Category2.Free.name())), this);
			row.name = child.getString("name", "");
			// A row without a code gets its position as code.
			row.code = child.getInt("code", i);
			row.description = child.getString("description", "");
			rows.add(row);
		}
		// The path joins the recent list only after every row has been read, so a file that fails
		// to load is not added.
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
		// Paths are separated by newlines; an empty setting gives an empty list and not a list
		// holding one empty path.
		if (value.length() > 0) paths.addAll(Arrays.asList(value.split("\n")));
		return paths;
	}

	protected static void addRecentPath(String path) {
		ArrayList<String> paths = getRecentPaths();
		// Removing first means that reopening a document moves its entry to the front without a
		// duplicate; the oldest entries beyond ten are dropped.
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
		// The name "site" gives the absolute path of site.profile in the data folder.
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
		// A save that throws leaves the recent list unchanged, since the list is updated only
		// after it.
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
		// A document without a path is only announced, not written.
		if (path.length() > 0) save();
		fireChange();
	}

	protected void save() throws Exception {
		ConfigNode node = new ConfigNode();
		node.put("name", name);
		node.put("amount", amount);
		node.put("primaryName", primaryName);
		node.put("secondaryName", secondaryName);
		// The constructor reads exactly this many numbered children back.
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
		// Both loops go over copies, so a listener may add or remove listeners while being told.
		for (Titled listener : new ArrayList<Titled>(listeners)) {
			listener.onChange(this, null);
			if (listener instanceof Listener) ((Listener) listener).handle(this, name);
		}
		for (ListDataListener listener : new ArrayList<ListDataListener>(listListeners)) {
			// The whole row range is reported as changed.
			listener.contentsChanged(new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, rows.size()));
		}
	}

	public void dispose() {
		// Only the Titled listeners are dropped; list data listeners stay registered.
		listeners.clear();
	}

	@Override
	public String toString() {
		return name;
	}

	///////////////////////////////////////////////// layer rows

	public void addRow(CategoryRow row) {
		// Neither saves nor notifies; the caller must do so.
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
		// A row named Sand and a category constant named C give the column Sand_C.
		return getLayer(index).getName() + "_" + category.name();
	}

	///////////////////////////////////////////////// tables

	public DataTable getPrimaryTable() {
		// Fetched on each call, never cached here.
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
		// The setting's enabled flag records which table the index is in: true for the primary
		// table.
		setting.enabled = primary;
		fireChange();
	}

	protected DataTable[] tables() {
		return new DataTable[] { getPrimaryTable(), getSecondaryTable() };
	}

	// sets the column (a Double column, added where missing) to the value in both tables
	public void fillColumn(String column, double value) throws Exception {
		for (DataTable table : tables()) {
			// addColumn gives the index to fill, so a table that lacks the column gets a new one.
			table.fillColumn(table.addColumn(column, ValueType.Double), value);
		}
	}

	public void offsetColumn(String column, double amount) throws Exception {
		for (DataTable table : tables()) {
			// Tables without the column are skipped, and missing cells stay missing.
			if (!table.hasColumn(column)) continue;
			int index = table.getColumnIndex(column);
			for (int row = 0; row < table.getRowCount(); row++) {
				if (!table.isMissing(row, index)) table.setDouble(row, index, table.getDouble(row, index) + amount);
			}
		}
	}

	// keeps the column's values in both tables between the limits (see Checks.apply)
	public void limitColumn(String column, double min, double max, Mode2 mode) throws Exception {
		// Only the column and limits are passed; the tables are not handed over.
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
				// Both limits are inclusive: values 1, 5 and 9 with limits 2 and 9 give a mean of
				// 7.
				if (value < min || value > max) continue;
				sum += value;
				count++;
			}
		}
		return count > 0 ? sum / count : 0.0;
	}

	///////////////////////////////////////////////// the rows as a list

	@Override
	public int getSize() {
		return rows.size();
	}

	@Override
	public CategoryRow getElementAt(int index) {
		return rows.get(index);
	}

	@Override
	public void addListDataListener(ListDataListener listener) {
		listListeners.add(listener);
	}

	@Override
	public void removeListDataListener(ListDataListener listener) {
		listListeners.remove(listener);
	}

	///////////////////////////////////////////////// values and layers

	// tells the views that a column of one of the tables was rewritten
	public ColumnNotifier getChangeNotifier() {
		return changeNotifier;
	}

	// the mean of a column over the primary rows and over the secondary rows (not valid when neither table has a value)
	public ValuePair getColumnMeans(String column) throws Exception {
		double[] means = new double[2];
		int found = 0;
		DataTable[] tables = tables();
		for (int t = 0; t < 2; t++) {
			DataTable table = tables[t];
			if (!table.hasColumn(column)) continue;
			int index = table.getColumnIndex(column);
			double sum = 0.0;
			int count = 0;
			for (int row = 0; row < table.getRowCount(); row++) {
				if (table.isMissing(row, index)) continue;
				sum += table.getDouble(row, index);
				count++;
			}
			// A table without values leaves its mean at 0; found counts only tables that had one,
			// so primary empty and secondary averaging 3 give the pair (0, 3).
			if (count == 0) continue;
			means[t] = sum / count;
			found++;
		}
		if (found == 0) return new ValuePair();
		return new ValuePair(means[0], means[1]);
	}

	// the surface (top of the first layer) over the primary and the secondary rows
	public ValuePair getTopEvent() throws Exception {
		// The column of the first layer is named by Options2.
		return getColumnMeans(Options2.layerColumnName(0));
	}

	// the column shown as the map layer of a row's values of one category (the row found by its code)
	public String getLayerId(int code, int valueCode) {
		for (int i = 0; i < rows.size(); i++) {
			// valueCode picks a category by its position and must be in range; no row with the
			// code gives the empty string.
			if (rows.get(i).getCode() == code) return getColumnKey(i, Category.values()[valueCode]);
		}
		return "";
	}

	// the other numeric columns of the primary table, which can be shown as map layers too
	public ArrayList<String> getLayerNames() throws Exception {
		ArrayList<String> names = new ArrayList<String>();
		DataTable table = getPrimaryTable();
		ArrayList<String> keys = new ArrayList<String>();
		for (int i = 0; i < rows.size(); i++) {
			// Every column that belongs to a layer row, in any category, is gathered here so that
			// it can be left out below.
			for (Category category : Category.values()) keys.add(getColumnKey(i, category));
		}
		// Starts at 2 to skip the two position columns.
		for (int column = 2; column < table.getColumnCount(); column++) {
			ValueType type = table.getColumnType(column);
			// Only Double, Float and Int columns qualify; other numeric types such as Short are
			// left out.
			if (type != ValueType.Double && type != ValueType.Float && type != ValueType.Int) continue;
			String name = table.getColumnName(column);
			if (!keys.contains(name)) names.add(name);
		}
		return names;
	}

	// the point layer of the project table of that name, coloured by the column
	public LayerStyle getLayer(String table, String column) throws Exception {
		LayerStyle layer = Checks.getLayer(table);
		layer.setValueColumn(column);
		return layer;
	}

	// writes the value into the row's binding at every primary and secondary row the zone takes (all of them unless it is
	// kept inside or outside the project polygon); the tables' first two columns are the positions
	public void setValue(ValueLabel zone, CategoryRow row, ValueBinding binding, double value) throws Exception {
		Polygon polygon = zone.plot;
		// The polygon limits the rows only when a side is set and the polygon is valid; otherwise
		// every row of both tables is written.
		boolean usePolygon = zone.xSide != Mode2.NotUsed && polygon != null && polygon.isValid();
		DataTable[] tables = tables();
		for (int t = 0; t < 2; t++) {
			DataTable table = tables[t];
			for (int i = 0; i < table.getRowCount(); i++) {
				if (usePolygon) {
					boolean inside = polygon.contains(table.getDouble(i, 0), table.getDouble(i, 1));
					// Inside keeps rows in the polygon, and any other side that is used keeps the
					// rows outside it.
					if (inside != (zone.xSide == Mode2.Inside)) continue;
				}
				// The binding is addressed by row index; primary rows go through writeDouble and
				// secondary rows through writeDoubleAlt.
				if (t == 0) binding.writeDouble(i, value);
				else binding.writeDoubleAlt(i, value);
			}
			// Each table is marked dirty even when the polygon took none of its rows.
			table.setDirty(true);
		}
		fireChange();
	}
}
