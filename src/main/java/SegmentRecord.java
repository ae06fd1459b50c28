// A section of a track read from a trajectory table (TrackData.loadSegments): its section id (c), track id (b), three
// values (d, e, f) and the runs of four coordinates each row adds to it (a).
import java.util.ArrayList;

public class SegmentRecord {
	public int b;
	public int c;
	public double d;
	public double e;
	public double f;
	public ArrayList<int[]> parts = new ArrayList<int[]>();

	final TrackData owner;

	protected SegmentRecord(TrackData owner) {
		this.owner = owner;
	}

	/**
	 * Each call appends a new four-int array, so parts keeps runs in call order, duplicates
	 * included.
	 */
	public void a(int p, int q, int r, int s) {
		parts.add(new int[] { p, q, r, s });
	}
}
