// Geometry of the project's rotated cell grid: the centre (the position of cell 0,0), the angle of the grid's first
// axis and the cell size; locate(i, j) puts the position of cell (i, j) into x and y and the cell into axis0, axis1.
public class GraphModel {
	public double x;
	public double y;
	public int axis0;
	public int axis1;

	protected double centerX = 0.0;
	protected double centerY = 0.0;
	protected double angle = 0.0;
	protected double sizeX = 1.0;
	protected double sizeY = 1.0;

	public double getAngle() {
		return angle;
	}

	// radians, counter-clockwise from the x axis
	public void setAngle(double angle) {
		this.angle = angle;
	}

	public double getX() {
		return centerX;
	}

	public double getY() {
		return centerY;
	}

	public void setCenter(double x, double y) {
		centerX = x;
		centerY = y;
	}

	public void setSize(double sizeX, double sizeY) {
		this.sizeX = sizeX;
		this.sizeY = sizeY;
	}

	public void locate(int i, int j) {
		axis0 = i;
		axis1 = j;
		double u = i * sizeX;
		double v = j * sizeY;
		double c = Math.cos(angle);
		double s = Math.sin(angle);
		x = centerX + u * c - v * s;
		y = centerY + u * s + v * c;
	}
}
