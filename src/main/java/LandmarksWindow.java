// Stand-in: the landmarks window is not part of the first commit; this plain window (one per program) lets the view menu enable and open it.
import javax.swing.JFrame;

public class LandmarksWindow extends JFrame {
	/**
	 * A public flag that nothing in this class reads or sets.
	 */
	public static boolean enabled;
	protected static LandmarksWindow instance;

	/**
	 * Builds the window on the first call and reuses it afterwards; synchronized so that callers
	 * at the same time share one window.
	 */
	public static synchronized LandmarksWindow getInstance() {
		if (instance == null) {
			instance = new LandmarksWindow();
		}
		return instance;
	}

	protected LandmarksWindow() {
		setSize(400, 300);
		setLocationRelativeTo(null);
	}

	/**
	 * Shows the window and raises it above the others; failures are logged, not thrown.
	 */
	public void open() {
		try {
			setVisible(true);
			toFront();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
