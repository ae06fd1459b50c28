/*
 * Hosts internal frames in a desktop pane whose DesktopManager is told to recompute the desktop
 * bounds after each frame is added. New frames are placed by how many frames are already shown.
 * tileFrames fills a near-square grid over the visible area, and cascadeFrames stacks the frames
 * at one fixed size.
 */
import java.awt.Dimension;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

// The desktop of the main window: holds the widget frames, grows with them (DesktopManager) and tiles or cascades them.
public class DesktopController extends JDesktopPane {
	public static int counter;
	public static int mode;

	public DesktopController() {
		setDesktopManager(new DesktopManager(this));
	}

	public void addFrame(JInternalFrame frame) {
		try {
			// Each frame already present moves the new one 25 pixels right and down: with three
			// frames it goes to (75, 75).
			frame.setLocation(getAllFrames().length * 25, getAllFrames().length * 25);
			add(frame);
			frame.setVisible(true);
			frame.setSelected(true);
			((DesktopManager) getDesktopManager()).recalculateDesktopBounds();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void setDesktopSize(int width, int height) {
		setPreferredSize(new Dimension(width, height));
		revalidate();
	}

	public void tileFrames() {
		JInternalFrame[] frames = getAllFrames();
		if (frames.length == 0) {
			return;
		}
		// Five frames give 3 columns and 2 rows, each cell a third of the visible width and half
		// of its height.
		int columns = (int) Math.ceil(Math.sqrt(frames.length));
		int rows = (frames.length + columns - 1) / columns;
		int width = getVisibleRect().width / columns;
		int height = getVisibleRect().height / rows;
		for (int i = 0; i < frames.length; i++) {
			frames[i].setBounds((i % columns) * width, (i / columns) * height, width, height);
		}
	}

	public void cascadeFrames() {
		JInternalFrame[] frames = getAllFrames();
		for (int i = 0; i < frames.length; i++) {
			// The last frame of the array goes to (0, 0) and the first to the largest offset.
			frames[frames.length - 1 - i].setBounds(i * 25, i * 25, 800, 700);
		}
	}
}
