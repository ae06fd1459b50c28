// Where the error log hands each exception it is given (ErrorSink2 appends them to a file).
public interface ErrorSink {
	/**
	 * Called inside the error log's lock, once per logged exception.
	 */
	void logError(Exception ex);
}
