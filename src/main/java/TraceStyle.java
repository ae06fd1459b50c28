/*
 * Plain holder of drawing options with defaults: not smoothed, black, size 4.
 */
import java.awt.Color;

// How a trace is drawn: smoothed or not, its colour and marker size.
public class TraceStyle {
	public boolean smooth = false;
	public Color color = Color.BLACK;
	public int size = 4;
}
