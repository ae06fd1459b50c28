// The value that stands for an export mode in the range statistics: a mode named by a number stands for that number, any other for 0.
public class ModeValues {
	public static double valueFor(String mode) {
		// "3" gives 3.0 and "fast" gives 0.0; null throws NullPointerException, which this does
		// not catch.
		try {
			return Double.parseDouble(mode);
		} catch (NumberFormatException ex) {
			return 0.0;
		}
	}
}
