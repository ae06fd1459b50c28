/*
 * Writes one text line per apply call for the grid value at the current row in a chosen column. A
 * flag selects the format: either with line, trace and x/y position details, or with a trace field
 * read from the segy source and an index column from the grid. apply reads the position fields but
 * does not set them, so they must be set before each call. finish does nothing, so the caller
 * flushes and closes the writer.
 */
import java.io.BufferedWriter;

public class ResultWriter extends AbstractExporter
{
    protected int columnIndex;
    protected BufferedWriter writer;
    protected boolean ignoreInvalid;
    protected boolean useIndexes;
    protected boolean writeDetails;
    /**
     * -9999 marks a lookup that has not been done yet; apply resolves each index on first use and
     * caches it. A negative lookup result is retried on the next call.
     */
    protected int sampleIndex= -9999;
    protected int secondIndex= -9999;

    public ResultWriter(   EventSource source,
            DataTable2 grid,
            BufferedWriter writer,
            String columnName, 
            boolean ignoreInvalid,
            boolean writeDetails,
            boolean useIndexes)
    {
        try 
        {
            this.writeDetails= writeDetails;
            this.useIndexes= useIndexes;
            this.ignoreInvalid= ignoreInvalid;
            this.source= source;
            this.writer= writer;
            // Resolved once by name. If the constructor throws first, the failure is only logged
            // and columnIndex keeps the int default of 0.
            this.columnIndex= grid.getColumnIndex(columnName);
        }
        catch(  Exception ex)
        {
            ErrorLogger.log(  ex );
        }
    }

    
    @Override
     public void finish() throws Exception
    {
    }

    private final static String strings[]=   decode(new String[]{"",
        "",
        "",
        ""});

    // strings are stored XOR-masked with a five byte rolling mask
    private static String[] decode(String[] encoded)
    {
        String[] result= new String[encoded.length];
        for (int n = 0; n < encoded.length; n++)
        {
            char[] chars= encoded[n].toCharArray();
            for (int k = 0; k < chars.length; k++)
            {
                int mask;
                switch (k % 5)
                {
                    case 0:
                        mask = 39;
                        break;
                    case 1:
                        mask = 18;
                        break;
                    case 2:
                        mask = 50;
                        break;
                    case 3:
                        mask = 45;
                        break;
                    default:
                        mask = 14;
                        break;
                }
                chars[k]= (char) (chars[k] ^ mask);
            }
            result[n]= new String(chars).intern();
        }
        return result;
    }

    @Override
    public void apply() throws Exception
    {
        try 
        {
            float value= (float) grid.getDouble(row,columnIndex);
            // An invalid or clipped value becomes -9999.0 only when ignoreInvalid is set;
            // otherwise the raw value is written.
            if( invalidValue || clipped )
            {
                if( ignoreInvalid)
                {
                    value= -9999.0F;
                }
            }
            
            String line="";
            
            // The details line holds four positions truncated to int, followed by the value.
            if(writeDetails)
                line= String.format(strings[2],
                    (int)lineIndex,(int) traceIndex,
                    (int)xIndex,(int) yIndex,
                    value);
                
            // When indexes are used, this line replaces any details line, so only one format is
            // written per row.
            if( useIndexes)
            {
                int inputIndex=0;
                if( sampleIndex<0)
                    sampleIndex= this.segy.findField(strings[1]);
                    
               
                if( secondIndex<0)
                    secondIndex= this.grid.getColumnIndex(strings[3]);
                
                inputIndex= this.segy.readField(this.traceNumber, this.sampleIndex);
                
                int indexValue=0;
                
                indexValue= this.grid.getInt(this.row, this.secondIndex);
               
                line= String.format(strings[0],
                    inputIndex,indexValue, value);
            }    
            // If neither flag is set, an empty line is still written, which keeps one output line
            // per row.
            writer.write( line     );
            writer.newLine();
        }
        catch(  Exception ex)
        {
            ErrorLogger.log(  ex );
            // Unlike the constructor, apply rethrows after logging, so a failing row stops the
            // export.
            throw ex;
        }
    }
}
