/*
 * Turns left-button mouse events on a map into a line held in x1, y1, x2, y2, and draws it. A
 * press starts either a new line (plain) or a move (Shift); later drag and release events stretch
 * or shift it until the release clears the flags and notifies through fire. handleRequest draws
 * the current line in color with a 1-pixel stroke, and run resets it to zero length. The fields
 * are public, so listeners read the line straight from them.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.event.MouseEvent;

// Map tool that picks a line: a left drag draws it from (x1, y1) to (x2, y2), a left drag with Shift moves the whole line.
// The listeners hear of every move while the button is down (adjusting while drawing, dragging while moving; only when
// enabled) and once more when it is released, with both flags off.
public class ParameterModel extends AbstractTask {
	public boolean enabled = true;
	public boolean adjusting = false;
	public boolean dragging = false;
	public Color color = Color.BLACK;

	public double x1;
	public double y1;
	public double x2;
	public double y2;

	protected double grabX;
	protected double grabY;

	@Override
	public void handleEvent(InputEvent event) {
		try {
			if (event.mouseEvent == null) return;
			double x = event.view.toValueX(event.x);
			double y = event.view.toValueY(event.y);
			if (event.type == EventType3.MousePressed) {
				// Other buttons neither start nor end a line.
				if (event.mouseEvent.getButton() != MouseEvent.BUTTON1) return;
				active = true;
				if (event.shiftDown) {
					dragging = true;
					grabX = x;
					grabY = y;
					return;
				}
				adjusting = true;
				// A new line starts with zero length at the press point, so it is not drawn until
				// the pointer moves.
				x1 = x2 = x;
				y1 = y2 = y;
				return;
			}
			// Moves and releases without a left press first are ignored.
			if (!adjusting && !dragging) return;
			if (dragging) {
				// Both ends move by the step since the last event: a grab at (10,10) then a drag
				// to (13,8) shifts the line by +3, -2.
				x1 += x - grabX;
				x2 += x - grabX;
				y1 += y - grabY;
				y2 += y - grabY;
				grabX = x;
				grabY = y;
			} else {
				x2 = x;
				y2 = y;
			}
			// The release position is applied above before the flags clear, and this notice is
			// sent even when disabled.
			if (event.type == EventType3.MouseReleased) {
				adjusting = false;
				dragging = false;
				active = false;
				fire(this, null);
				return;
			}
			if (event.type == EventType3.MouseDragged && enabled) fire(this, null);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void handleRequest(PaintContext context) {
		try {
			// A zero-length line is not drawn, for example right after run or a click without a
			// move.
			if (x1 == x2 && y1 == y2) return;
			context.graphics.setColor(color);
			context.graphics.setStroke(new BasicStroke(1.0f));
			context.drawLine(x1, y1, x2, y2);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	// forgets the line
	@Override
	public void run() {
		// Clears the line without notifying listeners and without touching active.
		x1 = x2 = y1 = y2 = 0.0;
		adjusting = false;
		dragging = false;
	}
}
