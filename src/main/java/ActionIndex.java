// Maps an ActionType to its position in a choice list and back.
public class ActionIndex {

	public static int toIndex(ActionType action) {
		return action.ordinal();
	}

	/**
	 * This is the inverse of toIndex; an index outside 0 to 7 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static ActionType toAction(int index) {
		return ActionType.values()[index];
	}
}
