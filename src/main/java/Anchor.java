// Where a legend label (LabelStyle) is anchored.
public enum Anchor {
	/**
	 * The only constant, so every anchor is X, with ordinal 0.
	 */
	X
}
