// An entry of a list: its position and its category.
public interface ListEntry {
	/**
	 * The entry's position in its list, as the implementing type reports it.
	 */
	int getIndex();

	Category2 getType();
}
