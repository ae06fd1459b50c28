// How traces are grouped for a chart: by shot, by receiver or by bin, with the text shown for each; also carries flow flags (left false).
public enum DebugFlags2 {
	Shot("Shot"), Receiver("Receiver"), Bin("Bin");

	/**
	 * These flags are static, so one value is shared by all three constants, and each starts
	 * false.
	 */
	public static boolean active;
	public static boolean debugStop;
	public static boolean enabled;
	public static boolean stopEarly;
	public static boolean stopped;

	/**
	 * The text given to each constant; for Bin it is "Bin".
	 */
	public final String Description;

	DebugFlags2(String description) {
		this.Description = description;
	}
}
