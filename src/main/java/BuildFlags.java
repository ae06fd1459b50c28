// Flow flag read by loops; it stays 0.
public class BuildFlags {
	/**
	 * A static int with no initializer, so it reads 0 until assigned.
	 */
	public static int variant;
}
