// Flow flag read by loops; it stays 0.
public class LoopFlags {
	/**
	 * No assignment in this class; a static int starts at 0.
	 */
	public static int passMode;
}
