// The charts a profile plot is drawn in: the map, the depth section and the velocity section (index of a chart).
public enum LayerType {
	/**
	 * Declaration order gives the charts the ordinals 0, 1 and 2.
	 */
	Map, Depth, Velocity
}
