// Title strip of one track of a multi-track view: the caption and, at its two ends, the value range shown across.
import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

public class TrackTitle extends JPanel {
	protected String caption = "";
	/**
	 * A NaN start means no range is drawn; the end is not checked on its own.
	 */
	protected double start = Double.NaN;
	protected double end = Double.NaN;

	public void setCaption(String caption) {
		this.caption = caption;
		repaint();
	}

	public void setRange(double start, double end) {
		this.start = start;
		this.end = end;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		try {
			g.setColor(Color.BLACK);
			int h = g.getFontMetrics().getHeight();
			int w = g.getFontMetrics().stringWidth(caption);
			// The caption is centred across the width, on the first text line.
			g.drawString(caption, (getWidth() - w) / 2, h);
			if (Double.isNaN(start)) return;
			String right = NameValidator.format(end, 2);
			// Start at the bottom left and end right-aligned at the bottom right, both formatted
			// by NameValidator.format with 2, set 2 pixels in from the side and 3 pixels above the
			// bottom.
			g.drawString(NameValidator.format(start, 2), 2, getHeight() - 3);
			g.drawString(right, getWidth() - g.getFontMetrics().stringWidth(right) - 2, getHeight() - 3);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
