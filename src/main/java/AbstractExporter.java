// A job run over every row of a trace table: sets the row's points, midpoint, distance, value and weight and calls apply(); prepare() before, finish() after, progress to an EventSource.
public abstract class AbstractExporter {
	/**
	 * Read once when processEvents starts: any nonzero value ends the run after the first row that
	 * reaches apply(), and a change made during a run has no effect on that run.
	 */
	public static int loopGuard;
	public static int variant;

	protected EventSource source;
	// the rows visited, and the tables of primary and secondary points with the row of each point's key
	protected DataTable2 table;
	protected DataTable primary;
	protected DataTable secondary;
	protected IndexMap primaryKeys, secondaryKeys;
	protected int primaryXColumn, primaryYColumn, secondaryXColumn, secondaryYColumn;
	protected int primaryIndexColumn, secondaryIndexColumn, valueColumn, weightColumn;

	// the current row
	protected int row;
	protected int rowA;
	protected int rowB;
	protected double sourceX, sourceY;
	protected double receiverX, receiverY;
	protected double pointX, pointY;
	protected double distance;
	protected double value;
	protected float fraction;

	// the row's place: its trace number, its line and trace (its primary and secondary point), the grid cell of its midpoint
	protected int traceNumber;
	protected double lineIndex, traceIndex, xIndex, yIndex;
	// whether the row's value is missing, and whether a negative weight mutes the row
	protected boolean invalidValue, clipped;
	// the table visited (as a grid of rows), the program, the SEG-Y file of the traces
	protected DataTable2 grid;
	protected AppContext host = AppContext.getInstance();
	protected ConfigChecker segy = new ConfigChecker();
	// filters of a row: steps whose results must be valid, three optional tests with their results, a count of limit
	// hits; the rows that pass go to the target
	protected java.util.ArrayList<AbstractParameter> sources = new java.util.ArrayList<AbstractParameter>();
	protected boolean useFilterA, useFilterB, useFilterC;
	protected boolean filterAPassed = true, filterBPassed = true, filterCPassed = true;
	protected int limitHits;
	protected RowWriter target;
	// the values of the rows around the row, lookback rows to each side
	protected RowNeighbours fringe = new RowNeighbours(this);
	protected int lookback = 10;

	// the value of a row: its value column, else its points' distance (-9999 when the points are not found)
	protected double valueOf(int index) throws Exception {
		// With no value column, the row's points are looked up as in processEvents and their
		// distance is returned; e.g. points at (0,0) and (3,4) give 5.
		if (valueColumn >= 0) {
			return table.getDouble(index, valueColumn);
		}
		int a = primaryKeys.get(table.getInt(index, primaryIndexColumn));
		int b = secondaryKeys.get(table.getInt(index, secondaryIndexColumn));
		// A key index outside either point table, negative included, gives -9999, which falls at
		// or below the -9998 cut that marks invalidValue in processEvents.
		if (a < 0 || a >= primary.getRowCount() || b < 0 || b >= secondary.getRowCount()) {
			return -9999;
		}
		return Math.hypot(secondary.getDouble(b, secondaryXColumn) - primary.getDouble(a, primaryXColumn), secondary.getDouble(b, secondaryYColumn) - primary.getDouble(a, primaryYColumn));
	}

	// Called before the first row.
	public void prepare() throws Exception {
	}

	// Called for each row whose points were found.
	public abstract void apply() throws Exception;

	// Called after the last row.
	public void finish() throws Exception {
	}

	/**
	 * Visits rows 0 to count-1 with the loop counter kept in the row field, so apply() reads the
	 * current row from fields rather than arguments; prepare() runs once before the loop and
	 * finish() once after it, but if any step throws, neither finish() nor the final progress
	 * update runs.
	 */
	public void processEvents(DataTable2 table, EventSource source) throws Exception {
		int guard = loopGuard;
		try {
			this.table = table;
			this.grid = table;
			// A null source keeps the one from an earlier run, so progress may still go to it.
			if (source != null) {
				this.source = source;
			}
			AppContext app = AppContext.getInstance();
			// the point tables as the program keys them (key, then position: AppContext's index and sample maps), a row's
			// points by the main table's shot and receiver columns, its value and weight by the columns of the settings
			primary = app.getFirstTable();
			secondary = app.getSecondTable();
			primaryKeys = app.getFirstIndex();
			secondaryKeys = app.getSecondIndex();
			// X and Y are always columns 1 and 2 of both point tables.
			primaryXColumn = 1;
			primaryYColumn = 2;
			secondaryXColumn = 1;
			secondaryYColumn = 2;
			AppContext2 settings = AppContext2.getInstance();
			primaryIndexColumn = table.getColumnIndex(settings.getSetting("shotColumn", "SHOT"));
			secondaryIndexColumn = table.getColumnIndex(settings.getSetting("receiverColumn", "RECEIVER"));
			String valueName = settings.getSetting("valueColumn", "VALUE");
			String weightName = settings.getSetting("weightColumn", "WEIGHT");
			// A missing value or weight column is stored as -1, which later makes value fall back
			// to distance and the weight to 1.
			valueColumn = table.hasColumn(valueName) ? table.getColumnIndex(valueName) : -1;
			weightColumn = table.hasColumn(weightName) ? table.getColumnIndex(weightName) : -1;

			prepare();
			long count = table.getRowCount();
			for (row = 0; row < count; row++) {
				// Progress is posted every 1000 rows, e.g. row 2000 of 4000 reports 50, and row 0
				// reports 0.
				if (row % 1000 == 0 && this.source != null) {
					this.source.setProgress(100.0 * row / count);
				}
				rowA = primaryKeys.get(table.getInt(row, primaryIndexColumn));
				rowB = secondaryKeys.get(table.getInt(row, secondaryIndexColumn));
				// Rows whose shot or receiver key maps outside its point table are skipped without
				// calling apply().
				if (rowA < 0 || rowA >= primary.getRowCount() || rowB < 0 || rowB >= secondary.getRowCount()) {
					continue;
				}
				sourceX = primary.getDouble(rowA, primaryXColumn);
				sourceY = primary.getDouble(rowA, primaryYColumn);
				receiverX = secondary.getDouble(rowB, secondaryXColumn);
				receiverY = secondary.getDouble(rowB, secondaryYColumn);
				// For example, source (0,0) and receiver (10,20) give point (5,10) and a distance
				// of about 22.36.
				pointX = 0.5 * (sourceX + receiverX);
				pointY = 0.5 * (sourceY + receiverY);
				distance = Math.hypot(receiverX - sourceX, receiverY - sourceY);
				value = valueColumn >= 0 ? table.getDouble(row, valueColumn) : distance;
				// The weight is narrowed to float; a negative weight sets clipped below rather
				// than skipping the row.
				fraction = weightColumn >= 0 ? (float) table.getDouble(row, weightColumn) : 1.0f;
				traceNumber = row;
				lineIndex = rowA;
				traceIndex = rowB;
				// locate() must run before binX and binY are read, since it is what sets them for
				// this midpoint.
				Grid cells = host.getGrid();
				cells.locate(pointX, pointY);
				xIndex = cells.binX;
				yIndex = cells.binY;
				// A NaN value or one at or below -9998 marks invalidValue, but apply() is still
				// called for the row.
				invalidValue = Double.isNaN(value) || value <= -9998;
				clipped = fraction < 0;
				apply();
				if (guard != 0) {
					break;
				}
			}
			finish();
			if (this.source != null) {
				this.source.setProgress(100.0);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			throw ex;
		}
	}
}
