/*
 * Holds the program-wide services as one shared instance: the main window with its desktop,
 * session manager and menu bar, and the settings kept in a properties file. The window and its
 * parts are built together on first access, and getDesktop and getSessionManager trigger that
 * build so their fields are set. The settings are read by loadSettings, written by saveSettings,
 * and read between those calls through string and double lookups that fall back to defaults.
 * Folder paths are derived from the working-folder setting: the data folder is the working folder,
 * and each settings type has a subfolder in it, created by makeFolders.
 */
import java.awt.BorderLayout;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;

// Application services: the main window with its menu bar and desktop, the session manager that opens widgets, and the settings.
public class AppContext2 {
	/**
	 * Created on the first getInstance call and shared by every caller.
	 */
	protected static AppContext2 instance;

	// the profile document opened last, and the item picked last in a choice dialog
	public String projectPath;
	public String selectedChoice;

	protected MainFrame mainWindow;
	protected DesktopController desktop;
	protected SessionManager sessionManager;
	protected Properties settings = new Properties();
	/**
	 * The app.settings system property wins. Otherwise the file is .app-settings.properties in the
	 * user's home folder.
	 */
	protected String settingsFile = System.getProperty("app.settings", System.getProperty("user.home") + File.separator + ".app-settings.properties");

	public static synchronized AppContext2 getInstance() {
		if (instance == null) {
			instance = new AppContext2();
		}
		return instance;
	}

	public synchronized MainFrame getMainWindow() {
		// The first call builds the window, desktop, session manager and menu bar together. Later
		// calls return the same window.
		if (mainWindow == null) {
			mainWindow = new MainFrame();
			desktop = new DesktopController();
			sessionManager = new SessionManager(desktop);
			mainWindow.getContentPane().add(new JScrollPane(desktop), BorderLayout.CENTER);
			JMenuBar menuBar = new JMenuBar();
			new MainMenuBar(menuBar);
			new MenuBarBuilder(menuBar);
			new MainMenu(menuBar);
			new MainMenuHandler(menuBar);
			new MenuController(menuBar);
			new MenuController2(menuBar);
			new MenuController3(menuBar);
			new MongoMenu(menuBar);
			new ExtrasMenu(menuBar);
			new ViewMenu(menuBar);
			new WidgetMenu(menuBar);
			// WindowMenu and ViewsMenu are added to the bar directly here, after the other menu
			// classes have been given the bar.
			menuBar.add(new WindowMenu(desktop));
			menuBar.add(new ViewsMenu());
			mainWindow.setJMenuBar(menuBar);
			mainWindow.setSize(1100, 950);
			// Closing the main window ends the program.
			mainWindow.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		}
		return mainWindow;
	}

	public SessionManager getSessionManager() {
		getMainWindow();
		return sessionManager;
	}

	public DesktopController getDesktop() {
		getMainWindow();
		return desktop;
	}

