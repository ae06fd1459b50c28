import javax.swing.SwingUtilities;

// The program's start: loads the settings and opens the main window.
public class Main {
	public static void main(String[] args) {
		SwingUtilities.invokeLater(() -> {
			AppContext2.getInstance().loadSettings();
			AppContext2.getInstance().getMainWindow().setVisible(true);
		});
	}
}
