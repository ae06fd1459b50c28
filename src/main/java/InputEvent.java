/*
 * Copies the modifier keys, and for mouse events the pixel position, out of a Swing event when it
 * is made, so tools read plain fields. Only the fields matching the event's class are set; the
 * others stay null, and key events leave x and y at 0.
 */
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

// One mouse or key input of a map or chart view as its tools see it: the kind, the pixel position, the modifier keys,
// the Swing event and the view's transform for turning pixels into values.
public class InputEvent {
	public EventType3 type;
	public int x;
	public int y;
	public boolean shiftDown;
	public boolean ctrlDown;
	public boolean altDown;
	public boolean modifierDown;
	public MouseEvent mouseEvent;
	public MouseWheelEvent wheelEvent;
	public KeyEvent keyEvent;
	public Viewport view;

	public InputEvent(EventType3 type, Viewport view, java.awt.event.InputEvent source) {
		this.type = type;
		this.view = view;
		shiftDown = source.isShiftDown();
		ctrlDown = source.isControlDown();
		altDown = source.isAltDown();
		// Alt is not counted, so modifierDown means Shift or Ctrl.
		modifierDown = shiftDown || ctrlDown;
		if (source instanceof MouseEvent) {
			mouseEvent = (MouseEvent) source;
			x = mouseEvent.getX();
			y = mouseEvent.getY();
		}
		// A wheel event is also a MouseEvent, so it fills both mouseEvent and wheelEvent.
		if (source instanceof MouseWheelEvent) wheelEvent = (MouseWheelEvent) source;
		if (source instanceof KeyEvent) keyEvent = (KeyEvent) source;
	}
}
