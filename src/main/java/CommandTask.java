// Asks for one command and runs it: written to the command log and to the console.
import javax.swing.JOptionPane;

public class CommandTask {
	public void execute() {
		try {
			String command = JOptionPane.showInputDialog(null, "Command", "Command", JOptionPane.PLAIN_MESSAGE);
			// A cancelled dialog gives null, and blank input is dropped; the command is trimmed
			// before it is logged.
			if (command == null || command.trim().isEmpty()) return;
			run(command.trim());
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * The command goes into the log before the console runs it, so it is logged even when running
	 * it throws.
	 */
	public static void run(String command) {
		AppContext.getInstance().getCommandLog().add(command);
		AppContext.getInstance().getViewManager().getConsole().execute(command);
	}
}
