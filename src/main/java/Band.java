/**
 * Holds one band of a Volume: an element count, an offset and length, and a minimum and maximum
 * value, all set once by the constructor.
 */
public class Band
{
	public int count;
	public int offset;
	public int length;
	public double minValue;
	public double maxValue;
	
	final Volume owner;
	
	public Band(Volume owner, int count, int offset, int length, double minValue, double maxValue)
	{
		boolean stopEarly = Registry.stopEarly;
		
		this.owner = owner;
		
		this.count = count;
		this.offset = offset;
		this.length = length;
		
		this.minValue = minValue;
		this.maxValue = maxValue;
		
		if (ErrorLog.reported) Registry.stopEarly = !stopEarly;
	}
}
