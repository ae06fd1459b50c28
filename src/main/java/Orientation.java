// Direction in which a BoxPanel lines up its components.
public enum Orientation {
	/**
	 * BoxPanel constructors take one of these two values as their first argument.
	 */
	Vertical, Horizontal
}
