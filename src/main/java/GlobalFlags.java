// Flow flags read by loops and checks; they stay false/0.
public class GlobalFlags {
	/**
	 * Both fields are static and never assigned here, so readers see 0 and false.
	 */
	public static int abortFlag;
	public static boolean flag;
}
