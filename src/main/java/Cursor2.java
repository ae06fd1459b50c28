/*
 * handleEvent stores the pointer position, converted by the view to value units, in the marker on
 * every move or drag and marks it placed. apply draws the marker only while it is visible, enabled
 * and placed, and run clears placed, so the crosshair stays hidden until the next move. The other
 * interface methods do nothing, except getLevel, which passes on the marker's level.
 */
import java.awt.Color;

// Crosshair that follows the pointer over the view it is shown in: a layer drawing a CrosshairMarker at the last
// pointer position, and a tool fed with the view's mouse moves.
public class Cursor2 extends AbstractTask implements NodeAdapter, Owner {
	public boolean visible = true;
	public boolean enabled = true;

	protected CrosshairMarker marker = new CrosshairMarker(this);
	protected boolean placed = false;

	public Cursor2() {
		// Half-transparent grey, with no dot at the centre.
		marker.color = new Color(0x80, 0x80, 0x80, 0xA0);
		marker.showDot = false;
	}

	@Override
	public void handleEvent(InputEvent event) {
		try {
			// Other events, clicks among them, leave the marker where it is.
			if (event.type != EventType3.MouseMoved && event.type != EventType3.MouseDragged) return;
			marker.scaleX = event.view.toValueX(event.x);
			marker.scaleY = event.view.toValueY(event.y);
			placed = true;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void handleRequest(PaintContext context) {
	}

	@Override
	public void run() {
		placed = false;
	}

	@Override
	public boolean isAvailable(int index) {
		// Never reports a level as available.
		return false;
	}

	@Override
	public int getLevel(int index) {
		return marker.getLevel(index);
	}

	@Override
	public void apply(PaintContext context, int index) {
		if (!visible || !enabled || !placed) return;
		marker.apply(context, index);
	}

	@Override
	public void link(ChangeEvent2 xRange, ChangeEvent2 yRange, int index) {
	}

	@Override
	public void attach(ChangeEvent2 valueRange, int index) {
	}
}
