/*
 * Shared chart colours, built once in the static block. Shadow and overlay are the same
 * translucent black (alpha 100 of 255), and the grid colour has the same value as light gray.
 */
import java.awt.Color;

public class ChartColors {
	
    public static final Color white;
    public static final Color lightGray;
    public static final Color shadowColor;
    public static final Color overlayColor;
    public static final Color gridColor;
    public static final Color errorColor;
    public static final Color borderColor;
    
    static {
        white = new Color(255, 255, 255);
        lightGray = new Color(222, 222, 222);
        shadowColor = new Color(0, 0, 0, 100);
        overlayColor = new Color(0, 0, 0, 100);
        gridColor = new Color(222, 222, 222);
        errorColor = new Color(255, 128, 128);
        borderColor = new Color(188, 188, 188);
    }
}
