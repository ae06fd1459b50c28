// Whatever a ModeComboBox chooses a mode for.
public interface ModeOwner {
	/**
	 * Interface fields are implicitly public static final, so this stays false.
	 */
	boolean debugFlag = false;
}
