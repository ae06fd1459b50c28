/*
 * Maps world values to pixels and back for map and chart views. setDimensions and the range
 * setters only store values; applyLayout must run after them to turn ranges, size and mode into
 * the scale and offset that the toPixel and toValue methods and drawFrame use. In Basemap mode
 * applyLayout also widens one range so that both axes share a scale, and it rewrites the stored
 * ranges.
 */
import java.awt.Graphics2D;

// World <-> screen transform of a map or chart view: the visible value ranges, the pixel size and the axis mode
// (Normal: y grows upwards; Basemap: the same, with one scale for x and y; Inverted: y grows downwards).
public class Viewport {
	public static boolean stopEarly;
	public static boolean breakFlag;
	public static boolean guardFlag;

	protected int width = 300;
	protected int height = 300;
	protected double xMin = 0.0;
	protected double xMax = 1.0;
	protected double yMin = 0.0;
	protected double yMax = 1.0;
	protected LayerType2 type = LayerType2.Normal;
	protected double scaleX = 1.0;
	protected double offsetX = 0.0;
	protected double scaleY = -1.0;
	/**
	 * Until applyLayout runs, scale and offset keep these defaults and do not follow the ranges or
	 * the size.
	 */
	protected double offsetY = 0.0;

	public void setDimensions(int width, int height) {
		// Sizes below 1 become 1, so applyLayout never yields a zero scale that toValue would
		// divide by.
		this.width = Math.max(width, 1);
		this.height = Math.max(height, 1);
	}

	public void setXRange(double min, double max) {
		// A range narrower than 1e-12 or reversed becomes one unit wide about its middle: 5 to 5
		// becomes 4.5 to 5.5 and 10 to 2 becomes 5.5 to 6.5, so applyLayout never divides by zero.
		if (max - min < 1.0E-12) {
			double mid = 0.5 * (min + max);
			min = mid - 0.5;
			max = mid + 0.5;
		}
		xMin = min;
		xMax = max;
	}

	public void setYRange(double min, double max) {
		if (max - min < 1.0E-12) {
			double mid = 0.5 * (min + max);
			min = mid - 0.5;
			max = mid + 0.5;
		}
		yMin = min;
		yMax = max;
	}

	public void setType(LayerType2 type) {
		this.type = type;
	}

	public LayerType2 getType() {
		return type;
	}

	// works out scale and offset from the ranges, the size and the mode
	public void applyLayout() {
		try {
			double sx = width / (xMax - xMin);
			double sy = height / (yMax - yMin);
			// The smaller scale wins and both ranges widen about their centres to fill the pixels.
			// With 300 by 300 pixels, x 0 to 10 and y 0 to 30, sx = 30 and sy = 10, so s = 10: x
			// becomes -10 to 20 and y stays 0 to 30.
			if (type == LayerType2.Basemap) {
				double s = Math.min(sx, sy);
				double cx = 0.5 * (xMin + xMax);
				double cy = 0.5 * (yMin + yMax);
				xMin = cx - 0.5 * width / s;
				xMax = cx + 0.5 * width / s;
				yMin = cy - 0.5 * height / s;
				yMax = cy + 0.5 * height / s;
				sx = s;
				sy = s;
			}
			scaleX = sx;
			// x grows to the right in every mode: xMin maps to pixel 0 and xMax to the width.
			offsetX = -xMin * sx;
			if (type == LayerType2.Inverted) {
				scaleY = sy;
				// Inverted puts yMin at pixel 0, the top, with values growing downwards as depth
				// does.
				offsetY = -yMin * sy;
			} else {
				scaleY = -sy;
				// Otherwise yMin maps to the bottom row and yMax to 0: with height 300 and y from
				// 0 to 10, scaleY = -30 and offsetY = 300, so value 2.5 gives pixel 225.
				offsetY = height + yMin * sy;
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public double getScaleX() {
		return scaleX;
	}

	public double getOffsetX() {
		return offsetX;
	}

	public double getScaleY() {
		return scaleY;
	}

	public double getOffsetY() {
		return offsetY;
	}

	public double toValueX(int pixel) {
		return (pixel - offsetX) / scaleX;
	}

	public double toValueY(int pixel) {
		return (pixel - offsetY) / scaleY;
	}

	public int toPixelX(double value) {
		// The cast truncates toward zero rather than rounding, so 12.9 gives 12 and -0.5 gives 0.
		return (int) (scaleX * value + offsetX);
	}

	public int toPixelY(double value) {
		return (int) (scaleY * value + offsetY);
	}

	// outline of the rectangle between two corners given in values
	public void drawFrame(Graphics2D g, double x0, double y0, double x1, double y1) {
		int px0 = toPixelX(x0);
		int px1 = toPixelX(x1);
		int py0 = toPixelY(y0);
		int py1 = toPixelY(y1);
		// The corners may come in any order; min and abs keep width and height non-negative, which
		// drawRect needs to draw anything.
		g.drawRect(Math.min(px0, px1), Math.min(py0, py1), Math.abs(px1 - px0), Math.abs(py1 - py0));
	}

	// the horizontal (first) and vertical (second) ranges, when on
	public void setFirstRange(boolean on, double min, double max) {
		// When on is false, the current range is kept.
		if (on) setXRange(min, max);
	}

	public void setSecondRange(boolean on, double min, double max) {
		if (on) setYRange(min, max);
	}

	public double getHorizontalStart() {
		return xMin;
	}

	public double getHorizontalEnd() {
		return xMax;
	}

	public double getVerticalStart() {
		return yMin;
	}

	public double getVerticalEnd() {
		return yMax;
	}
}
