/*
 * Static helpers for the project's two tables and its data store, all reached through the
 * AppContext singleton on every call, so they always work on the current tables. They look up
 * columns and names, read a column's value range, clamp or push a column's values, average layer
 * values from nearby points into another table, and wrap a table as a point layer. Exceptions from
 * the tables or the data store are passed up to the caller.
 */
import java.util.ArrayList;

// Look-ups and checks on the project's tables (columns in the first and second tables, names in the data store, point layers), and flow flags read by loops (they stay 0).
public class Checks {
	public static int halted;
	public static int level;

	// whether the column is in the first table (when asked) or in the second table (when asked)
	public static boolean tableExists(String column, boolean first, boolean second) throws Exception {
		AppContext context = AppContext.getInstance();
		// Short-circuits, so the second table is asked only when the first is not asked or lacks
		// the column.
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
			// A table without the column is skipped, so the column may exist in only one of the
			// two.
			if (!table.hasColumn(column)) continue;
			int index = table.getColumnIndex(column);
			for (int row = 0; row < table.getRowCount(); row++) {
				// Missing cells are left missing rather than moved to a limit.
				if (table.isMissing(row, index)) continue;
				double value = table.getDouble(row, index);
				if (mode == Mode2.Outside) {
					// With limits 0 and 10, the value 4 becomes 0 and 6 becomes 10; exactly 5 goes
					// to max because the test is strict, and values at or outside the limits stay.
					if (value > min && value < max) table.setDouble(row, index, value - min < max - value ? min : max);
				} else {
					// With limits 0 and 10, the value 12 becomes 10 and -3 becomes 0.
					table.setDouble(row, index, Math.min(Math.max(value, min), max));
				}
			}
		}
	}

	// keeps the depth column of the zone option's layer in both tables at or below the value (see apply)
	public static void check(ZoneOption option, double value, Mode2 mode) throws Exception {
		// With the lower limit at -Double.MAX_VALUE, clamp mode lowers only values above value,
		// while Outside mode raises every value below it up to value, because that limit is always
		// the nearer one.
		apply(Options2.depthColumn(option.index), -Double.MAX_VALUE, value, mode);
	}

	// a point layer of the project's table of that name
	public static LayerStyle getLayer(String table) throws Exception {
		AppContext context = AppContext.getInstance();
		DataTable data;
		// Names are compared ignoring case, and the first table wins when both tables match.
		if (context.getFirstTable().getName().equalsIgnoreCase(table)) data = context.getFirstTable();
		else if (context.getSecondTable().getName().equalsIgnoreCase(table)) data = context.getSecondTable();
		else data = context.getDataStore().queryTable(table, "SELECT * FROM " + AppBase.quote(table), 0);
		LayerStyle layer = new LayerStyle();
		layer.setTable(data);
		layer.setName(table);
		return layer;
	}

	// fills the depth and velocity columns of the layer model into the table's rows (points at its first two columns):
	// each the mean of the first table's rows (key, x, y, ...), and the second's when asked, within the radius of the point
	public static void fill(DataTable table, double radius, boolean both) throws Exception {
		AppContext context = AppContext.getInstance();
		DataTable[] sources = both ? new DataTable[] { context.getFirstTable(), context.getSecondTable() } : new DataTable[] { context.getFirstTable() };
		int layers = context.getModel().getLayerCount();
		// Runs layer indices from 0 through the layer count inclusive, so count + 1 depth and
		// velocity names are tried.
		for (int layer = 0; layer <= layers; layer++) {
			for (String name : new String[] { Options2.depthColumn(layer), Options2.getVelocityName(layer) }) {
				// A name gets a target column only when it exists in the first table, or in the
				// second when both is set.
				if (!tableExists(name, true, both)) continue;
				int target = table.addColumn(name, ValueType.Double);
				for (int row = 0; row < table.getRowCount(); row++) {
					// The target table holds x and y in columns 0 and 1, while the source tables
					// hold them in columns 1 and 2 after the key.
					double x = table.getDouble(row, 0);
					double y = table.getDouble(row, 1);
					double sum = 0.0;
					int count = 0;
					for (DataTable source : sources) {
						// A source with fewer than 3 columns has no x and y to compare, so it is
						// skipped.
						if (!source.hasColumn(name) || source.getColumnCount() < 3) continue;
						int column = source.getColumnIndex(name);
						for (int k = 0; k < source.getRowCount(); k++) {
							if (source.isMissing(k, column)) continue;
							double dx = source.getDouble(k, 1) - x;
							double dy = source.getDouble(k, 2) - y;
							// Squared distances are compared, so no square root is taken: with
							// radius 5, a point at dx 3 and dy 4 gives 25, which is not above 25,
							// so it counts.
							if (dx * dx + dy * dy > radius * radius) continue;
							sum += source.getDouble(k, column);
							count++;
						}
					}
					// A point with no source row in reach keeps whatever the cell held before.
					if (count > 0) table.setDouble(row, target, sum / count);
				}
			}
		}
	}

	// the range of the column's values in the first table (when asked) and in the second table (when asked)
	public static ChangeEvent2 getChange(String column, boolean first, boolean second) throws Exception {
		AppContext context = AppContext.getInstance();
		ChangeEvent2 range = new ChangeEvent2();
		// Tables that were not asked for are null here and are skipped by the check below.
		for (DataTable table : new DataTable[] { first ? context.getFirstTable() : null, second ? context.getSecondTable() : null }) {
			if (table == null || !table.hasColumn(column)) continue;
			int index = table.getColumnIndex(column);
			for (int row = 0; row < table.getRowCount(); row++) {
				if (!table.isMissing(row, index)) range.include(table.getDouble(row, index));
			}
		}
		// If neither table has a value, the returned range is not valid (isValid is false).
		return range;
	}

	// the angle (radians) of the project grid's first axis, the direction the points are projected on
	public static double currentAngle() {
		return AppContext.getInstance().getGraph().getAngle();
	}
}
