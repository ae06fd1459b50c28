// Layer of one track showing the depth range last chosen with its selection tool, as a band across the track.
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;

public class SelectionBand implements NodeAdapter {
	public boolean visible = true;
	public boolean filled = false;
	public double lineWidth = 1.0;
	public Color lineColor = Color.BLACK;
	protected RectangleSelectTool tool;

	public SelectionBand(RectangleSelectTool tool) {
		this.tool = tool;
	}

	@Override
	public boolean isAvailable(int index) {
		// No items are reported and the level is always 0; link and attach ignore their input, so
		// only apply has an effect.
		return false;
	}

	@Override
	public int getLevel(int index) {
		return 0;
	}

	@Override
	public void link(ChangeEvent2 horizontal, ChangeEvent2 vertical, int index) {
	}

	@Override
	public void attach(ChangeEvent2 range, int index) {
	}

	@Override
	public void apply(PaintContext context, int index) {
		try {
			// Draws only in paint pass 1, and not while the tool is clicked or dragging, so only a
			// finished selection shows.
			if (!visible || context.pass != 1 || tool.clicked || tool.dragging) return;
			Graphics2D g = context.graphics;
			// Ordering the two depths and then the two pixels keeps the band right whatever the
			// drag direction, and also when the viewport maps depth downward or upward.
			int y0 = context.viewport.toPixelY(Math.min(tool.tyn, tool.tyx));
			int y1 = context.viewport.toPixelY(Math.max(tool.tyn, tool.tyx));
			int top = Math.min(y0, y1);
			int h = Math.abs(y1 - y0);
			if (filled) {
				// The fill is the line colour at alpha 64 of 255, about a quarter opaque, drawn
				// under the outline.
				g.setColor(new Color(lineColor.getRed(), lineColor.getGreen(), lineColor.getBlue(), 64));
				g.fillRect(0, top, context.viewport.getWidth(), h);
			}
			g.setColor(lineColor);
			g.setStroke(new BasicStroke((float) lineWidth));
			// width-1 keeps the right edge of the outline inside the viewport.
			g.drawRect(0, top, context.viewport.getWidth() - 1, h);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
