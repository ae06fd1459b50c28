// Display node holding placement values and a transform
public class ViewNode {
	public boolean dirty;
	public float posX, posY, pivotX, pivotY, scaleX, scaleY;
	public TraceStacker2 transform;
	public float[] matrix;
	
	final AlignmentPlugin owner;
	
	// Constructor
	protected ViewNode(AlignmentPlugin owner) {
		int count = initCount;
		this.owner = owner;
		dirty = false;
		// Scales start at 1 so a fresh node is unscaled, while positions and pivots keep Java's
		// default of zero.
		scaleX = 1.0f;
		scaleY = 1.0f;
		transform = new TraceStacker2();
		// A nonzero initCount flips the shared AppContext.toggleFlag, which mergeRuns checks
		// before incrementing tickCount.
		if ( count != 0 ) AppContext.toggleFlag = !AppContext.toggleFlag;
	}
	
	public static int initCount = 0;
}
