// An xy series to plot: a table, the names of its x, y and label columns, and how its points are marked.
public class xy {
	protected DataTable table;
	protected String xColumn;
	protected String yColumn;
	protected String labelColumn;
	/**
	 * showPoints starts false; the marker is size 3 and shape X until changed.
	 */
	public boolean showPoints;
	public int markerSize = 3;
	public MarkerShape markerShape = MarkerShape.X;

	/**
	 * The setters only store their arguments; nothing checks that the named columns exist in the
	 * table.
	 */
	public void setTable(DataTable table) {
		this.table = table;
	}

	public void setXColumn(String name) {
		xColumn = name;
	}

	public void setYColumn(String name) {
		yColumn = name;
	}

	public void setLabelColumn(String name) {
		labelColumn = name;
	}
}
