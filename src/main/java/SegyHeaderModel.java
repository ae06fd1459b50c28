/*
 * Parses a 400-byte SEG-Y binary file header and shows each HeaderField as a Swing table row with
 * its name, value and 1-based byte range. load copies the bytes into a reusable ByteBuffer and
 * picks whichever byte order yields a known data format code. It then derives the sample and trace
 * sizes. Every later read goes through readHeaderValue, which uses absolute offsets in the chosen
 * order. Until a load succeeds, format stays INVALID and isValid reports false.
 */
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.swing.table.AbstractTableModel;

public class SegyHeaderModel extends AbstractTableModel
{
    /**
     * These defaults hold until a valid header is loaded; load replaces the 4 ms interval.
     */
    public SegyHeaderModel()
    {
        byteOrder = ByteOrder.LITTLE_ENDIAN;
        bytesPerSample = 0;
        bytesPerTrace = 0;
        format = DataFormat.INVALID;
        samplesPerTrace = 0;
        sampleIntervalMs = 4.0F;
        buffer = ByteBuffer.allocate(400);
    }

    
    /**
     * Input that is null or not exactly 400 bytes leaves format INVALID and the buffer untouched.
     */
    public void load(byte[] headerBytes)
    {
        try
        {
            format = DataFormat.INVALID;
            if (headerBytes == null)
            {
                return;
            }
            if (headerBytes.length != 400)
            {
                return;
            }
            // Rewinding lets a second load overwrite from offset 0; without it, the put would
            // overflow the already full buffer.
            buffer.rewind();
            buffer.put(headerBytes);
            // Little-endian is tried first; the format code is read again as big-endian only when
            // that attempt does not map to a known format.
            byteOrder = ByteOrder.LITTLE_ENDIAN;
            buffer.order(byteOrder);
            format = DataFormat.getFormat(readHeaderValue(HeaderField.FormatCode));
            if (format == DataFormat.INVALID)
            {
                byteOrder = ByteOrder.BIG_ENDIAN;
                buffer.order(byteOrder);
                format = DataFormat.getFormat(readHeaderValue(HeaderField.FormatCode));
            }
            if (format == DataFormat.INVALID)
            {
                System.out.println(animaiteChars[0]);
                return;
            }
            samplesPerTrace = readHeaderValue(HeaderField.SamplesPerTrace);
            bytesPerSample = format.BytesPerSample;
            // Adds the 240-byte trace header to the sample bytes; for example, 1000 four-byte
            // samples give 4240 bytes per trace.
            bytesPerTrace = 240 + bytesPerSample * samplesPerTrace;
            // The header stores microseconds, so 4000 becomes 4.0 ms.
            sampleIntervalMs = 0.001F * readHeaderValue(HeaderField.SampleIntervalMicro);
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }

    /**
     * Rereads the sample count from the stored buffer without reloading, always as a four-byte int
     * at that field's offset in the current byte order.
     */
    public void refreshSampleCount()
    {
        try
        {
            samplesPerTrace = buffer.getInt(HeaderField.SamplesPerTrace.ByteOffset);
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }

    public boolean isValid()
    {
        return format != DataFormat.INVALID;
    }

    /**
     * Two-byte fields are read as a signed short widened to int and all others as a four-byte int.
     * Both use absolute offsets, so the buffer position does not matter. On failure the method
     * logs and returns -999999.
     */
    public int readHeaderValue(HeaderField field)
    {
        try
        {
            if (field.ByteCount == 2)
            {
                return buffer.getShort(field.ByteOffset);
            }
            else
            {
                return buffer.getInt(field.ByteOffset);
            }
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
            return -999999;
        }
    }

    
    /**
     * Columns 0, 1 and 2 take table entries 2, 3 and 1; any other index, or a failure, takes entry
     * 4.
     */
    @Override
    public String getColumnName(int columnIndex)
    {
        try
        {
            if (columnIndex == 0)
            {
                return animaiteChars[2];
            }
            if (columnIndex == 1)
            {
                return animaiteChars[3];
            }
            if (columnIndex == 2)
            {
                return animaiteChars[1];
            }
            else
            {
                return animaiteChars[4];
            }
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
            return animaiteChars[4];
        }
    }

    
    @Override
    public int getRowCount()
    {

        return HeaderField.values().length;
    }

    
    @Override
    public int getColumnCount()
    {

        return 3;
    }

    
    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        try
        {
            if (columnIndex == 0)
            {

                // Returns the HeaderField constant itself, which the table shows through its
                // string form.
                return HeaderField.values()[rowIndex];
            }
            if (columnIndex == 1)
            {

                return Integer.toString(readHeaderValue(HeaderField.values()[rowIndex]));
            }
            if (columnIndex == 2)
            {
                // Converts the zero-based offset to an inclusive 1-based range; for example,
                // offset 3216 with 2 bytes gives 3217 to 3218.
                int firstByte = 1 + HeaderField.values()[rowIndex].ByteOffset;
                int lastByte = HeaderField.values()[rowIndex].ByteCount + HeaderField.values()[rowIndex].ByteOffset;
                return Integer.toString(firstByte) + animaiteChars[5] + Integer.toString(lastByte);
            }
            else
            {
                return animaiteChars[4];
            }
        }
        catch (Exception ex)
        {
            // A row index outside HeaderField.values() ends up here and yields entry 4.
            ErrorLog.log(ex);
            return animaiteChars[4];
        }
    }
    
    public ByteBuffer buffer;
    public ByteOrder byteOrder;
    public int bytesPerSample;
    public int bytesPerTrace;
    public DataFormat format;
    public int samplesPerTrace;
    public float sampleIntervalMs;
    /**
     * Display texts for the column headers, the invalid-format message and the range separator,
     * restored by the static block.
     */
    private static final String[] animaiteChars;
	/**
	 * Restores each string by XORing character k with the key value at position k mod 5, then
	 * interning it.
	 */
	static
	{
		int i = 0, j = -1;
		char[] chars;
		String[] sTable = new String[6];
		sTable[0] = "";
		sTable[1] = "";
		sTable[2] = "";
		sTable[3] = "";
		sTable[4] = "";
		sTable[5] = "";
		// each string is XOR-encoded with a five-byte key
		for(;++ j < sTable.length;)
		{
			chars = sTable[j].toCharArray();
			for(i = 0;++ i <= chars.length;){
				switch((i - 1) % 5){
					case 0:chars[i - 1] ^= 0x2b;break;
					case 1:chars[i - 1] ^= 0x61;break;
					case 2:chars[i - 1] ^= 0x75;break;
					case 3:chars[i - 1] ^= 0x3e;break;
					default:chars[i - 1] ^= 0x5c;break;
				}
			}
			sTable[j] = new String(chars).intern();
		}
		animaiteChars = sTable;	
	}
}
