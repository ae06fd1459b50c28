/*
 * Keeps two case-insensitive collections: a list of names and a list of LabelStyle entries keyed
 * by their text. Names are only added or removed when they start with a fixed prefix, and addName
 * skips a name already present. getOrCreateEntry finds an entry by text or appends a new one, and
 * setEntry uses it to set anchor, color and size.
 */
import java.awt.Color;
import java.util.ArrayList;

public class Legend {
	protected ArrayList<LabelStyle> entries = new ArrayList<LabelStyle>();
	protected ArrayList<String> names = new ArrayList<String>();
	
	private static final String strings;
	
	static
	{
		char[] chars = "".toCharArray();
		
		// the prefix is stored XOR-masked with a five-byte repeating key
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 87; break;
				case 1: key = 103; break;
				case 2: key = 68; break;
				case 3: key = 78; break;
				default: key = 80; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		
		strings = new String(chars).intern();
	}
	
	public boolean containsName(String name)
	{
		int stopEarly = DataSet2.flag;
		
		try
		{
			for (String currentName : names)
			{
				// Matching ignores case, so Road and ROAD count as the same name.
				if (currentName.equalsIgnoreCase(name))
					return true;

				if (stopEarly != 0) break;
			}
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
		
		return false;
	}
	
	public void removeName(String name)
	{
		int stopEarly = DataSet2.flag;
		
		try
		{
			// A null name throws here; the exception is logged rather than passed on.
			if (!name.startsWith(strings))
				return;
			
			// Walks backwards so removing an item does not shift the indices still to be visited.
			for (int i = names.size() - 1; i >= 0; i--)
			{
				String currentName = names.get(i);
				
				try
				{
					if (currentName.equalsIgnoreCase(name))
						names.remove(i);
				}
				catch (Exception ex)
				{
					throw ex;
				}

				if (stopEarly != 0) break;
			}
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
	
	public void addName(String name)
	{
		int stopEarly = DataSet2.flag;
		
		try
		{
			if (!name.startsWith(strings))
				return;
			
			for (String currentName : names)
			{
				if (currentName.equalsIgnoreCase(name))
					return;
				
				if (stopEarly != 0) break;
			}
			
			names.add(name);
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
	
	public void clearNames()
	{
		names.clear();
	}
	
	/**
	 * Returns null only when the search or creation throws; a new entry keeps the label's case as
	 * given.
	 */
	public LabelStyle getOrCreateEntry(String label)
	{
		int stopEarly = DataSet2.flag;
		
		try
		{  
			for (LabelStyle entry : entries)
			{
				if (entry.text.equalsIgnoreCase(label))
					return entry;
				
				if (stopEarly != 0) break;
			}
			
			LabelStyle newEntry = new LabelStyle();
			entries.add(newEntry);

			newEntry.text = label;
			
			return newEntry;
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
		return null;
	}
	
	public void setEntry(String label, Color c, int fph, Anchor an)
	{
		try
		{
			// Values overwrite whatever the entry held, so a second call with the same label
			// replaces the first call's settings.
			LabelStyle entry = getOrCreateEntry(label);
			
			entry.anchor = an;
			entry.color = c;
			entry.size = fph;
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
	
	public void clearEntries()
	{
		entries.clear();
	}
	
	public int getEntryCount()
	{
		return entries.size();
	}
	
	public LabelStyle getEntry(int i)
	{
		// Throws for i outside 0 to getEntryCount() minus 1.
		return entries.get(i);
	}
}
