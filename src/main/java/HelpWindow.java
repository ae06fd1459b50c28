// Stand-in: the help window is not part of the first commit; this plain window (one per program) lets the menu open it.
import javax.swing.JFrame;

public class HelpWindow extends JFrame {
	/**
	 * Made on the first open() and reused afterwards; closing only hides it, since JFrame hides on
	 * close by default.
	 */
	protected static HelpWindow instance;

	/**
	 * Synchronized so two first calls cannot make two windows.
	 */
	public static synchronized void open() {
		try {
			if (instance == null) {
				instance = new HelpWindow();
				instance.setSize(400, 300);
				instance.setLocationRelativeTo(null);
			}
			instance.setVisible(true);
			instance.toFront();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
