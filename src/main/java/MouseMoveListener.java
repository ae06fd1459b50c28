/**
 * Tracks the latest mouse-moved event, keeping the position both in pixels and in data coordinates
 * converted through the event's view, and then calls fire. Other event types and paint requests do
 * nothing, and conversion errors are logged.
 */
public class MouseMoveListener extends AbstractTask {

    public int mouseX;
    public int mouseY;

    public double dataX;
    public double dataY;

    @Override public void run() {
    }

    @Override public void handleRequest(PaintContext ctx) {
    }

    @Override public void handleEvent(InputEvent event) {

    	try {
         if (event.type == EventType3.MouseMoved) {

          mouseX = event.x;
          mouseY = event.y;

          dataX = event.view.toValueX(mouseX);
          dataY = event.view.toValueY(mouseY);

          fire(this, null);
         }
        } catch (Exception ex) {
         ErrorLogger.log(ex);
        }
    }

}
