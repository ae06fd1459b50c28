// Project checks and look-ups; level and halted are flow flags (left 0).
public class Checks {
	public static int halted;
	public static int level;
}
