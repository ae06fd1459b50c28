/*
 * Imports a comma-separated text file, chosen by a table name the user types, into a table written
 * through TableWriter. execute checks that the file exists and has a header line, then suspends
 * the application context and removes the previous output file. It builds typed columns from the
 * header and streams the remaining lines into an in-memory DataTable, which is flushed to the
 * writer in batches. On success it resumes the context and posts a reload event. On any exception
 * it logs, keeps the message in errorMessage, resumes the context and marks the module failed.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public class TraceTableLoader extends AnalysisModule{

	public TraceTableLoader()
	{
		super();
		
		ready = true;
		typeName = STRINGS[14];
		hidden = false;
		capacity = 512;
	}
	
	@Override
	protected void onReadComplete()
	{
	}

	@Override
	public boolean execute(ProgressListener listener )
	{
		// The halt flag is read once here, so setting ControlFlags.halt during the import does not
		// stop the loops below.
		boolean halt = ControlFlags.halt;
		try
		{
			String tableName = UserInput.ask(STRINGS[3], STRINGS[4]);
			AppContext ctx = AppContext.getInstance();	
			
			String path0 = FileUtils.resolve(ctx.getDirectory(), STRINGS[10] );
			// The input path is the table name placed between a resolved directory prefix and a
			// fixed suffix.
			String path1 = path0 + "" + tableName + STRINGS[9];
			
			if( !FileUtils.exists(path1) ){
				this.errorMessage = STRINGS[2];
				return false;
			}
			
			listener.showMessage(STRINGS[11]);
			
			BufferedReader reader = new BufferedReader(new FileReader(path1));

			String line = reader.readLine();
			// A file without even a header line is reported in a dialog, and nothing is suspended
			// or deleted.
			if(line == null ){
				reader.close();
				JOptionPane.showMessageDialog(null, STRINGS[7], STRINGS[12], JOptionPane.ERROR_MESSAGE);
				return false;
			}

			String path4 = ctx.getDirectory() + "" + STRINGS[13];
			// The context stays suspended from here until resume is called after the writer is
			// closed.
			ctx.suspend();
			FileUtils.delete(path4);
			
			String path6 = FileUtils.resolve(ctx.getDirectory(), STRINGS[13] );
			
			
			
			DataTable data = new DataTableImpl();
			data.setName(STRINGS[4] );
			ArrayList<String> columns = NameValidator.tokenize(line, true);
			ValueType[] types = new ValueType[columns.size()];
			int traceColumnCount = 0;
			
			for( String col : columns )
			{
				ValueType trace_type = ValueType.Float;
				String value_col_name = col;
				
				// Each recognised suffix sets the column type and drops the last two characters of
				// the name. The checks run in order, so when several match the last one wins, and
				// names with no suffix stay Float.
				if( col.endsWith(STRINGS[1]) )
				{
					trace_type = ValueType.Double;
					value_col_name = col.substring(0,col.length()-2);
				}
				if( col.endsWith(STRINGS[5]) )
				{
					trace_type = ValueType.Float;
					value_col_name = col.substring(0,col.length()-2);
				}
				if( col.endsWith( STRINGS[6] ) )
				{
					trace_type = ValueType.Int;
					value_col_name = col.substring(0,col.length()-2);
				}						
				
				data.addColumn( value_col_name, trace_type );
				
				types[traceColumnCount++] = trace_type;
				
				if( halt ) break;
			}
			
			TableWriter db = new TableWriter( path6, STRINGS[4], data, 8 );
	
			line = reader.readLine();
			int dsCount = 0;
			
			while( line != null )
			{
				ArrayList<String> row = NameValidator.split(line, ',');
				int write_row = data.addRow();
				
				int jCol = 0;
				while( jCol < row.size() )
				{
					String val = row.get(jCol);	
					
					// Every value is stored as text; null or empty fields get a fixed placeholder
					// instead.
					if( val == null || (val.isEmpty()) ) data.setText(write_row, jCol, STRINGS[0] );
					else data.setText( write_row, jCol, val );
					
					++jCol;
					
					if( halt ) break;
				}
				
				line = reader.readLine();
				
				// Rows are written and cleared whenever 1000 are buffered, which bounds memory for
				// large files; e.g. 2500 data lines give writes of 1000, 1000 and a final 500.
				if( data.getRowCount() >= 1000 ){
					db.write(data);
					data.clearRows(false);
				}
				
				// Progress is shown after every 10000 lines read.
				if( (++dsCount)%10000 == 0 ) listener.showMessage(STRINGS[8] + Integer.toString(dsCount));
				
				if( halt ) break;
			}
			
			// Writes the rows left over after the last full batch of 1000.
			if( data.getRowCount() >= 1 ){
				db.write(data);
				data.clearRows(false);                    
			}
			
			db.close( (Logger) null );
		
			reader.close();
			ctx.resume();
			EventBus.post(EventType.TraceTableReloaded, null, null );
			return true;
		}		
		catch(Exception ex){
			ErrorLogger.log(ex);
			this.errorMessage = ex.getMessage();
			AppContext.getInstance().resume();
		}
		
		// Only the exception path reaches here; the early returns above leave failed unchanged.
		failed = true;
		
		return false;
	}

	
	private static final String[] STRINGS;
	
	static
	{
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		STRINGS = new String[encoded.length];
		for( int idx = 0; idx < encoded.length; idx++ )
			STRINGS[idx] = decode( encoded[idx] );
	}
	
	// each character is XOR-ed with a key that repeats every five characters
	private static String decode( String text )
	{
		char[] chars = text.toCharArray();
		for( int pos = 0; pos < chars.length; pos++ )
		{
			int key;
			switch( pos % 5 )
			{
				case 0: key = 58; break;
				case 1: key = 39; break;
				case 2: key = 83; break;
				case 3: key = 86; break;
				default: key = 30; break;
			}
			chars[pos] = (char)(chars[pos] ^ key);
		}
		return new String(chars).intern();
	}

}
