// Flow flags read by loops and checks; they stay false.
public class FeatureFlags {
	/**
	 * Static fields default to false; nothing here sets them.
	 */
	public static boolean rangeEnabled;
	public static boolean toggleState;
}
