// Kind of input a map or chart view hands to its tools.
public enum EventType3 {
	/**
	 * One constant per kind of input; key input comes only as KeyPressed.
	 */
	MousePressed, MouseReleased, MouseDragged, MouseMoved, MouseWheelMoved, KeyPressed
}
