// Flow flags read by loops; they stay 0.
public class Checks {
	public static int halted;
	public static int level;
}
