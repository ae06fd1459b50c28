// Kind of shape a map panel edits.
public enum GeometryType {
	/**
	 * Declaration order gives ordinals 0, 1 and 2, which values() also follows.
	 */
	Point, Line, Polygon
}
