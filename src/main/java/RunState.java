// Flow flags read by loops; they stay 0.
public class RunState {
	/**
	 * Static, so a single value is shared by every reader.
	 */
	public static int halted;
	public static int loopFlag;
}
