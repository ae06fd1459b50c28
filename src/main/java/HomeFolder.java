// The user's home folder, under which Registry keeps its application folders.
public class HomeFolder {
	protected static HomeFolder instance;

	/**
	 * Made lazily; synchronized so concurrent first calls share one instance.
	 */
	public static synchronized HomeFolder getInstance() {
		if (instance == null) {
			instance = new HomeFolder();
		}
		return instance;
	}

	/**
	 * Read from the user.home property on each call and never cached.
	 */
	public String getHomePath() {
		return System.getProperty("user.home");
	}
}
