// A rotation (radians), offset and size that place a rectangle on the map.
public class TransformModel {
	/**
	 * Plain fields with no checks: any angle, offset or size, negative values included, is stored
	 * as given.
	 */
	protected double angle;
	protected double offsetX;
	protected double offsetY;
	protected double width;
	protected double height;

	public double getAngle() {
		return angle;
	}

	public void setAngle(double angle) {
		this.angle = angle;
	}

	public double getOffsetX() {
		return offsetX;
	}

	public double getOffsetY() {
		return offsetY;
	}

	/**
	 * Both offsets change together; there is no setter for one axis alone.
	 */
	public void setOffset(double offsetX, double offsetY) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}

	/**
	 * Width and height are set together and read separately.
	 */
	public void setSize(double width, double height) {
		this.width = width;
		this.height = height;
	}
}
