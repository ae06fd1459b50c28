/*
 * Maps a triple of keys (layer id, upper, lower) to an integer field value, keeping each entry
 * both in a GridMap for lookup and in four parallel LayerStore columns for storage. add appends to
 * the columns and the map, save writes the columns to a file, and load reads them back and
 * rebuilds the map. applyToLayers looks up every row of a DataSet2 and writes the result into two
 * added columns. When firstEnabled or secondEnabled is false, the layer id or lower key is
 * replaced by -9999 before matching, so that key is ignored.
 */
import java.io.RandomAccessFile;

public class LayerIndex {
	public int getCount() {
		return count;
	}

	public boolean firstEnabled = true;
	public boolean secondEnabled = true;
	/**
	 * Number of entries, and also the next slot written in each column by add.
	 */
	protected int count = 0;
	/**
	 * Parallel columns: slot i of each holds the value, layer id, upper and lower key of entry i.
	 */
	protected LayerStore valueLayer;
	protected LayerStore indexLayer;
	protected LayerStore upperLayer;
	protected LayerStore lowerLayer;
	
	/**
	 * Built from the columns by load and by add; load does not clear it first, so entries already
	 * present stay.
	 */
	protected GridMap<Integer> index = new GridMap<Integer>();
	
	private static final String[] strings;
	
	static
	{
		String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		
		// strings are stored XOR-masked with a five-byte repeating key
		for (int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			
			for (int i = 0; i < chars.length; i++)
			{
				int key;
				switch (i % 5)
				{
					case 0: key = 64; break;
					case 1: key = 97; break;
					case 2: key = 95; break;
					case 3: key = 117; break;
					default: key = 56; break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			
			strings[n] = new String(chars).intern();
		}
	}
	
	public LayerIndex()
	{
		try
		{
			valueLayer = new LayerStore(strings[3]);
			indexLayer = new LayerStore(strings[8]);
			upperLayer = new LayerStore(strings[9]);
			lowerLayer = new LayerStore(strings[7]);
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
	
	public void applyToLayers(DataSet2 settings, String settingsKeyName)
	{
		boolean stopEarly = Registry.stopEarly;
		
		try
		{
			// Both added Int columns receive the same looked-up value for each row.
			int valueFieldName = settings.getSchema().addColumn(strings[4], settingsKeyName + strings[3], ValueType.Int);
			int indexFieldName = settings.getSchema().addColumn(settingsKeyName, settingsKeyName + strings[3], ValueType.Int);
			
			// -9999 marks a key column the schema lacks; that key is then passed to lookup as
			// -9999, the same value the disabled flags substitute.
			int row = -9999;
			
			if (settings.getSchema().hasColumn(settingsKeyName, strings[5]))
				row = settings.getSchema().indexOf(settingsKeyName, strings[5]);
			
			int col = -9999;
			
			if (settings.getSchema().hasColumn(settingsKeyName, strings[2]))
				col = settings.getSchema().indexOf(settingsKeyName, strings[2]);
			
			int symbol = -9999;
			
			if (settings.getSchema().hasColumn(settingsKeyName, strings[1]))
				symbol = settings.getSchema().indexOf(settingsKeyName, strings[1]);
			
			for (int i = 0; i < settings.size(); i++)
			{
				DataRow r = settings.getRow(i);
				NodeData c = r.values();
				int rowId = -9999, colId = -9999, symbolIndex = -9999;
				if (row >= 0) rowId = c.getInt(row);
				if (col >= 0) colId = c.getInt(col);
				if (symbol >= 0) symbolIndex = c.getInt(symbol);

				// The column key becomes the layer id, the row key upper and the symbol key lower.
				// A failed lookup throws, ending the loop through the catch and leaving later rows
				// unfilled.
				int layerIndex = lookup(colId, rowId, symbolIndex);
				
				c.setInt(valueFieldName, layerIndex);
				c.setInt(indexFieldName, layerIndex);
				
				if (stopEarly) break;
			}
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
		
	}
	
	public void load(String path)
	{
		boolean stopEarly = Registry.stopEarly;
		
		try
		{
			RandomAccessFile rf = new RandomAccessFile(path, strings[0]);
			try
			{
				// Only version 1000 is read, in the same order save writes: count, the two flags,
				// then the four columns. Any other version leaves count and the columns as they
				// were.
				int version = rf.readInt();
				if (version == 1000)
				{
					count = rf.readInt();
					firstEnabled = rf.readBoolean();
					secondEnabled = rf.readBoolean();

					valueLayer.read(rf);
					indexLayer.read(rf);
					upperLayer.read(rf);
					lowerLayer.read(rf);
				}
			}
			catch(Exception ex)
			{
				throw ex;
			}
			rf.close();

			for (int i = 0; i < count; i++)
			{
				int fieldNameValue = valueLayer.get(i);
				int fieldNameIndex = indexLayer.get(i);
				int row = upperLayer.get(i);
				int col = lowerLayer.get(i);
				
				index.put(new Integer(fieldNameValue), fieldNameIndex, row, col);
				
				if (stopEarly) break;
			}
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
	
	public void save(String path)
	{
		try
		{
			RandomAccessFile rf = new RandomAccessFile(path, strings[0]);
			
			int version = 1000;
			
			try
			{
				// The field order must match load exactly, or the reader will take bytes for the
				// wrong field.
				rf.writeInt(version);
				
				if (version == 1000)
				{
					rf.writeInt(count);
					rf.writeBoolean(firstEnabled);
					rf.writeBoolean(secondEnabled);
					
					valueLayer.write(rf);
					indexLayer.write(rf);
					upperLayer.write(rf);
					lowerLayer.write(rf);
				}
			}
			catch (Exception ex)
			{
				throw ex;
			}
			rf.close();
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
	
	/**
	 * When the map yields no value for the keys, the call throws; the exception is logged and
	 * passed on.
	 */
	public int lookup(int layerId, int upper, int lower) throws Exception
	{
		try
		{
			if (!firstEnabled) layerId = -9999;
			if (!secondEnabled) lower = -9999;
			
			return index.get(layerId, upper, lower).intValue();
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
			throw ex;
		}
	}
	
	public void add(int fieldName, int layerId, int upper, int lower) throws Exception
	{
		boolean stopEarly = Registry.stopEarly;
		
		try
		{
			// The substitution happens before the duplicate check and before storing, so with
			// firstEnabled false two entries that differ only in layer id count as duplicates, and
			// the columns hold the substituted keys.
			if (!firstEnabled) layerId = -9999;
			if (!secondEnabled) lower = -9999;
			
			try
			{
				if (index.contains(layerId, upper, lower))
					throw new Exception(strings[6]);
			}
			catch (Exception ex)
			{
				throw ex;
			}
			
			// Slot count is written in every column before count is incremented, keeping the
			// columns aligned.
			valueLayer.set(count, fieldName);
			indexLayer.set(count, layerId);
			upperLayer.set(count, upper);
			lowerLayer.set(count, lower);

			count++;
			
			index.put(new Integer(fieldName), layerId, upper, lower);
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
			throw ex;
		}
		
		if (stopEarly)
			ErrorLog.reported = !ErrorLog.reported;
	}
}
