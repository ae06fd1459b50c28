// Value strip of one track of a multi-track view: the value range across divided into as many rows as the scale, each
// row showing its value at the left and a tick at its place.
import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

public class ValueGridPanel extends JPanel {
	public int cellHeight = 12;
	protected int scale = 1;
	protected ChartView row;

	public ValueGridPanel(ChartView row) {
		this.row = row;
	}

	public void setScale(int scale) {
		// Values below 1 become 1, so at least one row is drawn.
		this.scale = Math.max(scale, 1);
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		try {
			if (row.stylePanel == null) return;
			double a = row.stylePanel.getViewStart(), b = row.stylePanel.getViewEnd();
			if (Double.isNaN(a)) return;
			g.setColor(Color.DARK_GRAY);
			for (int i = 0; i < scale; i++) {
				// f runs from 0 to 1 over the rows: with scale 3 it is 0, 0.5 and 1, so the rows
				// show start, middle and end; a single row shows only the start.
				double f = scale == 1 ? 0.0 : i / (double) (scale - 1);
				// Width minus 1 puts the last tick on the rightmost pixel column.
				int x = (int) Math.round(f * (getWidth() - 1));
				// Row i spans cellHeight pixels from i * cellHeight, and its label sits 1 pixel
				// above the row's bottom.
				int y = (i + 1) * cellHeight;
				g.drawLine(x, y - cellHeight, x, y);
				g.drawString(NameValidator.format(a + f * (b - a), 2), 2, y - 1);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
