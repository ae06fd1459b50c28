// Stand-in: the tools window is not part of the first commit; this plain window lets the menu open it.
import javax.swing.JFrame;

public class ToolsFrame extends JFrame {
	public ToolsFrame() {
		try {
			// Fixed 400 by 300 size; null centres the window on the screen.
			setSize(400, 300);
			setLocationRelativeTo(null);
			setVisible(true);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
