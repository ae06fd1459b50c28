// Geometry of the project's rotated cell grid: the centre (the position of cell 0,0: the offset), the angle of the grid's
// first axis and the cell size (width, height); locate(i, j) puts the position of cell (i, j) into x and y and the cell
// into axis0, axis1. The TransformModel that TransformDialog edits.
public class GraphModel extends TransformModel {
	public double x;
	public double y;
	public int axis0;
	public int axis1;

	public GraphModel() {
		// Cells are 1 by 1 until a size is set.
		setSize(1.0, 1.0);
	}

	public double getX() {
		return offsetX;
	}

	public double getY() {
		return offsetY;
	}

	public void setCenter(double x, double y) {
		setOffset(x, y);
	}

	public void locate(int i, int j) {
		axis0 = i;
		axis1 = j;
		// Cell indices are scaled to lengths along the grid's axes, then rotated by angle in
		// radians about the offset. For example, with an angle of π/2 and width 10, cell (1, 0)
		// gives u = 10 and v = 0, so x = offsetX and y = offsetY + 10.
		double u = i * width;
		double v = j * height;
		double c = Math.cos(angle);
		double s = Math.sin(angle);
		x = offsetX + u * c - v * s;
		y = offsetY + u * s + v * c;
	}
}