	public void loadSettings() {
		try {
			// A missing file leaves the settings unchanged. A loaded file merges its keys into the
			// current settings, replacing equal keys.
			if (new File(settingsFile).exists()) {
				try (InputStream in = new FileInputStream(settingsFile)) {
					settings.load(in);
				}
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		// The folders are made even when loading failed, using whatever working folder is then
		// set.
		makeFolders();
	}

	public void saveSettings() {
		// Replaces the file with all current settings. A failure is logged, not thrown.
		try (OutputStream out = new FileOutputStream(settingsFile)) {
			settings.store(out, null);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public String getWorkingFolder() {
		// Defaults to an app-work folder in the user's home folder.
		return settings.getProperty("workingFolder", System.getProperty("user.home") + File.separator + "app-work");
	}

	public void setWorkingFolder(String folder) {
		settings.setProperty("workingFolder", folder);
		// The subfolders are made in the new folder at once; nothing in the old folder is moved.
		makeFolders();
	}

	// the working (data) folder with a folder for each settings type in it
	protected void makeFolders() {
		// mkdirs also creates missing parent folders; folders that already exist are left as they
		// are.
		for (SettingsType type : SettingsType.values()) new File(getWorkingFolder(), type.name()).mkdirs();
	}

	// the project database: a full JDBC URL, by default an H2 database file "project" in the data folder
	public String getDatabaseUrl() {
		// Without a databaseUrl setting, the URL is rebuilt from the current data folder on each
		// call.
		return settings.getProperty("databaseUrl", "jdbc:h2:" + new File(getDataFolder(), "project").getAbsolutePath() + ";CASE_INSENSITIVE_IDENTIFIERS=TRUE");
	}

	public void setDatabaseUrl(String url) {
		settings.setProperty("databaseUrl", url);
	}

	// the kind of store TypeCodec makes for temporary tables
	public String getStorageType() {
		return settings.getProperty("storageType", "none");
	}

	// a setting of the project (table names, grid geometry), with its default
	public String getSetting(String key, String def) {
		return settings.getProperty(key, def);
	}

	public void putSetting(String key, String value) {
		settings.setProperty(key, value);
	}

	public double getSetting(String key, double def) {
		try {
			// A missing key parses the default back. A value that is not a number, such as "abc",
			// returns def.
			return Double.parseDouble(settings.getProperty(key, Double.toString(def)));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	// the typed settings store (Prefs: getBoolean, getInt, getString, putString ...)
	protected Prefs prefs = new Prefs();

	public Prefs getSettings() {
		return prefs;
	}

	public String getUserName() {
		return System.getProperty("user.name");
	}

	// stores the record as a settings node of the project database
	public void save(SettingsRecord record) {
		ConfigNode node = new ConfigNode();
		for (java.util.Map.Entry<String, String> entry : record.entries.entrySet()) {
			node.put(entry.getKey(), entry.getValue());
		}
		// The key is "record-" plus the current milliseconds, so two saves in the same millisecond
		// get the same key.
		AppContext.getInstance().getDataStore().putNode("record-" + System.currentTimeMillis(), node);
	}

	public static String getSessionName() {
		// Defaults to the last name in the working folder's path, for example app-work for
		// /work/app-work.
		return getInstance().settings.getProperty("sessionName", new File(getInstance().getWorkingFolder()).getName());
	}

	public static String getDataFolder() {
		return getInstance().getWorkingFolder();
	}

	// The folder (with a trailing separator) that holds the settings files of one kind.
	protected static String getSettingsPrefix(SettingsType type) {
		// Example: data folder D and type Velocity give D/Velocity/, the same folder that
		// makeFolders creates.
		return getDataFolder() + File.separator + type.name() + File.separator;
	}

	public static String getStaticsPrefix() {
		return getSettingsPrefix(SettingsType.Statics);
	}

	public static String getAvoPrefix() {
		return getSettingsPrefix(SettingsType.AVO);
	}

	public static String getVelocityPrefix() {
		return getSettingsPrefix(SettingsType.Velocity);
	}

	public static String getGeometryPrefix() {
		return getSettingsPrefix(SettingsType.Geometry);
	}

	public static String getResidualPrefix() {
		return getSettingsPrefix(SettingsType.Residual);
	}

	// the option the tools menu switches on and off
	public static boolean optionEnabled;

	// opens a top-level window of that class by name, at least size pixels wide and high
	public java.awt.Window openWindow(String className, int size) {
		try {
			// The class needs a no-argument constructor and must be a Window. Otherwise the
			// exception is caught, logged, and null is returned.
			java.awt.Window window = (java.awt.Window) Class.forName(className).getDeclaredConstructor().newInstance();
			// The window is only ever enlarged. Example: size 400 on a 600 × 300 window gives 600
			// × 400.
			window.setSize(Math.max(size, window.getWidth()), Math.max(size, window.getHeight()));
			window.setVisible(true);
			return window;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			return null;
		}
	}
}
