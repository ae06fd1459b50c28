// Map overlay marking one point of the model (a crosshair and a dot at x, y); it draws only while active. A left click
// on the map it is on marks that point (it is also the map's tool).
public class OverlayLayer extends AbstractTask implements NodeAdapter, Owner {
	public boolean active = false;
	public double x;
	public double y;

	protected CrosshairMarker marker = new CrosshairMarker(this);

	@Override
	public boolean isAvailable(int index) {
		// Always false, whatever the index.
		return false;
	}

	@Override
	public int getLevel(int index) {
		// The level is the marker's, so the overlay stacks wherever the marker does.
		return marker.getLevel(index);
	}

	@Override
	public void apply(PaintContext context, int index) {
		if (!active) return;
		// The point is copied into the marker on every paint, so it always draws the latest click.
		marker.scaleX = x;
		marker.scaleY = y;
		marker.apply(context, index);
	}

	/**
	 * Range changes are ignored; the point is kept in values and converted at paint time.
	 */
	@Override
	public void link(ChangeEvent2 xRange, ChangeEvent2 yRange, int index) {
	}

	@Override
	public void attach(ChangeEvent2 valueRange, int index) {
	}

	@Override
	public void handleEvent(InputEvent event) {
		// Only a left-button press marks; moves, releases and other buttons do nothing.
		if (event.type != EventType3.MousePressed || event.mouseEvent.getButton() != java.awt.event.MouseEvent.BUTTON1) return;
		x = event.view.toValueX(event.x);
		y = event.view.toValueY(event.y);
		// Active is set before firing so listeners that repaint already see the mark.
		active = true;
		fire(this, null);
	}

	@Override
	public void handleRequest(PaintContext context) {
	}

	@Override
	public void run() {
		// Hides the mark without forgetting x and y.
		active = false;
	}
}
