/*
 * Holds one list of row labels shared by any number of value grids. getValue picks a grid by
 * series index, then a row and a column in it, so each grid needs at least as many rows as there
 * are labels.
 */
import java.util.ArrayList;

// Rows of labelled values kept for several series: the same row labels in each, a row of columns per label (ParamTableModel shows one series).
public class SeriesTable {
	protected ArrayList<String> labels = new ArrayList<String>();
	protected ArrayList<double[][]> series = new ArrayList<double[][]>();

	public SeriesTable(ArrayList<String> labels) {
		// The caller's list is kept, not copied, so later changes to that list change the row
		// count.
		this.labels = labels;
	}

	// adds a series: values[row][column]
	public void addSeries(double[][] values) {
		series.add(values);
	}

	public int getSeriesCount() {
		return series.size();
	}

	public int getRowCount() {
		return labels.size();
	}

	public String getRowLabel(int row) {
		return labels.get(row);
	}

	public double getValue(int index, int row, int column) {
		return series.get(index)[row][column];
	}
}
