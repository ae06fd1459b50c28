// Flow flag read by processing steps; it stays 0.
public class ControlState {
	/**
	 * Static, so one copy serves the whole program; nothing here sets it.
	 */
	public static int mode;
}
