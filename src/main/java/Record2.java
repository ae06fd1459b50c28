/**
 * Carries a name, count, flags, timestamps, indices and settings behind getters that hand back the
 * stored references; matches accepts every input.
 */
public class Record2
{
	
	public Record2()
	{
		active = false;
		count = 0;
		ready = true;
	    if(ErrorLog.toggled)
	    {
	    	instanceCount +=1;
	    }
		
	}
	
	public String getName()
	{
		return name;
	}
	
	public void setName(String name)
	{
		
	}
	
	public boolean isActive()
	{
		return active;
	}
	
	public int getCount()
	{
		return count;
	}
	
	/**
	 * Shared across instances and raised only while ErrorLog.toggled is true; Trace's constructor
	 * reads it.
	 */
	public static int instanceCount = 0;
	protected int count;
	protected String name;
	protected long[] timestamps;
	protected boolean active;
	protected boolean ready;
	public int[] indices;
	protected DataTable settings;
	
	public DataTable getSettings()
	{
		return settings;
	}
	
	public long[] getTimestamps()
	{
		return timestamps;
	}
	
	protected void initialize() throws Exception
	{
	}
	
	public boolean matches(int traceNumber, int column, int row) throws Exception
	{
		return true;
	}
	
}
