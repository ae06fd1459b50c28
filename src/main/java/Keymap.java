// Settings of the picking keys: whether picks apply at once, and which extremum they snap to.
public class Keymap {
	protected static Keymap instance = null;
	public boolean autoApply = false;
	protected ExtremumType extremumType = ExtremumType.Peak;

	/**
	 * Creates the one shared instance on the first call and returns it afterwards; synchronized so
	 * two threads calling at once get the same object.
	 */
	public static synchronized Keymap getInstance() {
		if (instance == null) {
			instance = new Keymap();
		}
		return instance;
	}

	public ExtremumType getExtremumType() {
		return extremumType;
	}
}
