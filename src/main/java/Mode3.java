// Kind of a value label.
public enum Mode3 {
	/**
	 * This is the only constant, so every Mode3 value is Nothing.
	 */
	Nothing
}
