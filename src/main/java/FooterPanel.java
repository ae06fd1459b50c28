/*
 * Paints a strip in its two public colours, which callers may set directly. Once applySettings has
 * given it a data set, it also draws that data set's size at the top left.
 */
import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;

// One page strip of a PagePanel: fills its background and writes how many traces the applied settings hold.
public class FooterPanel extends JComponent {
	public Color foreground = Color.black;
	public Color background = Color.white;
	protected DataSet2 settings;

	public void applySettings(DataSet2 settings) {
		this.settings = settings;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		g.setColor(background);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(foreground);
		// Until settings are applied, only the background is drawn. The text sits 4 pixels in,
		// with its baseline 14 pixels down.
		if (settings != null) g.drawString(String.valueOf(settings.size()), 4, 14);
	}
}
