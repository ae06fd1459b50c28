/*
 * A straight line drawn on a map and, in the section chart, its section built from the rows of the
 * document's table. recompute must be called to fill the section: it keeps the rows whose points
 * lie near the line, orders them by distance along it and reads every layer row's elevation at
 * each of them. apply draws the section in the chart numbered SECTION_CHART when one exists, and
 * otherwise the line with its number, in the drawing pass numbered 1. link supplies the matching x
 * and y extents, so the view fits to whatever is drawn.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;

// A line of a profile or series view between (x1, y1) and (x2, y2), drawn in the colour of its row; the same layer is
// shown in its own row and, as an overlay, on the map where the line lies.
public class ColoredLayer implements NodeAdapter {
	/**
	 * Drawing order the layer uses when shown as an overlay on the map.
	 */
	public static final int OVERLAY_ORDER = 100;
	// the chart index of a row that shows the layer's section rather than its line
	public static final int SECTION_CHART = 1;

	public int index;
	public int layerOrder = LayerOrderTypes.DEFAULT;
	public Color color = Color.BLACK;
	public double x1;
	public double y1;
	public double x2;
	public double y2;

	final Owner owner;

	// the section along the line: distance along it and, per layer row of the document, the elevation there
	protected double[] distances = new double[0];
	/**
	 * Indexed [layer row][point]; the second index matches the positions in distances.
	 */
	protected double[][] elevations = new double[0][];

	public ColoredLayer(Owner owner) {
		this.owner = owner;
	}

	public void setParameters(double x1, double y1, double x2, double y2) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
	}

	// takes the line and the rows of the document's primary (or secondary) table that lie within the corridor width of
	// it; the section is their elevations of each layer row against their distance along the line
	public void recompute(Config document, double x1, double y1, double x2, double y2, boolean primary, double width) {
		try {
			setParameters(x1, y1, x2, y2);
			// The old section is cleared first, so an early return or an exception leaves no stale
			// section behind.
			distances = new double[0];
			elevations = new double[0][];
			// A line of zero length is rejected here, since its length would be a zero divisor
			// below.
			if (document == null || !hasLine()) return;
			DataTable table = primary ? document.getPrimaryTable() : document.getSecondaryTable();
			double dx = x2 - x1, dy = y2 - y1;
			double length = Math.sqrt(dx * dx + dy * dy);
			java.util.ArrayList<double[]> found = new java.util.ArrayList<double[]>();
			for (int row = 0; row < table.getRowCount(); row++) {
				// Each row's x and y are read from table columns 0 and 1 and taken relative to the
				// start of the line.
				double px = table.getDouble(row, 0) - x1, py = table.getDouble(row, 1) - y1;
				double along = (px * dx + py * dy) / length;
				// along is the projection onto the line and across is the perpendicular distance:
				// for the line (0,0) to (10,0) and the point (4,3), along is 4 and across is 3, so
				// a width of 2 leaves the point out.
				double across = Math.abs(px * dy - py * dx) / length;
				if (along < 0.0 || along > length || across > width) continue;
				found.add(new double[] { along, row });
			}
			// Sorted by distance along the line, so the polylines drawn from the section run in
			// order.
			found.sort((a, b) -> Double.compare(a[0], b[0]));
			int layers = document.getLayerCount();
			distances = new double[found.size()];
			elevations = new double[layers][found.size()];
			for (int k = 0; k < found.size(); k++) {
				distances[k] = found.get(k)[0];
				// The row number was stored as a double beside its distance and is turned back
				// into an int here.
				int row = (int) found.get(k)[1];
				for (int i = 0; i < layers; i++) {
					ValueBinding binding = document.getLayer(i).getBinding(Category.Elevation);
					// The primary table is read with readDouble and the secondary one with
					// readDoubleAlt, matching the table that was searched above.
					elevations[i][k] = primary ? binding.readDouble(row) : binding.readDoubleAlt(row);
				}
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	protected boolean hasSection() {
		return distances.length > 0;
	}

	protected boolean hasLine() {
		return x1 != x2 || y1 != y2;
	}

	@Override
	public boolean isAvailable(int chart) {
		return false;
	}

	@Override
	public int getLevel(int chart) {
		return 1;
	}

	@Override
	public void apply(PaintContext context, int chart) {
		try {
			// Only the drawing pass numbered 1 draws anything.
			if (context.pass != 1) return;
			if (chart == SECTION_CHART && hasSection()) {
				context.graphics.setColor(color);
				context.graphics.setStroke(new BasicStroke(2.0f));
				for (double[] layer : elevations) {
					// Each layer row is drawn as its own polyline, linking neighbouring points in
					// order of distance.
					for (int k = 0; k + 1 < distances.length; k++) context.drawLine(distances[k], layer[k], distances[k + 1], layer[k + 1]);
				}
				return;
			}
			if (!hasLine()) return;
			Graphics2D g = context.graphics;
			g.setColor(color);
			g.setStroke(new BasicStroke(3.0f));
			context.drawLine(x1, y1, x2, y2);
			// The label is index + 1, placed 4 pixels right of and above the line's start point.
			g.drawString(Integer.toString(index + 1), context.viewport.toPixelX(x1) + 4, context.viewport.toPixelY(y1) - 4);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void link(ChangeEvent2 xRange, ChangeEvent2 yRange, int chart) {
		// The section chart gets the section's extents instead of the line's, in the same way as
		// apply chooses what to draw.
		if (chart == SECTION_CHART && hasSection()) {
			for (int k = 0; k < distances.length; k++) {
				xRange.include(distances[k]);
				for (double[] layer : elevations) yRange.include(layer[k]);
			}
			return;
		}
		if (!hasLine()) return;
		xRange.include(x1);
		xRange.include(x2);
		yRange.include(y1);
		yRange.include(y2);
	}

	@Override
	public void attach(ChangeEvent2 valueRange, int chart) {
	}
}
