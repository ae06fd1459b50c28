/*
 * Lets the user drag a rectangle with one mouse button over a view, keeping both corners in pixels
 * and in view values, and paints it while dragging. handleEvent acts as a two-state machine. A
 * press of the chosen button records both corners and starts dragging; drags move the second
 * corner and may notify observers; the release records the final corner, decides whether it was a
 * click and notifies. handleRequest paints only while dragging, and run cancels a drag.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseEvent;

public class RectangleSelectTool extends AbstractTask  {

	public boolean outlined = false;

	public Color outlineColor = Color.BLACK;

	public Stroke outlineStroke = new BasicStroke(2f);

	public boolean filled = true;

	public Color fillColor = new Color(192,192,255,128);

	public boolean dragging = false;

//	notify observers on every movement
	public boolean notifyOnDrag = true;

	public int button = MouseEvent.BUTTON3;

	public int x0,y0;

	public int x1,y1;

	public double txn, tyn, txx, tyx;

	/** true if on release the pointer had moved less than 5 pixels from the press along x or along y. */
	public boolean clicked = true;

	public boolean fullHeight = false;

	/**
	 * Tracks a rectangle dragged with the selected button and notifies observers
	 * on release and, if enabled, while dragging.
	 */
	@Override
	public void handleEvent(InputEvent ie){
		try{
		if (!dragging){
			clicked = false;
			active = false;

			// Outside a drag, every event except a press of the configured button is ignored.
			if (!(ie.type == EventType3.MousePressed)) return;
			if (!(ie.mouseEvent.getButton() == button)) return;

			x0 = ie.x;
			y0 = ie.y;
			txn = ie.view.toValueX(x0);
			tyn = ie.view.toValueY(y0);
			y1 = ie.y;
			x1 = ie.x;
			txx = ie.view.toValueX(x1);
			tyx = ie.view.toValueY(y1);

			dragging = true;
			return;
		}
		// dragging is true

		if (ie.type == EventType3.MouseDragged){
			clicked = false;
			active = true;
			x1 = ie.x;
			y1 = ie.y;
			txx = ie.view.toValueX(x1);
			tyx = ie.view.toValueY(y1);

			if (notifyOnDrag) fire(this, null);
			return;
		}

		if (ie.type == EventType3.MouseReleased){
			active = false;
			dragging = false;
			x1 = ie.x;
			y1 = ie.y;
			txx = ie.view.toValueX(x1);
			tyx = ie.view.toValueY(y1);

			// Example: a press at (10,10) and release at (100,12) counts as a click, because y
			// moved only 2 pixels even though x moved 90.
			clicked = (Math.abs(x1-x0) < 5) || (Math.abs(y1-y0) < 5);

			fire(this, null);
			return;
		}
		}
		catch(Exception e){
			ErrorLogger.log(e);
		}
	}




/**
 * paint manipulated rectangle.
 */
@Override
public void handleRequest(PaintContext ro){
try{
	if (!dragging) return;

	Graphics2D g = ro.graphics;

	int minx,miny,width,height;


	// Paints a horizontal band across the full viewport width between the two y values; the normal
	// rectangle is painted as well only when callSuper is set.
	if (fullHeight){
		width = ro.viewport.getWidth();
		minx = 0;
		miny = Math.min(y0,y1);
		height = 1 + Math.abs(y0 - y1);
		if (filled){
			g.setColor(fillColor);
			g.fillRect(minx,miny,width,height);
		}
		if (!callSuper) return;
	}



	minx = Math.min(x0,x1);
	miny = Math.min(y0,y1);
	width = 1 + Math.abs(x0 - x1);
	height = 1 + Math.abs(y0 - y1);

	if (outlined){
		g.setColor(outlineColor);
		g.setStroke(outlineStroke);
		g.drawRect(minx,miny,width,height);
	}
	if (filled) {
		g.setColor(fillColor);
		g.fillRect(minx,miny,width,height);
		}
}
catch(Exception e){
	ErrorLogger.log( e);
}
}


/**
 * Cancels any drag, so nothing is painted until the next press.
 */
@Override
public void run(){
try{
	dragging = false;
	active = false;
}
catch(Exception e){
	ErrorLogger.log( e);
}
}

}
