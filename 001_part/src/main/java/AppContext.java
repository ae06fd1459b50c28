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

	// a flag the file menu switches on and off
	public boolean featureEnabled;

	// writes a new item into the project folder
	public void register(ItemDescriptor item) {
		try {
			item.save(getSettingsPrefix() + item.getName());
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	// the folder (with a trailing separator) that exports are written to
	public String getOutputDirectory() {
		return AppContext2.getInstance().getSetting("outputFolder", AppContext2.getDataFolder()) + java.io.File.separator;
	}

	// the project's table views and console
	public ViewManager getViewManager() {
		return ViewManager.getInstance();
	}

	// runs the program's task list in a progress window
	public void runTasks() {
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
			return getDataStore().containsGroup(table);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			return false;
		}
	}
}
