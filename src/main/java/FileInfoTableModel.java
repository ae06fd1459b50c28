/*
 * Presents a list of ValueSeries entries as a read-only four-column Swing table, one row per
 * entry, showing its minimum, maximum, step and number of values as text. Header text for the
 * first three columns comes from public fields that callers may overwrite. The fourth header and
 * the fallback cell texts come from a static label table built once when the class loads. Lookup
 * failures are logged and answered with a fallback label instead of being thrown.
 */
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class FileInfoTableModel extends AbstractTableModel
{
	public String firstHeader = "";
	public String secondHeader = labels[3];
	public String thirdHeader = labels[3];
	
	public ArrayList<ValueSeries> files = new ArrayList<ValueSeries>();
	
	final Settings settings;
	
	/**
	 * Filled by the static block before any instance exists, so the header field initializers
	 * above can already read it.
	 */
	private static final String[] labels;
	
	static
	{
		String[] s = new String[4];
		String t="";
		// The counter starts at -1, which the default branches map to slot 0. Each pass XORs every
		// character with a key picked by its position mod 5 and stores the result in the next
		// slot; slot 3 publishes the array and ends the loop.
		loop: for(int u = -1;; u++)
		{
			switch(u)
			{
			case 0:t="".intern();break;
			case 1:t="".intern();break;
			case 2:t="".intern();break;
			default:t="".intern();u=-1;break;
			}
			Object o1 = t;
			char[] ca = ((String)o1).toCharArray();
			int cl = ca.length;
			for(int co = 0; cl>co; co++)
			{
				char oc = ca[co];
				int m = 0;
				switch(co%5)
				{
					case 0:m=74;break;
					case 1:m=20;break;
					case 2:m=34;break;
					case 3:m=47;break;
					default:m=42;break;
				}
				ca[co]=(char)(oc^m);
			}
			String d = (new String(ca)).intern();
			switch(u)
			{
				case 0:s[1]=d;break;
				case 1:s[2]=d;break;
				case 2:s[3]=d;labels=s;break loop;
				default:s[0]=d;break;
			}
		}
	}
	
	protected FileInfoTableModel(Settings Settings)
	{
		settings = Settings;
	}
	
	public boolean accept(String str)
	{
		return true;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return false;
	}
	
	@Override
	public String getColumnName(int column)
	{
		String response=labels[1];
		try
		{
			if(column == 0)
				return firstHeader;
			else if(column == 1)
				return secondHeader;
			else if(column == 2)
				return thirdHeader;
			else if(column == 3)
				return labels[2];
			response = labels[0];
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
			response = labels[1];
		}
		return response;
	}
	
	@Override
	public int getRowCount()
	{
		// A null list reads as an empty table rather than throwing.
		if(files == null)return 0;
		return files.size();
	}
	
	@Override
	public int getColumnCount()
	{
		return 4;
	}
	
	@Override
	public Object getValueAt(int row, int column)
	{
		Object response=labels[0];
		try
		{
			// An out-of-range row throws inside the try, so it is logged and shown as labels[1]; a
			// column past 3 falls through to labels[0].
			if(column == 0)
				return Integer.toString(files.get(row).minValue);
			else if(column == 1)
				return Integer.toString(files.get(row).maxValue);
			else if(column == 2)
				return Integer.toString(files.get(row).step);
			else if(column == 3)
				return Integer.toString(files.get(row).values.size());
			response = labels[0];
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
			response = labels[1];
		}
		return response;
	}
}
