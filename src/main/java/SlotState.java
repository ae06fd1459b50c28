// Cursor indices
public class SlotState
{
	public int firstIndex;
	public int secondIndex;
	public int thirdIndex;
	public int fourthIndex;
	final FileSearchTask owner;
	protected SlotState(FileSearchTask owner)
	{
		this.owner = owner;
		// All four indices start at -9999 rather than 0, so an unassigned index can't be mistaken
		// for index zero.
		firstIndex = -9999;
		secondIndex = -9999;
		thirdIndex = -9999;
		fourthIndex = -9999;
	}
}
