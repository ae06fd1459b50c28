/**
 * Records mouse wheel details. For MouseWheelMoved events, handleEvent copies the wheel event's
 * scroll amount, scroll type, units to scroll and rotation into public fields, then fires itself
 * so listeners can read them. Other event types are ignored. run only clears active, and
 * handleRequest does nothing. Exceptions are logged.
 */
public class WheelScrollHandler extends AbstractTask {
    public int scrollAmount;
    public int scrollType;
    public int unitsToScroll;
    public int wheelRotation;

    @Override
    public void handleEvent(InputEvent inputEvent) {
        try {
            if (inputEvent.type == EventType3.MouseWheelMoved) {
                this.scrollAmount = inputEvent.wheelEvent.getScrollAmount();
                this.scrollType = inputEvent.wheelEvent.getScrollType();
                this.unitsToScroll = inputEvent.wheelEvent.getUnitsToScroll();
                this.wheelRotation = inputEvent.wheelEvent.getWheelRotation();
                this.fire(this, null);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void handleRequest(PaintContext paintContext) {
    }

    @Override
    public void run() {
        try {
            this.active = false;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
