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
}
