// Model shared by the tracks of a multi-track view: the marker depth the attached track markers show; a change is told
// to the notifier's listeners.
public class DataModel {
	protected ActionHandler notifier = new ActionHandler();
	/**
	 * NaN until depth is first set.
	 */
	protected double depth = Double.NaN;

	public void attach(TrackMarker marker) {
		// Only sets the marker's back-reference; the model keeps no list of markers.
		marker.model = this;
	}

	public ActionHandler getNotifier() {
		return notifier;
	}

	public double getDepth() {
		return depth;
	}

	public void setDepth(double depth) {
		this.depth = depth;
		// Fires on every set, even when the depth is unchanged.
		notifier.fire(this, null);
	}

	public void attach(AxisModel axisModel) {
		// Only sets the axis model's back-reference; the model keeps no list of them.
		axisModel.model = this;
	}
}
