// User-interface settings shared by the program: the font size change applied to scaled components.
public class UiConfig {
	protected static UiConfig instance;

	public int fontSizeDelta = 0;

	/**
	 * Synchronized, so two threads asking at the same moment cannot make two instances; the one
	 * made is never replaced.
	 */
	public static synchronized UiConfig getInstance() {
		if (instance == null) {
			instance = new UiConfig();
		}
		return instance;
	}
}
