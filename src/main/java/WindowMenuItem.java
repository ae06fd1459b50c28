/*
 * A check-box menu item titled with an internal frame's title at creation; it keeps the frame,
 * which getFrame returns.
 */
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;

// Window menu entry for one frame of the desktop.
public class WindowMenuItem extends JCheckBoxMenuItem {
	protected JInternalFrame frame;

	public WindowMenuItem(WindowMenu menu, JInternalFrame frame) {
		super(frame.getTitle());
		this.frame = frame;
	}

	public static JInternalFrame getFrame(WindowMenuItem item) {
		return item.frame;
	}
}
