// Flow flag read by loops; it stays 0.
public class FlowGuard {
	/**
	 * One static value, shared by every reader in the program.
	 */
	public static int state;
}
