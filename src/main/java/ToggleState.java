// Flow flag flipped by menu items; it starts false.
public class ToggleState {
	/**
	 * No initializer, so it starts false and changes only when assigned.
	 */
	public static boolean flipped;
}
