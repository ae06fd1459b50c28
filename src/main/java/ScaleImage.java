/*
 * render paints a white ARGB image. It picks a tick step from tickStep so there is about one tick
 * per 60 pixels of length, at least 2 ticks. Each multiple of the step between the two ends is
 * drawn. A vertical scale puts ticks at the right edge with labels right-aligned before them; a
 * horizontal one puts ticks along the top with centred labels below. The title is drawn last,
 * whether or not ticks were drawn.
 */
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

// Image of an axis scale: ticks and values from min to max (top to bottom, or left to right for a horizontal scale)
// and a title.
public class ScaleImage {
	public Color color = Color.BLACK;
	protected String title = "";
	protected boolean horizontal = false;

	public ScaleImage() {
	}

	public ScaleImage(boolean horizontal) {
		this.horizontal = horizontal;
	}

	public void setTitle(String title) {
		this.title = title == null ? "" : title;
	}

	// distance between ticks: 1, 2 or 5 times a power of ten, about count ticks over the span
	protected static double tickStep(double span, int count) {
		// Example: span 100, count 4 gives raw 25, power 10, f 2.5, so the step is 20.
		double raw = Math.abs(span) / Math.max(count, 1);
		// A zero span, or NaN, which also fails the test below, falls back to 1.
		if (raw <= 0.0) return 1.0;
		double power = Math.pow(10.0, Math.floor(Math.log10(raw)));
		double f = raw / power;
		if (f < 1.5) return power;
		if (f < 3.5) return 2.0 * power;
		if (f < 7.5) return 5.0 * power;
		return 10.0 * power;
	}

	public BufferedImage render(int width, int height, double min, double max) {
		// Clamped to at least 1x1 so a zero or negative size still yields an image.
		BufferedImage image = new BufferedImage(Math.max(width, 1), Math.max(height, 1), BufferedImage.TYPE_INT_ARGB);
		try {
			Graphics2D g = image.createGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, width, height);
			g.setColor(color);
			g.setFont(ChartFonts.labelFont);
			FontMetrics fm = g.getFontMetrics();
			int length = horizontal ? width : height;
			double span = max - min;
			// A near-zero span or an empty length skips the ticks entirely.
			if (length > 0 && Math.abs(span) > 1.0E-12) {
				double step = tickStep(span, Math.max(length / 60, 2));
				// The first multiple of the step at or above the lower end. Example: min 3, step 2
				// gives 4.
				double first = Math.ceil(Math.min(min, max) / step) * step;
				// The small tolerance keeps a tick that lands on the upper end despite floating
				// drift in the repeated additions.
				for (double v = first; v <= Math.max(min, max) + 1.0E-9 * step; v += step) {
					// Positions are measured from min, so min maps to pixel 0 and max to length-1,
					// even when min is greater than max.
					int p = (int) Math.round((v - min) / span * (length - 1));
					String text = NameValidator.format(v, step);
					if (horizontal) {
						g.drawLine(p, 0, p, 5);
						g.drawString(text, p - fm.stringWidth(text) / 2, 6 + fm.getAscent());
					} else {
						g.drawLine(width - 6, p, width - 1, p);
						g.drawString(text, width - 8 - fm.stringWidth(text), p + fm.getAscent() / 2);
					}
				}
			}
			if (title.length() > 0) {
				if (horizontal) g.drawString(title, (width - fm.stringWidth(title)) / 2, height - 3);
				else g.drawString(title, 2, fm.getAscent());
			}
			g.dispose();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return image;
	}
}
