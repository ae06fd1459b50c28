// Hover effect of the tab close buttons: a button shows its border while the pointer is over it.
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;

/**
 * Add one instance as the mouse listener of each button; events from components that are not
 * buttons are ignored.
 */
public class Preferences2 extends MouseAdapter {
	@Override
	public void mouseEntered(MouseEvent e) {
		if (e.getComponent() instanceof AbstractButton) ((AbstractButton) e.getComponent()).setBorderPainted(true);
	}

	@Override
	public void mouseExited(MouseEvent e) {
		if (e.getComponent() instanceof AbstractButton) ((AbstractButton) e.getComponent()).setBorderPainted(false);
	}
}
