// Flow flags read by loops and checks; they stay false/0.
public class RuntimeFlags {
	/**
	 * All static and never assigned here, so each holds the language default.
	 */
	public static boolean active;
	public static boolean debug;
	public static boolean enabled;
	public static boolean flag;
	public static int flowFlag;
	public static boolean stopLoops;
	public static boolean toggled;
}
