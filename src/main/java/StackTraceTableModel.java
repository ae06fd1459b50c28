/*
 * Presents one exception's stack trace as a Swing table, with a row per frame and columns for
 * class, file, line number and method. The constructor snapshots the exception, the current time
 * as Date text and the frame array. Every accessor then reads only that array, so a model whose
 * capture failed reports no rows and no columns. Cell lookups guard their indices and return an
 * empty string instead of throwing.
 */
import java.util.Date;

import javax.swing.table.AbstractTableModel;

public class StackTraceTableModel extends AbstractTableModel
{
    
    /**
     * A null ex makes getStackTrace throw. The error is printed, exception becomes null, timestamp
     * is still set and stackTrace stays null.
     */
    public StackTraceTableModel(Exception ex)
    {
        try
        {

            exception = ex;
            Date date = new Date();
            timestamp = date.toString();
            stackTrace = ex.getStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    
    /**
     * Returns the captured array itself, not a copy.
     */
    public StackTraceElement[] getStackTrace()
    {

        return stackTrace;
    }
    protected StackTraceElement[] stackTrace;
    public Exception exception;
    public String timestamp;

    
    @Override
    public int getRowCount()
    {
        if (stackTrace == null)
        {

            return 0;
        }
        else
        {

            return stackTrace.length;
        }
    }

    
    @Override
    public int getColumnCount()
    {
        // The column count also drops to 0 when there is no trace, so an empty model shows no
        // headers.
        if (stackTrace == null)
        {

            return 0;
        }
        else
        {

            return 4;
        }
    }

    
    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        try
        {

            if (stackTrace == null)
            {
                return "";
            }
            // An out-of-range row or column gives an empty cell rather than an exception.
            if (rowIndex < 0 || rowIndex >= this.getRowCount())
            {
                return "";
            }
            if (columnIndex < 0 || columnIndex >= 4)
            {
                return "";
            }
            if (columnIndex == 0)
            {
                return stackTrace[rowIndex].getClassName();
            }
            if (columnIndex == 1)
            {
                // May be null when the frame carries no file information.
                return stackTrace[rowIndex].getFileName();
            }
            if (columnIndex == 2)
            {
                // StackTraceElement reports a negative number when no line is known, and -2 for a
                // native method.
                return Integer.toString(stackTrace[rowIndex].getLineNumber());
            }
            if (columnIndex == 3)
            {
                return stackTrace[rowIndex].getMethodName();
            }
            else
            {
                return "";
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return "";
        }
    }

    
    /**
     * Columns 0 to 3 take table entries 3, 4, 5 and 0. Other indices take entry 2, and a failure
     * takes entry 1.
     */
    @Override
    public String getColumnName(int column)
    {
        try
        {
            if (column == 0)
            {
                return animaiteChars[3];
            }
            if (column == 1)
            {
                return animaiteChars[4];
            }
            if (column == 2)
            {
                return animaiteChars[5];
            }
            if (column == 3)
            {
                return animaiteChars[0];
            }
            else
            {
                return animaiteChars[2];
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return animaiteChars[1];
        }
    }
    private static final String[] animaiteChars;

	/**
	 * Restores each header string by XORing character k with the key value at position k mod 5,
	 * then interning it.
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
					case 0:chars[i - 1] ^= 0x68;break;
					case 1:chars[i - 1] ^= 0x28;break;
					case 2:chars[i - 1] ^= 0xf;break;
					case 3:chars[i - 1] ^= 0x68;break;
					default:chars[i - 1] ^= 0x64;break;
				}
			}
			sTable[j] = new String(chars).intern();
		}
		animaiteChars = sTable;	
	}
}
