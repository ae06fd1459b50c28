/**
 * Holds its owning table, an index, counters, a stamp and an int array; the counters start at zero
 * and the array stays null.
 */
public class Slot {
	public Slot(Table t, int i) {
		this.owner=t;
		this.refCount=0;
		this.usageCount=0;
		this.stamp=0;
		this.index=i;
	}
	final Table owner; 
	public int index;
	public int refCount;
	public int usageCount;
	public long stamp;
	public int[] values;
	
}
