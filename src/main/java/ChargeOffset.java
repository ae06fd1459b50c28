// Offset of a data set's charge centre from its origin (x, y).
public class ChargeOffset {
	/**
	 * Position of the origin that the two offsets below are measured from.
	 */
	public double originX;
	public double originY;
	public double offsetX;
	public double offsetY;
}
