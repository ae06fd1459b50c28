// Kind of extremum picked on a trace: a peak, a trough, or none.
public enum ExtremumType {
	/**
	 * NoEvent is last, so Peak and Trough have ordinals 0 and 1.
	 */
	Peak, Trough, NoEvent
}
