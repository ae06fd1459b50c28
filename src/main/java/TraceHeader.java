/**
 * Describes one data column (name, description, sequence, formats, units, scale) and writes a
 * fixed-width text line for it into a byte buffer. writeTo blanks 40 bytes, then places the name,
 * description, one-based sequence number and a format label at fixed offsets; toString formats the
 * name and description.
 */
public class TraceHeader {
	public int sequence = 0;
	
	public ValueType dataFormat = ValueType.Int;
	
	public UnitType units = UnitType.None;
	
	public int decimals = 0;
	
	public String name = strings[0];
	
	public String description = strings[0];

	public ValueType outputFormat = ValueType.Int;
	
	public int position = 0;
	
	public ValueType inputFormat = ValueType.Int;
	
	public boolean hidden = false;
	
	public boolean visible = true;
	
	public double scale;
	
	protected String prefix = "";
	protected String suffix = "";
	
	private static final String[] strings;
	
	static
	{
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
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
					case 0: key = 106; break;
					case 1: key = 88; break;
					case 2: key = 44; break;
					case 3: key = 55; break;
					default: key = 53; break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			
			strings[n] = new String(chars).intern();
		}
	}
	
	public void writeTo(byte[] buffer, int offset)
	{
		boolean stopEarly = RuntimeFlags.stopLoops;
		
		try
		{
			// Blanking first makes bytes past each shorter value read as spaces; a buffer shorter
			// than offset plus 40 throws, and the exception is printed, not passed on.
			for (int i = 0; i < 40; i++)
			{
				buffer[offset + i] = ' ';

				if (stopEarly) break;
			}
			
			String fixededName = name;
			
			// Four names are swapped for replacement text before writing; each comparison ignores
			// case.
			if (name.equalsIgnoreCase(strings[6]))
				fixededName = strings[12];
			
			if (name.equalsIgnoreCase(strings[4]))
				fixededName = strings[10];
			
			if (name.equalsIgnoreCase(strings[11]))
				fixededName = strings[7];
			
			if (name.equalsIgnoreCase(strings[2]))
				fixededName = strings[9];
			
			// getBytes uses the platform default charset, so non-ASCII text may take more bytes
			// than characters.
			byte[] str = fixededName.getBytes();
			
			for (int i = 0; i < str.length; i++)
			{
				// The name starts the field; in a name longer than three bytes the fourth byte
				// becomes a space and later bytes are overwritten wherever the description
				// reaches.
				buffer[offset + i] = str[i];

				if (stopEarly) break;
			}
			
			// Relative to the original offset, the description starts at 4, the sequence at 26 and
			// the format label at 31, with bytes 3 and 25 forced to spaces.
			offset += 4;
			buffer[offset-1] = ' ';
			
			str = description.getBytes();
			for (int i = 0; i < str.length; i++)
			{
				buffer[offset + i] = str[i];

				if (stopEarly) break;
			}
			
			offset += 22;
			buffer[offset-1] = ' ';
			
			// Sequence is zero-based in the field and written one-based, so sequence 0 prints as
			// 1.
			String seq = Integer.toString(this.sequence+1);
			str = seq.getBytes();
			for (int i = 0; i < str.length; i++)
			{
				buffer[offset + i] = str[i];

				if (stopEarly) break;
			}
			
			offset += 5;
			
			// the format name replaces the sequence text; unknown formats keep it
			if (dataFormat == ValueType.Int) seq = strings[13];
			if (dataFormat == ValueType.Float) seq = strings[5];
			if (dataFormat == ValueType.Short) seq = strings[3];
			if (dataFormat == ValueType.FloatIBM) seq = strings[8];
			
			str = seq.getBytes();
			for (int i = 0; i < str.length; i++)
			{
				buffer[offset + i] = str[i];

				if (stopEarly) break;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	@Override
	public String toString()
	{
		try
		{
			// A formatting failure returns the first table string instead of throwing.
			return String.format(strings[1], name, description);
		}
		catch (Exception ex)
		{
			return strings[0];
		}
	}
}
