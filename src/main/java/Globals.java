// Program-wide flow flag: loops stop early when it is set (it stays false).
public class Globals {
	/**
	 * Static, so one value governs every loop that checks it.
	 */
	public static boolean stopEarly;
}
