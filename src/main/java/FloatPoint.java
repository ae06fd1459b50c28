/**
 * Holds a mutable float x, y pair tied to its owning Plot.
 */
public class FloatPoint
{
	public float x;
	public float y;
	
	final Plot owner;
	
	protected FloatPoint(Plot owner)
	{
		this.owner = owner;
	}
}
