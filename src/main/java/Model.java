// The rows of a data set in groups: one entry (TrackEntry) per value of a field, each a data set of the same rows.
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class Model {
	/**
	 * Holds one TrackEntry per group, in the order each group's first row appears.
	 */
	public ArrayList<Object> entries = new ArrayList<Object>();
	protected DataSet2 data;

	public void load(DataSet2 data) {
		this.data = data;
		// load must come before any grouping, because the grouping methods read data; loading also
		// drops the old groups.
		entries.clear();
	}

	// one group per value of the field (rows without the field make one group)
	public void groupBy(String group, String name) {
		entries.clear();
		int column = data.getSchema().indexOf(group, name);
		// Groups are keyed by the field's value; a missing value reads as NaN, and Double.equals
		// treats NaN keys as equal, so all such rows share one group.
		LinkedHashMap<Double, TrackEntry> groups = new LinkedHashMap<Double, TrackEntry>();
		for (int i = 0; i < data.size(); i++) {
			DataRow row = data.getRow(i);
			Double key = row.values().getDouble(column);
			TrackEntry entry = groups.get(key);
			if (entry == null) {
				entry = new TrackEntry();
				// Each group shares the source schema and holds the same row objects rather than
				// copies.
				entry.dataSet.schema = data.getSchema();
				groups.put(key, entry);
				entries.add(entry);
			}
			entry.dataSet.rows.add(row);
		}
	}

	// one group per shot, per receiver (line and point fields) or per bin of size consecutive bin numbers; the shot and
	// bin fields are the main table's columns
	public void useShots() throws Exception {
		groupBy(AppContext.getProject().getTable().getName(), AppContext2.getInstance().getSetting("shotColumn", "SHOT"));
	}

	public void useReceivers(String line, String point) {
		groupBy(line, point);
	}

	public void useBins(int size) throws Exception {
		entries.clear();
		int column = data.getSchema().indexOf(AppContext.getProject().getTable().getName(), AppContext2.getInstance().getSetting("binColumn", "BIN"));
		LinkedHashMap<Long, TrackEntry> groups = new LinkedHashMap<Long, TrackEntry>();
		for (int i = 0; i < data.size(); i++) {
			DataRow row = data.getRow(i);
			// The bin number is floored after dividing by size, so with size 10 bins 0–9 get key 0
			// and bin -1 gets key -1; a NaN value casts to 0, and without the column every row
			// gets key 0.
			Long key = column < 0 ? 0L : (long) Math.floor(row.values().getDouble(column) / size);
			TrackEntry entry = groups.get(key);
			if (entry == null) {
				entry = new TrackEntry();
				entry.dataSet.schema = data.getSchema();
				groups.put(key, entry);
				entries.add(entry);
			}
			entry.dataSet.rows.add(row);
		}
	}
}
