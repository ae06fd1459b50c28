// The kind of gather the views show (a shot, a receiver record, a bin); testpoint is a flow flag.
public enum ContextType {
	Shot, Receiver, Bin;

	/**
	 * Static, so one flag is shared by all values; nothing here sets it.
	 */
	public static boolean testpoint = false;
}
