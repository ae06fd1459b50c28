// Asks a running Registry job to stop: writes the job's stop file, which its TaskRunner watches.
import java.io.File;
import java.io.FileWriter;

public class TaskAction {
	protected String source;
	protected String destination;
	protected String id;
	protected boolean success = false;

	public TaskAction(String source, String destination, String id) {
		this.source = source;
		this.destination = destination;
		this.id = id;
	}

	public void execute() {
		try {
			// Reset first so a failed run never reports an earlier success.
			success = false;
			// Without the source file nothing is written.
			if (!new File(source).exists()) {
				return;
			}
			try (FileWriter out = new FileWriter(destination)) {
				out.write(id);
			}
			// Reached only after the id is written and the file closed.
			success = true;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public boolean succeeded() {
		return success;
	}
}
