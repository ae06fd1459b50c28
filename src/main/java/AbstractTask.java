/**
 * Abstract task with value bounds, a default and a step, which subclasses complete with run, event
 * handling and paint-request handling.
 */
public abstract class AbstractTask extends ActionHandler {
	public boolean active=false;
	public double minValue = 0.0;
	public double maxValue = 0.0;
	public double defaultValue = 0.0;
	public double step = 0.0;
	public static boolean debug=false;
	public static boolean callSuper=false;
	
	public abstract void run();


	public abstract void handleEvent(InputEvent inputEvent);
	
	public abstract void handleRequest(PaintContext paintContext);
	
}
