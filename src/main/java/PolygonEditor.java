/*
 * Collects polygon corners from map input and paints them. handleEvent turns left presses into
 * corners through the event's view, decides when the shape closes, and fires the listeners after
 * every change. handleRequest paints from the same list in the viewport's pixels, and run empties
 * it. The flags editable, busy and closed, and the inherited active, carry that state for callers.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;

// Tool for drawing a polygon on a map: each left click adds a corner; a click on the first corner or a double click
// closes the polygon and tells the listeners; the next click starts a new one; Escape drops it. busy while corners are
// being added, closed once finished; only an editable editor takes input.
public class PolygonEditor extends AbstractTask {
	public boolean editable = false;
	public boolean busy = false;
	public boolean closed = false;
	public Color color = Color.RED;

	protected ArrayList<Point2D.Double> points = new ArrayList<Point2D.Double>();
	protected int pointerX;
	protected int pointerY;
	/**
	 * Set by the first pointer move, so no edge to the pointer is drawn before its position is
	 * known.
	 */
	protected boolean pointerSeen = false;

	public PolygonEditor() {
	}

	public PolygonEditor(boolean editable) {
		this.editable = editable;
	}

	public int getPointCount() {
		return points.size();
	}

	public double getX(int index) {
		return points.get(index).x;
	}

	public double getY(int index) {
		return points.get(index).y;
	}

	@Override
	public void handleEvent(InputEvent event) {
		try {
			if (!editable) return;
			if (event.type == EventType3.MouseMoved) {
				pointerX = event.x;
				pointerY = event.y;
				pointerSeen = true;
				return;
			}
			if (event.type == EventType3.KeyPressed) {
				// Key code 27 is Escape: run clears the corners and flags, and the listeners are
				// told.
				if (event.keyEvent.getKeyCode() == 27) {
					run();
					fire(this, null);
				}
				return;
			}
			if (event.type != EventType3.MousePressed) return;
			if (event.mouseEvent.getButton() != MouseEvent.BUTTON1) return;
			// A press after a finished polygon discards it and becomes the first corner of the
			// next one.
			if (closed) {
				points.clear();
				closed = false;
			}
			// Closing needs at least three corners; with fewer, every press adds one.
			if (points.size() >= 3) {
				Point2D.Double first = points.get(0);
				// On the first corner means within 5 pixels on both axes: a corner drawn at (100,
				// 50) accepts a press at (105, 46) but not one at (106, 50).
				boolean onFirst = Math.abs(event.view.toPixelX(first.x) - event.x) < 6 && Math.abs(event.view.toPixelY(first.y) - event.y) < 6;
				// In a double click, the first press has already added a corner; the second closes
				// the polygon without adding one.
				if (onFirst || event.mouseEvent.getClickCount() >= 2) {
					closed = true;
					busy = false;
					active = false;
					fire(this, null);
					return;
				}
			}
			// Corners are kept in map values, not pixels, and are turned back into pixels only
			// when painting.
			points.add(new Point2D.Double(event.view.toValueX(event.x), event.view.toValueY(event.y)));
			busy = true;
			active = true;
			fire(this, null);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void handleRequest(PaintContext context) {
		try {
			int n = points.size();
			if (n == 0) return;
			Graphics2D g = context.graphics;
			g.setColor(color);
			g.setStroke(new BasicStroke(2.0f));
			for (int i = 0; i + 1 < n; i++) {
				context.drawLine(points.get(i).x, points.get(i).y, points.get(i + 1).x, points.get(i + 1).y);
			}
			Point2D.Double last = points.get(n - 1);
			// A closed polygon gets its closing edge; an open one gets an edge from the last
			// corner to the pointer.
			if (closed) context.drawLine(last.x, last.y, points.get(0).x, points.get(0).y);
			else if (pointerSeen) g.drawLine(context.viewport.toPixelX(last.x), context.viewport.toPixelY(last.y), pointerX, pointerY);
			for (Point2D.Double p : points) {
				// Each corner is drawn as a 7-by-7 square running from 3 pixels before it to 3
				// pixels after it on each axis.
				g.fillRect(context.viewport.toPixelX(p.x) - 3, context.viewport.toPixelY(p.y) - 3, 7, 7);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void run() {
		points.clear();
		busy = false;
		closed = false;
		active = false;
	}
}
