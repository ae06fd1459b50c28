// One group of rows of a data set, as a data set of its own.
public class TrackEntry {
	/**
	 * Made empty along with the entry, so a new entry has a data set to fill.
	 */
	public DataSet2 dataSet = new DataSet2();
}
