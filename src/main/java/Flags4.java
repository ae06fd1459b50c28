// Flow flags read by the settings panels; they stay false.
public class Flags4 {
	/**
	 * These fields are static, so every panel that reads them shares one value.
	 */
	public static boolean enabled;
	public static boolean flag;
	public static boolean stopEarly;
}
