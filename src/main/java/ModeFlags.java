// Flow flags read by loops and checks; they stay false/0.
public class ModeFlags {
	/**
	 * By Java's defaults, active starts false and mode starts at 0.
	 */
	public static boolean active;
	public static int mode;
}
