// Helpers that fill a field of every row of a data set.
public class ColumnUtils {

	// sets the field (added as Int when missing) of every row: to value when step is 0, else to start + (row * step) modulo value
	public static void fillColumn(DataSet2 set, String group, String name, int start, int value, int step) {
		int field = set.getSchema().addColumn(group, name, ValueType.Int);
		for (int row = 0; row < set.size(); row++) {
			int v = step == 0 ? value : start + (row * step) % value;
			set.getRow(row).values().setInt(field, v);
		}
	}
}
