// The second part's name for the error log (ErrorLog.log is ErrorLogger.log), with the flags its files read.
public class ErrorLog extends ErrorLogger {
	/**
	 * Static, so one value each for the whole program, false until set.
	 */
	public static boolean flag;
	public static boolean reported;
	public static boolean toggled;
	public static boolean enabled;
}
