// Simple map with integer key, float value
public class IntFloatMap
{
	// Data
	public int tag;
	public int capacity = 0;
	public int[] keys;
	public float[] values;
	public int count = 0;
	public float lastValue;
	
	// Constructor
	public IntFloatMap(int tag) { this.tag = tag; }
	
	// Reset to empty
	public void reset()
	{
		count = 0;
		keys = new int[capacity];
		values = new float[capacity];
	}
	
	// Lookup a key in the map
	public boolean lookup(int key)
	{
		for(int i = 0; i<count; ++i)
		{
			if(key == keys[i])
			{
				lastValue = values[i];
				return true;
			}
		}
		return false;
	}
	
	// Add
	public void add(int key, float value)
	{
		try
		{
			if(count >= capacity) return;
			keys[count] = key;
			values[count] = value;
			count++;
		}
		catch(Exception exception) { ErrorLogger.log(exception); }	
	}
}
