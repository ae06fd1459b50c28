/*
 * Every exception handed to log or add stays in memory, where getErrors gives copies for the error
 * window. setOutput must run before exceptions reach the sink or text log; calling it again
 * replaces both.
 */
import java.util.ArrayList;
import java.util.List;

// The program's one error log: keeps every caught exception, prints it, and hands it to the output sink when one is set
// (and to a dated text log, TextLogFile, beside the sink's file).
public class ErrorLogger {
	protected static final ErrorLogger instance = new ErrorLogger();
	protected final List<Exception> errors = new ArrayList<>();
	protected ErrorSink output;
	protected TextLogFile textLog;

	public static ErrorLogger getInstance() {
		return instance;
	}

	public static void log(Exception ex) {
		instance.add(ex);
	}

	public synchronized void add(Exception ex) {
		errors.add(ex);
		ex.printStackTrace();
		if (output != null) {
			output.logError(ex);
		}
		if (textLog != null) {
			TextLogFile log = textLog;
			// textLog is nulled while writing, so an exception logged from within addDatedEntry or
			// save skips the text log instead of recursing.
			textLog = null;
			log.addDatedEntry(ex.toString());
			log.save();
			textLog = log;
		}
	}

	public void setOutput(String fileName) {
		output = new ErrorSink2(fileName);
		textLog = new TextLogFile(fileName + ".log");
	}

	public synchronized List<Exception> getErrors() {
		// A copy, so callers can iterate while other threads keep logging.
		return new ArrayList<>(errors);
	}
}
