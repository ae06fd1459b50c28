/*
 * load reads only the dataset's grid, and select needs a successful load before it, since it reads
 * the grid's sizes and axes. select reads one frame as float[trace][sample] and builds a new table
 * from it: the first column is time and each trace gets a column named by its logical coordinate
 * on axis 1. getTable returns the table from the last select, empty before the first.
 */
import org.javaseis.grid.GridDefinition;
import org.javaseis.io.Seisio;

// One frame of a JavaSeis dataset picked by its hypercube, volume and frame indices (axes 4, 3 and 2), as a table: a row
// per sample with its time (the first axis' physical value) and a column per trace of the frame.
public class CubeSelection {
	protected String path;
	protected GridDefinition grid;
	protected DataTable table = new DataTableImpl();

	// reads the dataset's grid; not valid when the path holds no dataset
	public void load(String path) {
		this.path = path;
		grid = null;
		try {
			if (!Seisio.isJavaSeis(path)) return;
			Seisio io = new Seisio(path);
			io.open("r");
			grid = io.getGridDefinition();
			io.close();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			grid = null;
		}
	}

	public boolean isValid() {
		return grid != null;
	}

	public int getNumDimensions() {
		return grid == null ? 0 : grid.getNumDimensions();
	}

	// reads the frame into the table
	public void select(int hypercube, int volume, int frame) throws Exception {
		int traces = (int) grid.getNumTracesPerFrame();
		int samples = (int) grid.getNumSamplesPerTrace();
		float[][] data = new float[traces][samples];
		Seisio io = new Seisio(path);
		io.open("r");
		try {
			io.readFrame(data, frame, volume, hypercube);
		} finally {
			// Closed in finally, so a failed read does not leave the dataset open.
			io.close();
		}
		// A new table each time, so a table taken earlier keeps its old contents.
		table = new DataTableImpl();
		int time = table.addColumn(grid.getAxisLabelString(0), ValueType.Double);
		int[] columns = new int[traces];
		for (int t = 0; t < traces; t++) {
			// A trace column is named origin + t * delta on axis 1: origin 100 with delta 2 names
			// them 100, 102, 104 and so on.
			columns[t] = table.addColumn(Long.toString(grid.getAxisLogicalOrigin(1) + t * grid.getAxisLogicalDelta(1)), ValueType.Float);
		}
		for (int s = 0; s < samples; s++) {
			int row = table.addRow();
			table.setDouble(row, time, grid.getAxisPhysicalOrigin(0) + s * grid.getAxisPhysicalDelta(0));
			// The frame is stored trace by trace and is transposed here into one row per sample.
			for (int t = 0; t < traces; t++) table.setFloat(row, columns[t], data[t][s]);
		}
	}

	public DataTable getTable() {
		return table;
	}
}
