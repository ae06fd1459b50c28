/*
 * Draws one table column as a line plot into a new image of the size the caller gives, and stores
 * that rectangle for later click tests. render must run before contains or handleClick, because
 * left, top, width and height stay zero until then. The style's label chooses the column, setText
 * and reset turn plotting on and off, and the selected flag only fills the corner box.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

// One strip of an ImageStripPanel: a column (series) of the strip's table drawn over the rows, in the cell's colour.
// A click on the small box at its top left corner selects the cell; only a selected cell takes a series.
public class ImageCell {
	/**
	 * Side of the selection box in pixels; drawn at offset 2, it covers pixels 2 to 13 from the
	 * cell's corner.
	 */
	protected static final int BOX = 12;

	protected DataTable source;
	protected SeriesStyle style = new SeriesStyle(this);
	protected boolean selected = false;
	protected int left;
	protected int top;
	protected int width;
	protected int height;

	public void setSource(DataTable source) {
		this.source = source;
	}

	public void setText(String text) {
		style.label = text;
		// A null or empty label hides the series, so render then draws neither text nor line.
		style.visible = text != null && text.length() > 0;
	}

	public void setColor(Color color) {
		style.color = color;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	// no series
	public void reset() {
		style.label = null;
		style.visible = false;
	}

	public boolean contains(int x, int y) {
		return x >= left && x < left + width && y >= top && y < top + height;
	}

	// a click on the selection box toggles the selection
	public boolean handleClick(int x, int y) {
		// Coordinates are in the panel's space, like the left and top stored by the last render; a
		// click at left + 2 hits the box, one at left + 14 misses.
		if (x >= left + 2 && x < left + 2 + BOX && y >= top + 2 && y < top + 2 + BOX) {
			selected = !selected;
			return true;
		}
		return false;
	}

	public BufferedImage render(int x, int y, int w, int h) {
		left = x;
		top = y;
		// Clamped to 1 because a BufferedImage cannot be made with a size of zero or less.
		width = Math.max(w, 1);
		height = Math.max(h, 1);
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		try {
			Graphics2D g = image.createGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, width, height);
			g.setColor(Color.LIGHT_GRAY);
			g.drawRect(0, 0, width - 1, height - 1);
			g.setColor(style.color);
			g.drawRect(2, 2, BOX - 1, BOX - 1);
			if (selected) g.fillRect(4, 4, BOX - 4, BOX - 4);
			if (style.visible && source != null && source.hasColumn(style.label)) {
				g.drawString(style.label, BOX + 6, BOX);
				int column = source.getColumnIndex(style.label);
				int rows = source.getRowCount();
				// Missing cells are skipped; if every row is missing, min stays above max and
				// nothing is plotted.
				double min = Double.MAX_VALUE;
				double max = -Double.MAX_VALUE;
				for (int r = 0; r < rows; r++) {
					if (source.isMissing(r, column)) continue;
					double v = source.getDouble(r, column);
					min = Math.min(min, v);
					max = Math.max(max, v);
				}
				// The x formula divides by rows - 1, so at least two rows are needed.
				if (rows > 1 && min <= max) {
					// A constant column would give a span of 0; the tiny floor keeps the division
					// finite and puts every point on the bottom line.
					double span = Math.max(max - min, 1.0E-12);
					int plotTop = BOX + 6;
					int usable = Math.max(height - plotTop - 4, 1);
					g.setStroke(new BasicStroke(1.5f));
					int lastX = -1;
					int lastY = 0;
					for (int r = 0; r < rows; r++) {
						// A missing value breaks the line so that no segment crosses the gap.
						if (source.isMissing(r, column)) {
							lastX = -1;
							continue;
						}
						// The long product avoids int overflow; with 5 rows and width 101, row 2
						// goes to x = 2 * 100 / 4 = 50 and the last row to 100.
						int px = (int) ((long) r * (width - 1) / (rows - 1));
						// Pixel y grows downward, so min lands at plotTop + usable and max at
						// plotTop; with height 100, usable is 100 - 18 - 4 = 78.
						int py = plotTop + usable - (int) ((source.getDouble(r, column) - min) / span * usable);
						if (lastX >= 0) g.drawLine(lastX, lastY, px, py);
						lastX = px;
						lastY = py;
					}
				}
			}
			g.dispose();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return image;
	}
}
