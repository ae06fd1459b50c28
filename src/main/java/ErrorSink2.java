/*
 * Logs each exception by appending its message as one line to the file named at construction,
 * opening and closing the file on every call and ignoring any write failure.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;

public class ErrorSink2 implements ErrorSink {

	public ErrorSink2(String sFileName) {
		fileName_ = sFileName;
	}

	@Override
	public void logError(Exception ex) {
		try {
			PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(
					fileName_, true)));
			writer.println(ex.getMessage());
			writer.close();
		}
		catch (Exception ignored) {
			// Swallow errors from error logger
		}
	}

	String fileName_;
}
