/*
 * Keeps one data set per step number in a map; a later update for the same step replaces the
 * earlier one.
 */
import java.util.HashMap;

// Debug sink: keeps the data set handed over at each processing step; debugMode is a flow flag (left false).
public class DebugFlags {
	public static boolean debugMode;

	public int level;
	protected HashMap<Integer, DataSet2> snapshots = new HashMap<Integer, DataSet2>();

	public void update(int step, DataSet2 data) {
		snapshots.put(step, data);
	}
}
