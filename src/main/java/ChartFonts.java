/*
 * Shared, changeable label font; reassigning it affects all later chart drawing.
 */
import java.awt.Font;

// Fonts of chart labels.
public class ChartFonts {
	public static Font labelFont = new Font(Font.SANS_SERIF, Font.PLAIN, 11);
}
