// Shared settings flags.
public class Settings {
	/**
	 * Static, so one value is shared program-wide. It is false until something sets it.
	 */
	public static boolean flag;
}
