// Runs a batch file chosen by the user: each non-blank line is a command, run as CommandTask runs one.
import java.nio.file.Files;
import java.nio.file.Paths;

public class BatchTask {
	public void execute() {
		try {
			String path = FileChooser.chooseFile();
			// A cancelled choice (null) runs nothing.
			if (path == null) return;
			for (String line : Files.readAllLines(Paths.get(path))) {
				// Lines are trimmed before running, and blank lines are skipped. An exception from
				// any line stops the lines after it.
				if (!line.trim().isEmpty()) CommandTask.run(line.trim());
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
