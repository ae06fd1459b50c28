/*
 * Maps any curve index, negative ones too, to a palette colour by absolute value modulo ten, so
 * that 12 and -2 both give blue.
 */
import java.awt.Color;

// Colours of numbered curves (index 0 is left to the caller).
public class Colors {
	protected static final Color[] palette = { Color.BLACK, Color.RED, Color.BLUE, Color.MAGENTA, Color.ORANGE, Color.CYAN,
			new Color(0, 128, 0), new Color(128, 0, 128), new Color(128, 128, 0), Color.GRAY };

	public static Color forIndex(int index) {
		return palette[Math.abs(index) % palette.length];
	}
}
