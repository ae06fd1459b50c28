/*
 * A table holds the points; x, y and value columns are named, and a null x or y name falls back to
 * the first or second column. apply draws a marker for each row on paint pass 1 and keeps the
 * viewport it drew through, so indexAt can later find the row nearest a pixel. link widens the x
 * and y ranges to cover the plotted rows, while attach and collectRange widen a value range. Rows
 * missing x or y are skipped everywhere, and each public method logs its errors instead of
 * throwing them.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;

// Point layer of a map: the table it shows, its names and the marker style (shape, size, colour) of its points.
// Each row is drawn at (category column, subcategory column), by default the first two columns, coloured by the value
// column through the map's colour scale when one is named.
public class LayerStyle implements NodeAdapter {
	protected DataTable table;
	protected String name = "";
	protected String label = "";
	protected String unit = "";
	protected String databaseName = "";
	protected String tag = "";
	protected String categoryColumn;
	protected String subcategoryColumn;
	protected String valueColumn;
	/**
	 * False until set; while it is false, isAvailable reports false and apply and link do nothing.
	 */
	public boolean visible;
	public int size = 3;
	public MarkerShape shape = MarkerShape.X;
	public Color color = Color.BLACK;

	public void setTable(DataTable table) {
		this.table = table;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setCategoryColumn(String column) {
		this.categoryColumn = column;
	}

	public void setSubcategoryColumn(String column) {
		this.subcategoryColumn = column;
	}

	public void setValueColumn(String column) {
		this.valueColumn = column;
	}

	// the view the points were last drawn through, for finding the row under a pixel
	protected Viewport lastViewport;

	/**
	 * A null name takes the fallback position if the table has that many columns, else -1; a name
	 * not in the table also gives -1. For example, a null y name on a one-column table gives
	 * columnOf(null, 1) = -1, so nothing is drawn.
	 */
	protected int columnOf(String name, int fallback) throws Exception {
		if (name == null) return table.getColumnCount() > fallback ? fallback : -1;
		return table.hasColumn(name) ? table.getColumnIndex(name) : -1;
	}

	@Override
	public boolean isAvailable(int index) {
		// Ignores the index, and needs a value column name even though apply can draw without one.
		return visible && table != null && valueColumn != null;
	}

	@Override
	public int getLevel(int index) {
		return 0;
	}

	@Override
	public void apply(PaintContext context, int index) {
		try {
			// Draws only on pass 1 and returns at once on other passes.
			if (context.pass != 1) return;
			if (!visible || table == null) return;
			// Stored before the column checks, so indexAt always works against the most recent
			// view.
			lastViewport = context.viewport;
			int xc = columnOf(categoryColumn, 0);
			int yc = columnOf(subcategoryColumn, 1);
			if (xc < 0 || yc < 0) return;
			// -1 leaves every marker in the fixed colour.
			int vc = valueColumn == null ? -1 : columnOf(valueColumn, -1);
			Graphics2D g = context.graphics;
			g.setStroke(new BasicStroke(1.5f));
			// half is the marker's half-width, at least 1: size 3 covers px−3 to px+3, a filled
			// square or oval 7 pixels wide.
			int half = Math.max(size, 1);
			for (int row = 0; row < table.getRowCount(); row++) {
				if (table.isMissing(row, xc) || table.isMissing(row, yc)) continue;
				int px = context.viewport.toPixelX(table.getDouble(row, xc));
				int py = context.viewport.toPixelY(table.getDouble(row, yc));
				Color c = color;
				if (vc >= 0 && context.model != null) {
					float v = (float) table.getDouble(row, vc);
					// Rows whose value the colour model rejects are not drawn at all.
					if (!context.model.accepts(v)) continue;
					c = context.model.colorFor(v);
				}
				g.setColor(c);
				if (shape == MarkerShape.FilledOval) g.fillOval(px - half, py - half, 2 * half + 1, 2 * half + 1);
				else if (shape == MarkerShape.FilledSquare) g.fillRect(px - half, py - half, 2 * half + 1, 2 * half + 1);
				else if (shape == MarkerShape.Plus) {
					g.drawLine(px - half, py, px + half, py);
					g.drawLine(px, py - half, px, py + half);
				} else {
					// X and any other shape are drawn as a diagonal cross.
					g.drawLine(px - half, py - half, px + half, py + half);
					g.drawLine(px - half, py + half, px + half, py - half);
				}
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void link(ChangeEvent2 xRange, ChangeEvent2 yRange, int index) {
		try {
			if (!visible || table == null) return;
			int xc = columnOf(categoryColumn, 0);
			int yc = columnOf(subcategoryColumn, 1);
			if (xc < 0 || yc < 0) return;
			for (int row = 0; row < table.getRowCount(); row++) {
				if (table.isMissing(row, xc) || table.isMissing(row, yc)) continue;
				xRange.include(table.getDouble(row, xc));
				yRange.include(table.getDouble(row, yc));
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void attach(ChangeEvent2 valueRange, int index) {
		try {
			// Does not check visible; a null value column name resolves to -1 and adds nothing.
			int vc = columnOf(valueColumn, -1);
			if (vc < 0) return;
			for (int row = 0; row < table.getRowCount(); row++) {
				if (!table.isMissing(row, vc)) valueRange.include(table.getDouble(row, vc));
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	// the row drawn nearest to a pixel, within 10 pixels, or -1
	public int indexAt(int pixelX, int pixelY) {
		try {
			if (table == null || lastViewport == null) return -1;
			int xc = columnOf(categoryColumn, 0);
			int yc = columnOf(subcategoryColumn, 1);
			if (xc < 0 || yc < 0) return -1;
			int best = -1;
			// Distances are compared squared, so 100 is the 10-pixel limit; with <=, a row 6 right
			// and 8 down (36 + 64 = 100) still counts, and a later row at the same distance
			// replaces an earlier one.
			double bestDistance = 100.0;
			for (int row = 0; row < table.getRowCount(); row++) {
				if (table.isMissing(row, xc) || table.isMissing(row, yc)) continue;
				double dx = lastViewport.toPixelX(table.getDouble(row, xc)) - pixelX;
				double dy = lastViewport.toPixelY(table.getDouble(row, yc)) - pixelY;
				double d = dx * dx + dy * dy;
				if (d <= bestDistance) {
					bestDistance = d;
					best = row;
				}
			}
			return best;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			return -1;
		}
	}

	// adds the values of a column of the table to a range
	public void collectRange(String column, ChangeEvent2 range) {
		try {
			// Takes the column name directly, without the positional fallback that columnOf gives.
			if (table == null || !table.hasColumn(column)) return;
			int c = table.getColumnIndex(column);
			for (int row = 0; row < table.getRowCount(); row++) {
				if (!table.isMissing(row, c)) range.include(table.getDouble(row, c));
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
