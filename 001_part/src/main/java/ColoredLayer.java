import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;

// A line of a profile or series view between (x1, y1) and (x2, y2), drawn in the colour of its row; the same layer is
// shown in its own row and, as an overlay, on the map where the line lies.
public class ColoredLayer implements NodeAdapter {
	public static final int OVERLAY_ORDER = 100;

	public int index;
	public int layerOrder = LayerOrderTypes.DEFAULT;
	public Color color = Color.BLACK;
	public double x1;
	public double y1;
	public double x2;
	public double y2;

	final Owner owner;

	public ColoredLayer(Owner owner) {
		this.owner = owner;
	}

	public void setParameters(double x1, double y1, double x2, double y2) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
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
			if (context.pass != 1) return;
			if (!hasLine()) return;
			Graphics2D g = context.graphics;
			g.setColor(color);
			g.setStroke(new BasicStroke(3.0f));
			context.drawLine(x1, y1, x2, y2);
			g.drawString(Integer.toString(index + 1), context.viewport.toPixelX(x1) + 4, context.viewport.toPixelY(y1) - 4);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void link(ChangeEvent2 xRange, ChangeEvent2 yRange, int chart) {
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
