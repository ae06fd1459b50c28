// What the elevation correction does with its result's mean afterwards: nothing, remove it, or tie it to the mean of another column.
public enum MeanMode {
	/**
	 * Ordinals 0, 1 and 2 follow this declaration order.
	 */
	None, ZeroMean, TieToAnother
}
