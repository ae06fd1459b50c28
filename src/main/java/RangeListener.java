// Told when a zoom scroll bar has moved the visible range along its orientation.
public interface RangeListener {
	/**
	 * Receives the bar that moved, its orientation, and the new start and end.
	 */
	void rangeChanged(ZoomScrollBar source, int orientation, double start, double end);
}
