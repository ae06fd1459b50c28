/**
 * Holds an integer row and column alongside double x and y values.
 */
public class PointSample
{
	public int		row;
	public int		col;
	public double	x;
	public double	y;
}
