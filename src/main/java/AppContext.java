// The project's application state, one instance for the program.
public class AppContext {
	public static boolean active;
	public static boolean countEnabled;
	public static boolean countInstances;
	public static boolean counterEnabled;
	public static boolean countingEnabled;
	public static boolean debugMode;
	public static boolean debugToggle;
	public static boolean flag;
	public static boolean flagSwitch;
	public static boolean globalFlag;
	public static boolean guardState;
	public static boolean integrityFlag;
	public static boolean invertFlag;
	public static boolean logEnabled;
	public static boolean logErrors;
	public static boolean ready;
	public static boolean toggleEnabled;
	public static boolean toggleFlag;
	public static boolean toggleState;
	public static boolean toggled;
	public static boolean traceFlag;
	public static boolean trackCalls;

	public String selectedName;

	/**
	 * Created on the first getInstance call and then shared by every caller.
	 */
	protected static AppContext instance;

	protected double limit = 5000.0;
	/**
	 * ActionType must declare at least one constant; otherwise values()[0] throws while the
	 * instance is being built.
	 */
	protected ActionType action = ActionType.values()[0];

	// makes sure the application state exists before a view works on it
	public static void check() {
		getInstance();
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance; later calls return
	 * that same object.
	 */
	public static synchronized AppContext getInstance() {
		if (instance == null) {
			instance = new AppContext();
		}
		return instance;
	}

	/**
	 * Both are built on first use by getGrid and getDataSet and reused after that. Their accessors
	 * are synchronized on this instance.
	 */
	protected Grid grid;
	protected DataSet dataSet;

	// the open project: its database and its tables
	public static Project getProject() {
		return Project.getInstance();
	}

	public DataStore getDataStore() {
		return getProject().getStore();
	}

	// opens the project database when it is not open yet
	public void ensureReady() {
		// getStore is called only for its side effect; its result is discarded.
		getProject().getStore();
	}

	public boolean isDatabaseOpen() {
		return getProject().isOpen();
	}

	public DataTable getFirstTable() {
		return getProject().getFirstTable();
	}

	public DataTable getSecondTable() {
		return getProject().getSecondTable();
	}

	// the name of the project's main table
	public String getCurrentTableName() throws Exception {
		return getProject().getTable().getName();
	}

	// adds a number column of this name to the first and second tables where they lack it, filled with the default
	public void addColumn(String name, double fallback) throws Exception {
		// Both tables are visited. A null table is skipped, and so is one that already has the
		// column, so repeated calls add no duplicate and keep existing values.
		for (DataTable table : new DataTable[] { getFirstTable(), getSecondTable() }) {
			if (table == null || table.hasColumn(name)) continue;
			int col = table.addColumn(name, ValueType.Double);
			// A default registered with setDefault wins over the fallback. Example:
			// setDefault("depth", 3.0) followed by addColumn("depth", 0.0) fills every row with
			// 3.0.
			for (int r = 0; r < table.getRowCount(); r++) table.setDouble(r, col, defaults.getOrDefault(name, fallback));
		}
	}

	// the value a column of this name is filled with when added
	protected java.util.HashMap<String, Double> defaults = new java.util.HashMap<String, Double>();

	/**
	 * A later call for the same name replaces the earlier value. It only affects columns added
	 * afterwards; filled columns keep their values.
	 */
	public void setDefault(String name, double value) {
		defaults.put(name, value);
	}

	// the row of each key (the first column's value) of the first and second tables
	public IndexMap getFirstIndex() throws Exception {
		// Unlike addColumn, there is no null check here, so the first (or second) table must
		// exist.
		return getFirstTable().buildIndex();
	}

	public IndexMap getSecondIndex() throws Exception {
		return getSecondTable().buildIndex();
	}

	// writes the project's changed tables to the database
	public void commitChanges() throws Exception {
		getProject().commit();
	}

	public void setDirty(boolean dirty) throws Exception {
		getProject().setDirty(dirty);
	}

	// tells the views that the project's tables changed
	public void refresh() {
		// The event carries no payload, so listeners cannot tell which table changed.
		EventBus.post(EventType.ColumnsModified, this, null);
	}

	// the folder (with a trailing separator) of the project's settings files
	public String getSettingsPrefix() {
		// The separator is appended so that callers add a bare file name.
		return AppContext2.getDataFolder() + java.io.File.separator;
	}

	// a new grid of the project's geometry (the grid settings)
	public Grid newGrid() {
		AppContext2 settings = AppContext2.getInstance();
		// Every call builds a fresh Grid from the current settings. The defaults are a 25 × 25
		// cell at origin 0,0 with 100 columns and 100 rows. The column and row settings are cast
		// to int, so "100.7" gives 100.
		return new Grid(settings.getSetting("gridOriginX", 0.0), settings.getSetting("gridOriginY", 0.0), settings.getSetting("gridCellWidth", 25.0),
				settings.getSetting("gridCellHeight", 25.0), (int) settings.getSetting("gridColumns", 100.0), (int) settings.getSetting("gridRows", 100.0));
	}

	// whether the project's grid has been made
	public synchronized boolean hasGrid() {
		// Unlike getGrid, this never creates the grid, so callers can test for it without side
		// effects.
		return grid != null;
	}

	// the project's grid
	public synchronized Grid getGrid() {
		// The grid is fixed after the first call, so later changes to the grid settings do not
		// reach it.
		if (grid == null) grid = newGrid();
		return grid;
	}

	// the project's 3-D model on its grid, with depth slices of the grid settings
	public synchronized DataSet getDataSet() {
		if (dataSet == null) {
			AppContext2 settings = AppContext2.getInstance();
			Grid base = getGrid();
			// The volume is sized slices × rows × columns of the cached grid. With the default
			// settings that is 50 × 100 × 100 = 500,000 floats.
			float[][][] volume = new float[(int) settings.getSetting("gridSlices", 50.0)][base.getRowCount()][base.getColumnCount()];
			// The last two arguments are fresh grids from newGrid, separate objects from the
			// cached grid.
			dataSet = new DataSet(base, volume, settings.getSetting("gridSliceStart", 0.0), settings.getSetting("gridSliceStep", 10.0), newGrid(), newGrid());
		}
		return dataSet;
	}

	public double getLimit() {
		return limit;
	}

	public void setLimit(double limit) {
		this.limit = limit;
	}

	// The program's task list, run by a ProgressDialog given no list of its own.
	protected TaskList taskList = new TaskList();

	/**
	 * runTasks hands this same list to its ProgressDialog.
	 */
	public TaskList getTaskList() {
		return taskList;
	}

	public String getDisplayName() {
		return AppContext2.getSessionName();
	}

	// Runs one job in a progress window.
	public void runExport(AnalysisModule task) {
		// The job goes to the TaskController singleton; nothing else is done here.
		TaskController.getInstance().submit(task);
	}

	public ActionType getAction() {
		return action;
	}

	public void setAction(ActionType action) {
		this.action = action;
	}

	// The processing steps' models and display modes (the modes are kept in the application settings)
	protected ColorMapRegistry colorMaps = new ColorMapRegistry();

	public ColorMapRegistry getColorMapRegistry() {
		return colorMaps;
	}

	public boolean isAdvancedMode() {
		// These switches are read from the raw settings on every call. parseBoolean gives true
		// only for "true", in any letter case, and false for any other value or a missing one.
		return Boolean.parseBoolean(AppContext2.getInstance().settings.getProperty("advancedMode", "false"));
	}

	public boolean isSimpleMode() {
		return Boolean.parseBoolean(AppContext2.getInstance().settings.getProperty("simpleMode", "false"));
	}

	public boolean isHighQuality() {
		return Boolean.parseBoolean(AppContext2.getInstance().settings.getProperty("highQuality", "false"));
	}

	// The profile document of the session (the one opened last, else an empty one): its layers over the first and second tables.
	protected Config model;

	public synchronized Config getModel() {
		try {
			String path = AppContext2.getInstance().projectPath;
			// The profile is reloaded when none is held or when projectPath differs from the held
			// model's path. A path that is set but not an existing file gives an empty Config.
			// With projectPath null, a held model is kept.
			if (model == null || (path != null && !path.equals(model.path))) model = path != null && FileUtils.exists(path) ? new Config(path) : Config.create();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			// On a failure while loading, the held model is replaced by an empty one from
			// Config.create.
			model = Config.create();
		}
		return model;
	}

	public boolean isFullMode() {
		return Boolean.parseBoolean(AppContext2.getInstance().settings.getProperty("fullMode", "false"));
	}

	// the selected location of the profile (see Config.getSetting)
	public Setting settings() {
		// This goes through getModel, so it may reload the profile when projectPath has changed.
		return getModel().getSetting();
	}

	// property blocks laid out in their alternate arrangement
	public boolean usesAlternateLayout() {
		return Boolean.parseBoolean(AppContext2.getInstance().settings.getProperty("alternateLayout", "false"));
	}

	// maps drawn for large surveys: wider markers
	public boolean isLargeLayout() {
		return Boolean.parseBoolean(AppContext2.getInstance().settings.getProperty("largeLayout", "false"));
	}

	// point layers of the first and second tables (key, x, y, ...), shown
	public LayerStyle getPrimaryLayer() throws Exception {
		// The table must exist, because tableLayer reads its name.
		return tableLayer(getFirstTable());
	}

	public LayerStyle getSecondaryLayer() throws Exception {
		return tableLayer(getSecondTable());
	}

	protected LayerStyle tableLayer(DataTable table) throws Exception {
		LayerStyle layer = new LayerStyle();
		layer.setTable(table);
		layer.setName(table.getName());
		// Columns 1 and 2 become the category and subcategory only when the table has at least
		// three columns; narrower tables give a layer without them.
		if (table.getColumnCount() >= 3) {
			layer.setCategoryColumn(table.getColumnName(1));
			layer.setSubcategoryColumn(table.getColumnName(2));
		}
		layer.visible = true;
		return layer;
	}

	// the points of the first and second tables as sample groups: one group per row, keyed by the row's key (first
	// column), at its position (the next two columns), the other number columns as its samples
	public GridMap<SampleGroup> getPrimaryMap() throws Exception {
		return sampleGroups(getFirstTable());
	}

	public GridMap<SampleGroup> getSecondaryMap() throws Exception {
		return sampleGroups(getSecondTable());
	}

	protected GridMap<SampleGroup> sampleGroups(DataTable table) throws Exception {
		GridMap<SampleGroup> map = new GridMap<SampleGroup>();
		// Key, x and y need three columns, so a narrower table gives an empty map.
		if (table.getColumnCount() < 3) return map;
		for (int row = 0; row < table.getRowCount(); row++) {
			// Rows with no key value produce no group.
			if (table.isMissing(row, 0)) continue;
			SampleGroup group = new SampleGroup();
			group.id = table.getInt(row, 0);
			group.x = table.getDouble(row, 1);
			group.y = table.getDouble(row, 2);
			for (int column = 3; column < table.getColumnCount(); column++) {
				ValueType type = table.getColumnType(column);
				// Text and Bool columns and missing cells give no sample. Groups of one table can
				// therefore hold different numbers of samples, and count records this group's
				// number.
				if (type == ValueType.Text || type == ValueType.Bool || table.isMissing(row, column)) continue;
				Sample sample = new Sample();
				sample.name = table.getColumnName(column);
				sample.value = table.getDouble(row, column);
				group.samples.add(sample);
			}
			group.count = group.samples.size();
			map.put(group, group.id);
		}
		return map;
	}

	// the surface sampled onto maps: the project's 3-D model at a depth
	public DataSet getSurface() {
		// This is the same object as getDataSet returns, and it is created if needed.
		return getDataSet();
	}

	// The data set shown last by the views of data sets; handing one over tells them (and, when asked, selects it).
	protected DataSet2 published;

	public DataSet2 getPublished() {
		return published;
	}

	public void publish(DataSet2 dataSet, boolean refresh, boolean select) {
		// The published set is replaced even when neither flag is set; the views are then not
		// told.
		published = dataSet;
		if (refresh) EventBus.post(EventType.TraceTableReloaded, this, dataSet);
		// This selects the first row, index 0.
		if (select) EventBus.selectRow(this, 0);
	}

	// tells the table views that a column of a table changed
	public void updateColumn(DataTable table, String column) {
		EventBus.post(EventType.ColumnsModified, table, column);
	}

	// The chart panel's branch option and the positions applied to rows (by row id) at the found offset: for a selected
	// (primary) row and for a marked (secondary) row
	public boolean branchOption;
	/**
	 * Keyed by row id. A later apply for the same id replaces the earlier position.
	 */
	protected java.util.HashMap<Integer, double[]> primaryPositions = new java.util.HashMap<Integer, double[]>();
	protected java.util.HashMap<Integer, double[]> secondaryPositions = new java.util.HashMap<Integer, double[]>();

	public void applyLigandTemplate(int id, double x, double y) {
		primaryPositions.put(id, new double[] { x, y });
	}

	public void applyProteinTemplate(int id, double x, double y) {
		secondaryPositions.put(id, new double[] { x, y });
	}

	/**
	 * Clearing also sets the data set's optimized flag to false; applying leaves that flag
	 * untouched.
	 */
	public void clearLigandTemplate(DataSet2 data, int id) {
		primaryPositions.remove(id);
		data.optimized = false;
	}

	public void clearProteinTemplate(DataSet2 data, int id) {
		secondaryPositions.remove(id);
		data.optimized = false;
	}

	// The project polygon (kept in the data folder) and the reference velocity of the corrections
	protected PolygonStore polygons = new PolygonStore();

	public PolygonStore getPolygons() {
		return polygons;
	}

	public Polygon getProjectPolygon() {
		return polygons.get();
	}

	public void commitPolygon() {
		polygons.commit();
	}

	public double getReferenceVelocity() {
		// Gives 2000.0 when the setting is missing or not a number, because the double overload of
		// getSetting catches the parse error.
		return AppContext2.getInstance().getSetting("referenceVelocity", 2000.0);
	}

	// The console whose log records what the commands did: the view manager's
	public Console getConsole() {
		return ViewManager.getInstance().getConsole();
	}

	// Profiles and trace processing (LwrsWidget, Transect, SemblanceTask, ScanTransforms); the switches and sizes are
	// application settings.
	public int getBandCount() {
		// The cast drops any fraction, so "1000.9" gives 1000.
		return (int) AppContext2.getInstance().getSetting("bandCount", 1000.0);
	}

	public boolean isSeriesMode() {
		return Boolean.parseBoolean(AppContext2.getInstance().getSetting("seriesMode", "false"));
	}

	public boolean isScanEnabled() {
		return Boolean.parseBoolean(AppContext2.getInstance().getSetting("scanEnabled", "false"));
	}

	// the station line of the project: station number -> position
	protected DataSeries2 series = new MapViewport();

	public DataSeries2 getSeries() {
		return series;
	}

	// the project's rotated cell grid, from the grid settings
	public synchronized GraphModel getGraph() {
		// Built once under the instance lock. The angle setting is in degrees and is converted to
		// radians, so 90 gives π/2.
		if (graph != null) return graph;
		AppContext2 settings = AppContext2.getInstance();
		graph = new GraphModel();
		graph.setCenter(settings.getSetting("gridOriginX", 0.0), settings.getSetting("gridOriginY", 0.0));
		graph.setSize(settings.getSetting("gridCellWidth", 25.0), settings.getSetting("gridCellHeight", 25.0));
		graph.setAngle(Math.toRadians(settings.getSetting("gridAngle", 0.0)));
		return graph;
	}

	// scales every row's series to a largest amplitude of 1 (normalize), then keeps it within -1..1 (clip)
	public void applyGain(DataSet2 data, boolean normalize, boolean clip) {
		// One buffer is reused across rows of equal length and is reallocated only when a row's
		// length differs.
		float[] values = new float[0];
		for (int i = 0; i < data.size(); i++) {
			ClipSpectrum series = data.getRow(i).getSpectrum();
			if (values.length != series.size()) values = new float[series.size()];
			series.copyTo(values);
			// The factor is 1 divided by the value getMaxAmplitude returns. Example: 4 gives 0.25,
			// so 2 becomes 0.5. The 1E-20 floor avoids dividing by zero for a row whose amplitude
			// is zero.
			float factor = normalize ? 1.0f / Math.max(series.getMaxAmplitude(), 1E-20f) : 1.0f;
			for (int j = 0; j < values.length; j++) {
				values[j] *= factor;
				// Clipping happens after scaling. Without normalize, 1.7 becomes 1.0 and -3
				// becomes -1.0.
				if (clip) values[j] = Math.max(-1.0f, Math.min(1.0f, values[j]));
			}
			// The scaled values are written back into the same series, which the loop above copied
			// them from.
			series.setValues(values, values.length);
		}
	}

	// gives each row the values of the first table's row of the same key (the row id), as columns of the group
	// "header"; a column "offset" also sets the row's offset
	public void attachHeaders(DataSet2 data) throws Exception {
		DataTable table = getFirstTable();
		if (table == null) return;
		// The index maps each key in the table's first column to its row number.
		IndexMap index = table.buildIndex();
		int[] columns = new int[table.getColumnCount()];
		// A Double header column is added for every table column before any row is looked at, even
		// if no row matches. columns[c] holds its index in the data set's schema.
		for (int c = 0; c < columns.length; c++) columns[c] = data.getSchema().addColumn("header", table.getColumnName(c), ValueType.Double);
		for (int i = 0; i < data.size(); i++) {
			DataRow row = data.getRow(i);
			// Rows whose id is not a key of the first table get no header values.
			if (!index.containsKey(row.id)) continue;
			int r = index.get(row.id);
			for (int c = 0; c < columns.length; c++) {
				// Cells that are not numeric are skipped, leaving that header value of the row
				// unset.
				if (!table.isNumericCell(r, c)) continue;
				row.values().setDouble(columns[c], table.getDouble(r, c));
				// Only a column named exactly "offset" (a case-sensitive match) also sets the
				// row's offset, narrowed to float.
				if ("offset".equals(table.getColumnName(c))) row.offset = (float) table.getDouble(r, c);
			}
		}
	}

	// the processing a profile's samples get when read: gain and headers on request
	public void processSample(DataSet2 data, boolean gain, boolean headers) throws Exception {
		// Gain here means normalizing without clipping, and it is applied before the headers are
		// attached.
		if (gain) applyGain(data, true, false);
		if (headers) attachHeaders(data);
	}

	// the data viewer of the project
	protected Viewer viewer = new Viewer();

	public Viewer getViewer() {
		return viewer;
	}

	public MainFrame getMainFrame() {
		return AppContext2.getInstance().getMainWindow();
	}

	// a flag the file menu switches on and off
	public boolean featureEnabled;

	// writes a new item into the project folder
	public void register(ItemDescriptor item) {
		try {
			// The file path is the project folder plus the item's name. Failures are logged, not
			// thrown.
			item.save(getSettingsPrefix() + item.getName());
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	// the folder (with a trailing separator) that exports are written to
	public String getOutputDirectory() {
		// Without an outputFolder setting the data folder is used; a separator is appended in both
		// cases.
		return AppContext2.getInstance().getSetting("outputFolder", AppContext2.getDataFolder()) + java.io.File.separator;
	}

	// the project's table views and console
	public ViewManager getViewManager() {
		return ViewManager.getInstance();
	}

	// runs the program's task list in a progress window
	public void runTasks() {
		// The dialog runs the same list that getTaskList returns.
		new ProgressDialog(taskList);
	}

	// the commands run so far, oldest first
	protected java.util.ArrayList<String> commandLog = new java.util.ArrayList<String>();

	public java.util.ArrayList<String> getCommandLog() {
		return commandLog;
	}

	// replaces the data set's rows with trace id of the project's trace file (the SEG-Y file of the setting traceFile), its samples too when samples is set
	public void loadTraces(DataSet2 traces, int id, boolean samples) {
		try {
			traces.clear(true);
			ConfigChecker file = new ConfigChecker();
			file.load(AppContext2.getInstance().getSetting("traceFile", ""));
			file.readRows(traces, id, 1, true, samples);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	// whether the project database holds the table of that name
	public boolean isAvailable(String table) {
		try {
			// Returns false both when the table is absent and when the lookup throws.
			return getDataStore().containsGroup(table);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			return false;
		}
	}

	// What the processing steps and tasks use of the project: its traces (TraceDatabase), the grid position, the views.
	protected TraceDatabase database = new TraceDatabase();
	protected GraphModel graph;
	protected IndexCache indexCache = new IndexCache();
	protected DataSetViewer dataSetViewer;
	protected boolean frozen = false;
	protected boolean highlight = false;

	public TraceDatabase getDatabase() {
		return database;
	}

	// whether the project database is open (opened here when it can be)
	public boolean isReady() {
		// The open is attempted first, so the answer reflects that attempt.
		ensureReady();
		return isDatabaseOpen();
	}

	// the rows start .. start + count - 1 of the main table, with or without their samples
	public void loadTraces(DataSet2 data, long start, int count, boolean samples) throws Exception {
		database.loadRows(data, start, count, samples);
	}

	// the traces of a shot, of a receiver (record), of a bin, or of a bin of the 2-D grid with the bins within reach around it
	public void loadShot(DataSet2 data, int shot, boolean samples) throws Exception {
		// The shot column comes from the shotColumn setting, default "SHOT". Its lower and upper
		// bounds are both shot, so exactly one value is selected.
		database.load(data, new String[] { AppContext2.getInstance().getSetting("shotColumn", "SHOT") }, new int[] { shot }, new int[] { shot }, samples);
	}

	public void loadRecord(DataSet2 data, int record, boolean samples) throws Exception {
		database.load(data, new String[] { AppContext2.getInstance().getSetting("receiverColumn", "RECEIVER") }, new int[] { record }, new int[] { record }, samples);
	}

	public void loadBin(DataSet2 data, int bin, int reach, boolean samples) throws Exception {
		// Bins from bin - reach to bin + reach are selected. Example: bin 40 with reach 2 gives 38
		// to 42.
		database.load(data, new String[] { AppContext2.getInstance().getSetting("binColumn", "BIN") }, new int[] { bin - reach }, new int[] { bin + reach }, samples);
	}

	public void loadBin2D(DataSet2 data, int x, int y, int reach, boolean samples) throws Exception {
		String[] columns = { AppContext2.getInstance().getSetting("binXColumn", "BIN_X"), AppContext2.getInstance().getSetting("binYColumn", "BIN_Y") };
		// Each axis gets its own range. Example: x 10, y 5 and reach 1 give x 9 to 11 and y 4 to
		// 6.
		database.load(data, columns, new int[] { x - reach, y - reach }, new int[] { x + reach, y + reach }, samples);
	}

	// the listed rows of the main table (the first count of them)
	public void load(DataSet2 data, long[] rows, int count, boolean samples) throws Exception {
		IntList list = new IntList();
		// Only the first count entries are used; count must not exceed rows.length.
		for (int i = 0; i < count; i++) {
			list.set(i, rows[i]);
		}
		database.select(data, list, count, samples);
	}

	public java.util.ArrayList<SizedEntry> getItems() throws Exception {
		return database.getItems();
	}

	// the project's folder
	public String getDirectory() {
		return AppContext2.getDataFolder();
	}

	// closes the project database while its files are replaced; resume opens it again
	public void suspend() {
		// The store is closed only when it is open.
		if (isDatabaseOpen()) {
			getDataStore().close();
		}
	}

	public void resume() {
		ensureReady();
	}

	// the project's settings, as a settings node
	public ConfigNode getSettings() {
		ConfigNode node = new ConfigNode();
		// stringPropertyNames also includes keys from the Properties defaults. Each value is read
		// back through getSetting.
		for (String key : AppContext2.getInstance().settings.stringPropertyNames()) {
			node.put(key, AppContext2.getInstance().getSetting(key, ""));
		}
		return node;
	}

	public IndexCache getIndexCache() {
		return indexCache;
	}

	// the width the steps' settings panels are given
	public int getPanelWidth() {
		// Defaults to 300; any fraction is dropped by the cast.
		return (int) AppContext2.getInstance().getSetting("panelWidth", 300.0);
	}

	// while frozen the views keep what they show; highlight marks the traces a step loads
	public void setFrozen(boolean frozen) {
		this.frozen = frozen;
	}

	public void setHighlight(boolean highlight) {
		this.highlight = highlight;
	}

	// the view that shows data sets, and whether it is on screen
	public synchronized DataSetViewer getDataSetViewer() {
		// Created on first use. isViewerActive does not create it.
		if (dataSetViewer == null) dataSetViewer = new DataSetViewer();
		return dataSetViewer;
	}

	public boolean isViewerActive() {
		// False when the viewer was never created.
		return dataSetViewer != null && dataSetViewer.isShowing();
	}

	// the layer model's adjustment of the project (its group settings file in the project folder, made empty when missing)
	protected static SpectrumAdjuster adjuster;

	/**
	 * Static and synchronized, so it uses the class lock, not the instance lock of the
	 * synchronized instance methods.
	 */
	public static synchronized SpectrumAdjuster getAdjuster() {
		if (adjuster == null) {
			try {
				java.io.File file = new java.io.File(getInstance().getDirectory(), "adjustment.properties");
				// An empty settings file is written first, so SpectrumAdjuster always gets a path
				// to an existing file.
				if (!file.exists()) {
					new ConfigNode().save(file.getPath());
				}
				adjuster = new SpectrumAdjuster(file.getPath(), getInstance());
			} catch (Exception ex) {
				// On failure adjuster stays null: this call returns null and the next call tries
				// again.
				ErrorLogger.log(ex);
			}
		}
		return adjuster;
	}

	// whether the layer model works with the high velocity range
	public boolean isHighRange() {
		return Boolean.parseBoolean(AppContext2.getInstance().getSetting("highRange", "false"));
	}

	// sets a column of the first (primary) or second (secondary) table to the value in every row, adding the column
	public void setPrimaryValue(String column, double value) throws Exception {
		DataTable table = getFirstTable();
		// The index returned by addColumn is the column that is filled. Unlike the addColumn
		// method above, there is no null or existing-column check here.
		table.fillColumn(table.addColumn(column, ValueType.Double), value);
	}

	public void setSecondaryValue(String column, double value) throws Exception {
		DataTable table = getSecondTable();
		table.fillColumn(table.addColumn(column, ValueType.Double), value);
	}
}
