// Flow flags read by loops; they stay false/0.
public class ControlFlags {
	/**
	 * Static, so one copy serves the whole program; nothing here sets it.
	 */
	public static boolean breakLoops;
	public static boolean halt;
	public static int mode;
}
