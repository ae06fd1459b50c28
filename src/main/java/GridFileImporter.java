/*
 * Reads a text file of cell headers and value lines and writes the values into a new float column
 * of the project data table. execute resolves three columns of the project table, adds the column
 * named by key, prefills every row with -9999, and then streams the file. A three-token header
 * line calls locateCell, which loads the data set for the matching cell into grid and resets the
 * per-cell index to 1. Each value line advances that index, and a line with two tokens goes to
 * addValue, which maps the index through grid to a table row and stores the value plus offset.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;

public class GridFileImporter extends AnalysisModule {
	/**
	 * Name of the column that execute adds to the project data table.
	 */
	public String key = strings5[0];
	public String fileName = "";
	/**
	 * Added to every imported value before it is stored.
	 */
	public double offset = 0.0;
	
	/**
	 * Data set of the cell selected by the last header; null when no project row matched, so
	 * addValue drops values until a later header finds a cell.
	 */
	protected DataSet2 grid;
	/**
	 * Schema positions in grid of the key matched against the value index and of the key that
	 * gives the target table row.
	 */
	protected int xIndex, yIndex;
	protected DataTable source;
	/**
	 * Columns of the project table used by locateCell to match a header and to fetch the key
	 * passed to loadShot.
	 */
	protected int xColumn, yColumn, valueColumn;
	protected DataTable2 table;
	protected int valueIndex;
	private static final String[] strings5;
	
	static {
		// Restores the XOR-masked text table
		String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
		int[] mask = { 14, 28, 54, 117, 25 };
		
		strings5 = new String[encoded.length];
		
		for (int i = 0; i < encoded.length; i++) {
			char[] chars = encoded[i].toCharArray();
			
			for (int j = 0; j < chars.length; j++)
				chars[j] = (char)(chars[j] ^ mask[j % 5]);
			
			strings5[i] = new String(chars).intern();
		}
	}
	
	public GridFileImporter() {
		ready = true;
		typeName = strings5[1];
		hidden = false;
		capacity = 512;
	}
			
	/**
	 * Linear scan of the project table; the first matching row wins and grid is cleared first so a
	 * failed match never leaves a previous cell active.
	 */
	protected void locateCell(int x, int y) throws Exception {
		boolean earlyStop = Globals.stopEarly;
		
		try {			
			grid = null;
			
			AppContext ctx = AppContext.getInstance();
			
			for (int i = 0; i < source.getRowCount(); i++) {
				int xk = source.getInt(i, xColumn);
				int yk = source.getInt(i, yColumn);
				
				// The x column is matched against the second argument, the y column against the first
				if ((xk == y) && (yk == x)) {
					int key = source.getInt(i, valueColumn);
			
					grid = new DataSet2();			
					// The row's value column supplies the key that fills the fresh grid data set.
					ctx.loadShot(grid, key, false);
			
					xIndex = grid.getSchema().indexOf(strings5[3], strings5[2]);
					yIndex = grid.getSchema().indexOf(strings5[3], strings5[4]);

					return;
				}
				
				if (earlyStop)
					break;
			}
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
			
			throw ex;
		}
	}
	
	/**
	 * The first grid row whose x key equals y decides the target; its y key is used as a row index
	 * of the data table.
	 */
	protected void addValue(int y, float value) throws Exception {
		boolean earlyStop = Globals.stopEarly;
		
		try {
			if (grid == null)
				return;
			
			// An imported 1.5 with an offset of 0.25 is stored as 1.75.
			float v2 = value + (float)offset;
			
			for (int i = 0; i < grid.size(); i++) {
				int xk = grid.getRow(i).values().getInt(xIndex);
				
				if (xk == y) {
					int yk = grid.getRow(i).values().getInt(yIndex);
					
					table.setFloat(yk, valueIndex, v2);
					return;
				}
				
				if (earlyStop)
					break;
			}
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
			
			throw ex;
		}
	}
	
	@Override
	public boolean execute(ProgressListener progress) {
		boolean earlyStop = Globals.stopEarly;
		
		try {
			// A missing file ends the run with false without setting failed or an error message.
			if (!FileUtils.exists(fileName))
				return false;
			
			AppContext ctx = AppContext.getInstance();
			
			source = ctx.getProject().getTable();
			
			xColumn = source.getColumnIndex(strings5[7]);
			yColumn = source.getColumnIndex(strings5[6]);
			valueColumn = source.getColumnIndex(strings5[9]);
			
			table = ctx.getProject().getDataTable();
			valueIndex = table.addColumn(key, ValueType.Float);

			progress.showWarning(strings5[8]);
			
			for (int i = 0; i < table.getRowCount(); i++) {
				// Rows the file never reaches keep this -9999 value.
				table.setFloat(i, valueIndex, -9999.0f);
				
				// Progress is reported every 10000 rows, so row 20000 of 50000 shows 40 percent.
				if (i % 10000 == 0)
					progress.setProgress(100.0 * i / table.getRowCount());
				
				if (earlyStop)
					break;
			}
			
			progress.setProgress(0.0);
			progress.showWarning(strings5[5]);
			
			BufferedReader reader = new BufferedReader(new FileReader(fileName));
			String line = reader.readLine();
			// Counts value lines since the last header, including those without a value, so
			// positions stay aligned with the grid rows.
			int currentIndex = 1;
			int currentX = -9999;
			int currentY = -9999;
			
			// The inherited closed flag stops reading between lines.
			while ((line != null) && !closed) {
				if (!line.startsWith("")) {					
					ArrayList<String> tokens = NameValidator.tokenize(line);
					
					if (tokens.size() >= 1) {
						if (tokens.get(0).equalsIgnoreCase("")) {
							if (tokens.size() == 2) {
								float value = Float.parseFloat(tokens.get(1));
								
								addValue(currentIndex, value);
							}
							
							currentIndex++;
						}
						
						if ((tokens.size()) == 3 && (tokens.get(0).equalsIgnoreCase(""))) {
							currentIndex = 1;
							int xValue = Integer.parseInt(tokens.get(1));
							int yValue = Integer.parseInt(tokens.get(2));
							
							locateCell(xValue, yValue);
						}
					}
				}
				
				line = reader.readLine();
				
				if (earlyStop)
					break;
			}
			
			reader.close();
						
			// Committed only after the whole file has been read, so the table sees all writes at
			// once.
			table.commit();
						
			return true;
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
			
			errorMessage = ex.getMessage();
			// Failure is reported through errorMessage and failed, and execute returns false.
			failed = true;
		}
		
		return false;
	}
	
	@Override
	protected void onReadComplete() {
		
	}
}
