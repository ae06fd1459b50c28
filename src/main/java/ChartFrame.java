// Stand-in: the chart window is not part of the first commit; this plain window lets the menu and the start dialog open it, and Ctrl+C copies a picture of it to the clipboard (ImageTransferable).
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

/**
 * Opens itself from its constructor: sized, centred on screen and made visible as soon as it is
 * built.
 */
public class ChartFrame extends JFrame {
	// flow flag read by loops; it stays false
	public static boolean loopGuard;

	public ChartFrame() {
		try {
			// Bound in the root pane with WHEN_IN_FOCUSED_WINDOW, so Ctrl+C works whichever child
			// component has the focus.
			getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_DOWN_MASK), "copy");
			getRootPane().getActionMap().put("copy", new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					copyToClipboard();
				}
			});
			setSize(400, 300);
			setLocationRelativeTo(null);
			setVisible(true);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	// puts a picture of the window's content on the system clipboard
	public void copyToClipboard() {
		try {
			// Width and height are raised to at least 1 because a BufferedImage cannot be made
			// with a zero size, as happens before the window is laid out.
			BufferedImage image = new BufferedImage(Math.max(1, getContentPane().getWidth()), Math.max(1, getContentPane().getHeight()), BufferedImage.TYPE_INT_RGB);
			getContentPane().paint(image.getGraphics());
			// No clipboard owner is given, so nothing is told when another program replaces the
			// contents.
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new ImageTransferable(this, image), null);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
