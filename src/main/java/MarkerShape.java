// Shape drawn for a data point marker.
public enum MarkerShape {
	/**
	 * MarkerSet keeps one of these shapes per pick name.
	 */
	X, Plus, FilledOval, FilledSquare
}
