/*
 * Repaints whenever applySettings swaps in new settings and paints only their size as text at the
 * top left; without settings it paints nothing.
 */
import java.awt.Graphics;

import javax.swing.JComponent;

// The canvas of a PagePanel: keeps the viewer settings applied to it and draws their row count.
public class EditorPanel extends JComponent {
	protected DataSet2 settings;

	public void applySettings(DataSet2 settings) {
		this.settings = settings;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		if (settings != null) g.drawString(String.valueOf(settings.size()), 4, 14);
	}
}
