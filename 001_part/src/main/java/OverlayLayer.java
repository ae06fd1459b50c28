// Map overlay marking one point of the model (a crosshair and a dot at x, y); it draws only while active.
public class OverlayLayer implements NodeAdapter, Owner {
	public boolean active = false;
	public double x;
	public double y;

	protected CrosshairMarker marker = new CrosshairMarker(this);

	@Override
	public boolean isAvailable(int index) {
		return false;
	}

	@Override
	public int getLevel(int index) {
		return marker.getLevel(index);
	}

	@Override
	public void apply(PaintContext context, int index) {
		if (!active) return;
		marker.scaleX = x;
		marker.scaleY = y;
		marker.apply(context, index);
	}

	@Override
	public void link(ChangeEvent2 xRange, ChangeEvent2 yRange, int index) {
	}

	@Override
	public void attach(ChangeEvent2 valueRange, int index) {
	}
}
