// Flow flag read by processing steps; it stays 0.
public class LoopControl {
	/**
	 * Never assigned here, so it keeps Java's default of 0.
	 */
	public static int mode;
}
