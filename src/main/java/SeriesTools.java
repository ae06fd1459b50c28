// Helpers for data-set rows.
public class SeriesTools {
	// whether the bit is set in the row's integer value of the column
	public static boolean hasFlag(DataRow row, int column, int bit) {
		// bit is a mask and any shared bit counts: with mask 6 and value 4 the result is true.
		return (row.values().getInt(column) & bit) != 0;
	}
}
