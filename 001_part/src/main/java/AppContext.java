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

	protected static AppContext instance;

	protected double limit = 5000.0;
	protected ActionType action = ActionType.values()[0];

	public static synchronized AppContext getInstance() {
		if (instance == null) {
			instance = new AppContext();
		}
		return instance;
	}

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

	// the row of each key (the first column's value) of the first and second tables
	public IndexMap getFirstIndex() throws Exception {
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
		EventBus.post(EventType.ColumnsModified, this, null);
	}

	// the folder (with a trailing separator) of the project's settings files
	public String getSettingsPrefix() {
		return AppContext2.getDataFolder() + java.io.File.separator;
	}

	// a new grid of the project's geometry (the grid settings)
	public Grid newGrid() {
		AppContext2 settings = AppContext2.getInstance();
		return new Grid(settings.getSetting("gridOriginX", 0.0), settings.getSetting("gridOriginY", 0.0), settings.getSetting("gridCellWidth", 25.0),
				settings.getSetting("gridCellHeight", 25.0), (int) settings.getSetting("gridColumns", 100.0), (int) settings.getSetting("gridRows", 100.0));
	}

	// whether the project's grid has been made
	public synchronized boolean hasGrid() {
		return grid != null;
	}

	// the project's grid
	public synchronized Grid getGrid() {
		if (grid == null) grid = newGrid();
		return grid;
	}

	// the project's 3-D model on its grid, with depth slices of the grid settings
	public synchronized DataSet getDataSet() {
		if (dataSet == null) {
			AppContext2 settings = AppContext2.getInstance();
			Grid base = getGrid();
			float[][][] volume = new float[(int) settings.getSetting("gridSlices", 50.0)][base.getColumnCount()][base.getRowCount()];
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

	public TaskList getTaskList() {
		return taskList;
	}

	public String getDisplayName() {
		return AppContext2.getSessionName();
	}

	// Runs one job in a progress window.
	public void runExport(AnalysisModule task) {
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
		return Boolean.parseBoolean(AppContext2.getInstance().settings.getProperty("advancedMode", "false"));
	}

	public boolean isSimpleMode() {
		return Boolean.parseBoolean(AppContext2.getInstance().settings.getProperty("simpleMode", "false"));
	}

	public boolean isHighQuality() {
		return Boolean.parseBoolean(AppContext2.getInstance().settings.getProperty("highQuality", "false"));
	}

	// What the processing steps and tasks use of the project: its traces (TraceDatabase), the grid position, the views.
	protected TraceDatabase database = new TraceDatabase();
	protected GraphModel graph = new GraphModel();
	protected IndexCache indexCache = new IndexCache();
	protected DataSetViewer viewer;
	protected boolean frozen = false;
	protected boolean highlight = false;

	public TraceDatabase getDatabase() {
		return database;
	}

	// whether the project database is open (opened here when it can be)
	public boolean isReady() {
		ensureReady();
		return isDatabaseOpen();
	}

	// the rows start .. start + count - 1 of the main table, with or without their samples
	public void loadTraces(DataSet2 data, long start, int count, boolean samples) throws Exception {
		database.loadRows(data, start, count, samples);
	}

	// the traces of a shot, of a receiver (record), of a bin, or of a bin of the 2-D grid with the bins within reach around it
	public void loadShot(DataSet2 data, int shot, boolean samples) throws Exception {
		database.load(data, new String[] { AppContext2.getInstance().getSetting("shotColumn", "SHOT") }, new int[] { shot }, new int[] { shot }, samples);
	}

	public void loadRecord(DataSet2 data, int record, boolean samples) throws Exception {
		database.load(data, new String[] { AppContext2.getInstance().getSetting("receiverColumn", "RECEIVER") }, new int[] { record }, new int[] { record }, samples);
	}

	public void loadBin(DataSet2 data, int bin, int reach, boolean samples) throws Exception {
		database.load(data, new String[] { AppContext2.getInstance().getSetting("binColumn", "BIN") }, new int[] { bin - reach }, new int[] { bin + reach }, samples);
	}

	public void loadBin2D(DataSet2 data, int x, int y, int reach, boolean samples) throws Exception {
		String[] columns = { AppContext2.getInstance().getSetting("binXColumn", "BIN_X"), AppContext2.getInstance().getSetting("binYColumn", "BIN_Y") };
		database.load(data, columns, new int[] { x - reach, y - reach }, new int[] { x + reach, y + reach }, samples);
	}

	// the listed rows of the main table (the first count of them)
	public void load(DataSet2 data, long[] rows, int count, boolean samples) throws Exception {
		IntList list = new IntList();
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
		for (String key : AppContext2.getInstance().settings.stringPropertyNames()) {
			node.put(key, AppContext2.getInstance().getSetting(key, ""));
		}
		return node;
	}

	// the position of a cell of the project's grid
	public GraphModel getGraph() {
		return graph;
	}

	public IndexCache getIndexCache() {
		return indexCache;
	}

	// the width the steps' settings panels are given
	public int getPanelWidth() {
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
	public synchronized DataSetViewer getViewer() {
		if (viewer == null) viewer = new DataSetViewer();
		return viewer;
	}

	public boolean isViewerActive() {
		return viewer != null && viewer.isShowing();
	}

	// the layer model's adjustment of the project (its group settings file in the project folder, made empty when missing)
	protected static SpectrumAdjuster adjuster;

	public static synchronized SpectrumAdjuster getAdjuster() {
		if (adjuster == null) {
			try {
				java.io.File file = new java.io.File(getInstance().getDirectory(), "adjustment.properties");
				if (!file.exists()) {
					new ConfigNode().save(file.getPath());
				}
				adjuster = new SpectrumAdjuster(file.getPath(), getInstance());
			} catch (Exception ex) {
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
		table.fillColumn(table.addColumn(column, ValueType.Double), value);
	}

	public void setSecondaryValue(String column, double value) throws Exception {
		DataTable table = getSecondTable();
		table.fillColumn(table.addColumn(column, ValueType.Double), value);
	}
}
