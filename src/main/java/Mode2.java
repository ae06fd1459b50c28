// Side of a limit a value is kept on: limit not used, inside or outside the range.
public enum Mode2 {
	/**
	 * Ordinals run from 0 to 2 in declaration order, with NotUsed first.
	 */
	NotUsed, Inside, Outside
}
