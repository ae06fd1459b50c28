// A job run over every row of a trace table: sets the row's points, midpoint, distance, value and weight and calls apply(); prepare() before, finish() after, progress to an EventSource.
public abstract class AbstractExporter {
	public static int loopGuard;
	public static int variant;

	// column names: the primary and secondary point of a row, a point's position, a row's value and weight
	protected static final String PRIMARY_INDEX = "PrimaryIndex";
	protected static final String SECONDARY_INDEX = "SecondaryIndex";
	protected static final String X = "X";
	protected static final String Y = "Y";
	protected static final String VALUE = "Value";
	protected static final String WEIGHT = "Weight";

	protected EventSource source;
	// the rows visited, and the tables of primary and secondary points
	protected DataTable2 table;
	protected DataTable primary;
	protected DataTable secondary;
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

	// Called before the first row.
	public void prepare() throws Exception {
	}

	// Called for each row whose points were found.
	public abstract void apply() throws Exception;

	// Called after the last row.
	public void finish() throws Exception {
	}

	public void processEvents(DataTable2 table, EventSource source) throws Exception {
		int guard = loopGuard;
		try {
			this.table = table;
			if (source != null) {
				this.source = source;
			}
			AppContext app = AppContext.getInstance();
			primary = app.getFirstTable();
			secondary = app.getSecondTable();
			primaryXColumn = primary.getColumnIndex(X);
			primaryYColumn = primary.getColumnIndex(Y);
			secondaryXColumn = secondary.getColumnIndex(X);
			secondaryYColumn = secondary.getColumnIndex(Y);
			primaryIndexColumn = table.getColumnIndex(PRIMARY_INDEX);
			secondaryIndexColumn = table.getColumnIndex(SECONDARY_INDEX);
			valueColumn = table.hasColumn(VALUE) ? table.getColumnIndex(VALUE) : -1;
			weightColumn = table.hasColumn(WEIGHT) ? table.getColumnIndex(WEIGHT) : -1;

			prepare();
			long count = table.getRowCount();
			for (row = 0; row < count; row++) {
				if (row % 1000 == 0 && this.source != null) {
					this.source.setProgress(100.0 * row / count);
				}
				rowA = table.getInt(row, primaryIndexColumn);
				rowB = table.getInt(row, secondaryIndexColumn);
				if (rowA < 0 || rowA >= primary.getRowCount() || rowB < 0 || rowB >= secondary.getRowCount()) {
					continue;
				}
				sourceX = primary.getDouble(rowA, primaryXColumn);
				sourceY = primary.getDouble(rowA, primaryYColumn);
				receiverX = secondary.getDouble(rowB, secondaryXColumn);
				receiverY = secondary.getDouble(rowB, secondaryYColumn);
				pointX = 0.5 * (sourceX + receiverX);
				pointY = 0.5 * (sourceY + receiverY);
				distance = Math.hypot(receiverX - sourceX, receiverY - sourceY);
				value = valueColumn >= 0 ? table.getDouble(row, valueColumn) : distance;
				fraction = weightColumn >= 0 ? (float) table.getDouble(row, weightColumn) : 1.0f;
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
