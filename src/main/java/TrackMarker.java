// Layer of one track: draws its source curve (values across, depth down) and a line at the model's marker depth,
// with the caption at the line.
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;

public class TrackMarker implements NodeAdapter {
	public DataModel model;
	public Color color = Color.BLUE;
	protected DataSource2 source;
	protected String caption = "";

	public void setSource(DataSource2 source) {
		this.source = source;
	}

	public DataSource2 getSource() {
		return source;
	}

	public void setCaption(String name, String label) {
		// Name and label are joined by one space, so "a" and "b" give "a b".
		caption = name + " " + label;
	}

	@Override
	public boolean isAvailable(int index) {
		// No index is ever available, and getLevel gives 0 for every index.
		return false;
	}

	@Override
	public int getLevel(int index) {
		return 0;
	}

	@Override
	public void link(ChangeEvent2 horizontal, ChangeEvent2 vertical, int index) {
		if (source == null) return;
		// Hands the track its data, so its axes span the source's values across and its depths
		// down; with no source the ranges are left as they are.
		horizontal.setValues(source.values);
		vertical.setValues(source.depths);
	}

	@Override
	public void attach(ChangeEvent2 range, int index) {
	}

	@Override
	public void apply(PaintContext context, int index) {
		try {
			if (source == null) return;
			Graphics2D g = context.graphics;
			// Pass 0 draws the curve and any other pass draws the marker line, so the marker lies
			// over the curve when passes run in order.
			if (context.pass == 0) {
				g.setColor(color);
				g.setStroke(new BasicStroke(1f));
				// Only points present in both arrays are joined; with fewer than two points
				// nothing is drawn.
				int n = Math.min(source.depths.length, source.values.length);
				for (int i = 1; i < n; i++)
					context.drawLine(source.values[i - 1], source.depths[i - 1], source.values[i], source.depths[i]);
				return;
			}
			// A NaN depth means there is no marker to show.
			if (model == null || Double.isNaN(model.getDepth())) return;
			int y = context.viewport.toPixelY(model.getDepth());
			g.setColor(Color.RED);
			g.drawLine(0, y, context.viewport.getWidth(), y);
			// The caption sits 2 pixels above the line, at the left edge.
			g.drawString(caption, 2, y - 2);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
