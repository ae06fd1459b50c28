/*
 * Bundles what painting code receives; drawLine converts two value-space points to pixels through
 * the viewport.
 */
import java.awt.Graphics2D;

// What a layer or tool draws with: the graphics, the view transform, the colour scale and the pass being painted
// (0: the layers' content, 1: marks drawn over it).
public class PaintContext {
	public int pass;
	public Graphics2D graphics;
	public Viewport viewport;
	public ChartModel model;

	// line between two points given in values
	public void drawLine(double x1, double y1, double x2, double y2) {
		// Graphics and viewport must both be set first; the ends are converted separately per
		// axis.
		graphics.drawLine(viewport.toPixelX(x1), viewport.toPixelY(y1), viewport.toPixelX(x2), viewport.toPixelY(y2));
	}
}
