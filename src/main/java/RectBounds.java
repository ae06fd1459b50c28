/**
 * Oggetto rettangolare
 * <p>
 */
public class RectBounds {
	public double x;
	public double y;
	public double width;
	public double height;
	/**
	 * The owner is fixed at construction; the bounds stay public and can change afterwards.
	 */
	final LineOverlay owner;

	public RectBounds(LineOverlay owner, double x, double y,
			double width, double height) {

		this.owner = owner;

		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
