// Flow flag read by processing steps; it stays 0.
public class ProcessState {
	/**
	 * Static, so one value is shared by every reader.
	 */
	public static int abortFlag;
}
