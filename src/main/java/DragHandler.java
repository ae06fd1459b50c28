/**
 * Tracks a mouse drag with one configured button. A press starts it without notifying anyone. Each
 * later drag event and the release store the pointer's pixel and view-value coordinates and the
 * modifier flag, then call fire. The release also ends the drag.
 */
public class DragHandler extends AbstractTask
{
	public boolean	dragging		= false;
	public boolean	enabled			= true;
	public boolean	extendSelection;
	public int		button			= 1;
	public int		pixelX;
	public int		pixelY;
	public double	valueX;
	public double	valueY;

	public DragHandler(int button)
	{
		this.button = button;
	}

	@Override public void handleEvent(InputEvent ev)
	{
		try
		{
			if (!dragging)
			{
				// While idle, only a press of the matching button counts. The press records the
				// start point but does not fire, so listeners first hear of a drag on its first
				// move.
				if (ev.type != EventType3.MousePressed) return;
				if (ev.mouseEvent.getButton() != button) return;

				pixelX = ev.x;
				pixelY = ev.y;
				valueX = ev.view.toValueX(pixelX);
				valueY = ev.view.toValueY(pixelY);
				dragging = true;

				return;
			}

			if (ev.type == EventType3.MouseDragged)
			{
				pixelX = ev.x;
				pixelY = ev.y;
				valueX = ev.view.toValueX(pixelX);
				valueY = ev.view.toValueY(pixelY);
				dragging = true;
				extendSelection = ev.modifierDown;

				fire(this,null);

				return;
			}

			// While dragging, any event other than a drag or release is ignored, and dragging
			// stays true.
			if (ev.type != EventType3.MouseReleased) return;

			dragging = false;
			pixelX = ev.x;
			pixelY = ev.y;
			valueX = ev.view.toValueX(pixelX);
			valueY = ev.view.toValueY(pixelY);
			extendSelection = ev.modifierDown;

			fire(this,null);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	@Override
	public void run()
	{
	
	}

	@Override public void handleRequest(PaintContext pc)
	{
		
	}
}
