// Flow flag read by menu items; it stays false.
public class MenuFlags {
	/**
	 * Java's default leaves this static boolean false until something assigns it.
	 */
	public static boolean flipOnCreate;
}
