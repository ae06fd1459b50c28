/*
 * Keeps a list of ColumnSpec ranges built from min/max pairs and answers whether a value falls in
 * any of them.
 */
import java.util.ArrayList;

public class RangeList 
{
	public RangeList()
	{
		entries = new ArrayList<ColumnSpec>();
	}

	/**
	 * Returns true at the first range whose contains accepts the value. An empty list gives false,
	 * as does any exception after its trace is printed.
	 */
	public boolean anyAccepts(double value)
	{
    boolean w = Config.stopFlag;
		try{
			for(ColumnSpec range : entries)
			{
				if(range.contains(value)) return true;
        if(w) break;
			}
			return false;
		
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return false;
		}
	}
	
	public int getSize()
	{
		return entries.size();
	}
	
	/**
	 * An index outside the list yields null rather than an exception.
	 */
	public ColumnSpec get(int index)
	{
		try{
			return entries.get(index);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return null;
		}
	}
	
	public void clear()
	{
		entries.clear();
	}
	
	public void addRange(double min, double max)
	{
		ColumnSpec r = new ColumnSpec();
		r.include(max);
		r.include(min);
		entries.add(r);
	}
	
	protected ArrayList<ColumnSpec> entries;
}
