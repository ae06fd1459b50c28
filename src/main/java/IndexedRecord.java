// A point of a track read from a point table (TrackData.loadPoints): its row (a), track id (b), x (c), y (d), frame (e),
// direction (f) and location id (g).
public class IndexedRecord {
	public int a;
	public int b;
	public int c;
	public int d;
	public int e;
	public int f;
	public int g;

	/**
	 * Set once at construction; the constructor is protected, so only code in the same package or
	 * a subclass makes records.
	 */
	final TrackData owner;

	protected IndexedRecord(TrackData owner) {
		this.owner = owner;
	}
}
