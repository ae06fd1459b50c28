// Axis settings of one track of a multi-track view: the axis mode, the track's own value range across, the depth range
// shown down (a zoom, when on, replaces it); update() hands them to the track and tells its listeners.
public class TrackStyle {
	protected TrackLayers layers;
	/**
	 * Tracks start with depth growing downwards; see Viewport.applyLayout.
	 */
	protected LayerType2 type = LayerType2.Inverted;
	protected double localMin = Double.NaN;
	protected double localMax = Double.NaN;
	protected double visibleMin = Double.NaN;
	protected double visibleMax = Double.NaN;
	protected boolean zoomed = false;
	/**
	 * zoomStart and zoomEnd stay unset until setZoom and are read only while zoomed is true.
	 */
	protected double zoomStart;
	protected double zoomEnd;

	public TrackStyle(TrackLayers layers) {
		this.layers = layers;
	}

	public void setLayerType(LayerType2 type) {
		this.type = type;
	}

	public void setLocalRange(double min, double max) {
		localMin = min;
		localMax = max;
	}

	public void setVisibleRange(double min, double max) {
		visibleMin = min;
		visibleMax = max;
	}

	public void setZoom(boolean visible, double start, double end) {
		zoomed = visible;
		// The ends are put in order, so a drag from 120 up to 80 stores a zoom of 80 to 120.
		zoomStart = Math.min(start, end);
		zoomEnd = Math.max(start, end);
	}

	// the depth range shown
	public double getAxisStart() {
		return zoomed ? zoomStart : visibleMin;
	}

	public double getAxisEnd() {
		return zoomed ? zoomEnd : visibleMax;
	}

	// the value range across
	public double getViewStart() {
		return localMin;
	}

	public double getViewEnd() {
		return localMax;
	}

	public boolean isSet() {
		// Only the starts are checked: while the value start or the shown depth start is NaN,
		// TrackLayers.layoutView keeps its base layout.
		return !Double.isNaN(localMin) && !Double.isNaN(getAxisStart());
	}

	public void update() {
		try {
			// Only the axis mode is pushed here; the value and depth ranges reach the viewport
			// when TrackLayers.layoutView runs, and listeners are then told with running set to
			// true.
			layers.getOptions().setType(type);
			layers.repaint();
			layers.fireApplied(true);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
