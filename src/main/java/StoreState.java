// Flow flag of IndexedFileStore's loops (left at 0).
public class StoreState {
	/**
	 * Never assigned in this class, so it holds Java's default 0.
	 */
	public static int mode;
}
