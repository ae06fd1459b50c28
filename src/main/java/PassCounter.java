// Flow flag read by processing steps; it stays 0.
public class PassCounter {
	/**
	 * Static and shared by every caller.
	 */
	public static int passes;
}
