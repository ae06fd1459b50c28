import java.util.ArrayList;

// Look-ups and checks on the project's tables (columns in the first and second tables, names in the data store, point layers), and flow flags read by loops (they stay 0).
public class Checks {
	public static int halted;
	public static int level;

	// whether the column is in the first table (when asked) or in the second table (when asked)
	public static boolean tableExists(String column, boolean first, boolean second) throws Exception {
		AppContext context = AppContext.getInstance();
		return (first && context.getFirstTable().hasColumn(column)) || (second && context.getSecondTable().hasColumn(column));
	}

	// the column names of the data store's table of that name
	public static ArrayList<String> getNames(String table) throws Exception {
		return AppContext.getInstance().getDataStore().listChildren(table);
	}

	// keeps the column's values in the first and second tables between the limits (Outside: pushes the values within the limits out to the nearer limit)
	public static void apply(String column, double min, double max, Mode2 mode) throws Exception {
		AppContext context = AppContext.getInstance();
		for (DataTable table : new DataTable[] { context.getFirstTable(), context.getSecondTable() }) {
			if (!table.hasColumn(column)) continue;
			int index = table.getColumnIndex(column);
			for (int row = 0; row < table.getRowCount(); row++) {
				if (table.isMissing(row, index)) continue;
				double value = table.getDouble(row, index);
				if (mode == Mode2.Outside) {
					if (value > min && value < max) table.setDouble(row, index, value - min < max - value ? min : max);
				} else {
					table.setDouble(row, index, Math.min(Math.max(value, min), max));
				}
			}
		}
	}

	// a point layer of the project's table of that name
	public static LayerStyle getLayer(String table) throws Exception {
		AppContext context = AppContext.getInstance();
		DataTable data;
		if (context.getFirstTable().getName().equalsIgnoreCase(table)) data = context.getFirstTable();
		else if (context.getSecondTable().getName().equalsIgnoreCase(table)) data = context.getSecondTable();
		else data = context.getDataStore().queryTable(table, "SELECT * FROM " + AppBase.quote(table), 0);
		LayerStyle layer = new LayerStyle();
		layer.setTable(data);
		layer.setName(table);
		return layer;
	}

	// the angle (radians) of the project grid's first axis, the direction the points are projected on
	public static double currentAngle() {
		return AppContext.getInstance().getGraph().getAngle();
	}
}
