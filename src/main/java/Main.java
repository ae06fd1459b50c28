/*
 * In job mode, main runs the job on the calling thread and returns without starting Swing.
 * Otherwise it loads the settings and then shows the window on the event dispatch thread, so the
 * window sees the settings.
 */
import javax.swing.SwingUtilities;

// The program's start: with the job runner's arguments hands them to the Registry, which runs the job; else loads the
// settings and opens the main window.
public class Main {
	public static void main(String[] args) {
		if (Registry.getInstance().hasRequiredArgs(args)) {
			Registry.getInstance().runFromArgs(args);
			return;
		}
		SwingUtilities.invokeLater(() -> {
			AppContext2.getInstance().loadSettings();
			AppContext2.getInstance().getMainWindow().setVisible(true);
		});
	}
}
