/*
 * Shared constant strokes of widths 1, 1.5 and 3, plus a factory for 2-pixel coloured line
 * borders.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

// Line styles of map and chart layers, and the coloured frame of a chart row.
public class Strokes {
	public static final Stroke thin = new BasicStroke(1.0f);
	public static final Stroke standard = new BasicStroke(1.5f);
	public static final Stroke thick = new BasicStroke(3.0f);

	/**
	 * Builds a new border on each call.
	 */
	public static Border forColor(Color color) {
		return BorderFactory.createLineBorder(color, 2);
	}
}
