public class Bounds
{
	public Bounds()
	{
		missingValue = -9999;
		marked = false;
	};
	
	public double minX;
	public double minY;
	public double maxX;
	public double maxY;
	public int missingValue;
	public boolean marked;
}
