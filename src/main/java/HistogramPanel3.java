/*
 * Paints a histogram as blue bars on a light gray background, scaled so the bin equal to peakCount
 * fills the plot height, then draws a baseline with tick marks and numeric labels from min toward
 * max. When showChart is false the panel is painted plain white instead. Both drawing loops stop
 * early if DataTabs.abortFlag was nonzero when painting began, and any exception while painting is
 * logged rather than thrown.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class HistogramPanel3 extends JPanel
{
	protected Histogram histogram;
	public boolean showChart;
	final ChartContext context;

	public HistogramPanel3(ChartContext context, Histogram histogram) 
	{
		super();
		this.context = context;
		this.histogram = new Histogram(this.context);
		showChart = true;
		// The histogram passed in replaces the one built just above; paintComponent reads only
		// this field.
		this.histogram = histogram;
	}

	protected void paintBlank(final Graphics graphics)
	{
		try
		{
			final Dimension size = getSize();
			final Graphics2D g2 = (Graphics2D)graphics;
			g2.setColor(Color.WHITE);
			g2.fillRect(0, 0, size.width, size.height);			
		}
		catch (final Exception exp)
		{
			ErrorLogger.log(exp);
		}
	}

	@Override
	public void paintComponent(final Graphics graphics)
	{
		// Read once per paint, so a flag change during painting is not seen until the next
		// repaint.
		int xorFlag = DataTabs.abortFlag;
		try
		{
			final Dimension size = getSize();
			final Graphics2D g2 = (Graphics2D)graphics;			

			if (!showChart) {
				paintBlank(graphics);
				return;
			}
			g2.setColor(Color.LIGHT_GRAY);
			g2.fillRect(0, 0, size.width, size.height);
			// Only the background is drawn when there is no peak; this also keeps yScale from
			// dividing by zero.
			if (histogram.peakCount <= 0) return;
			// Plot area: 100 px left margin, 30 px right, 20 px top and 50 px bottom for ticks and
			// labels; a 530 px wide panel gives w3 = 400.
			int x1 = 10 * 10;
			int w1 = (size.width - 30);
			int w3 = w1 - x1;
			if (w3 < 20) return;
			int y1 = 20;
			int h1 = size.height - 50;
			int h3 = h1 - y1;
			if (h3 < 20) return;
			// With w3 = 400 and 40 bins each bar gets 10 px; the +1 width below lets bars meet
			// despite truncated x positions.
			double barStep = w3 / (double)histogram.bins.length;
			double yScale = h3 / (double)histogram.peakCount;
			g2.setColor(Color.BLUE);
			for (int i = 0; i < histogram.bins.length; i++) {
				if (histogram.bins[i] > 0) 
				{
					int barX = x1 + (int)(i * barStep);
					int barHeight = (int)(histogram.bins[i] * yScale);
					g2.fillRect(barX, y1 + h3 - barHeight, (int)(barStep + 1), barHeight);
				}
				if (xorFlag !=0) break;
			} //end for i
			double range = histogram.max - histogram.min;
			// A near-zero range would make xScale huge, so the axis is skipped.
			if (range < 0.0001) return;
			// Maps a value to a pixel offset so that min lands at 0 and max at w3 - 1.
			double xScale = (w3 - 1) / range;
			double xOffset = 0 - xScale * histogram.min;
			double step = StepCalculator.computeStep(range, 10);
			// The cast truncates toward zero, so min 3.7 with step 0.5 starts ticks at 3.5.
			double tick = (int)((histogram.min / step)) * step;
			// tick marks hang below the axis line
			int axisY = h1;
			int tickEnd = axisY + 6;
			g2.setFont(ChartFonts.labelFont);
			FontMetrics fontMetrics = g2.getFontMetrics();
			int fontHeight = fontMetrics.getHeight();
			g2.setColor(Color.BLACK);
			g2.drawLine(x1, y1 + h3, x1 + w3, y1 + h3);
			// Starts far to the left so the first label is always drawn.
			int lastLabelEnd = -99999;
			do {
				if (!(tick < histogram.max)) break;
				String s = NameValidator.format(tick, range, true);
				int tickX = x1 + (int)(xScale * tick + xOffset);
				g2.drawLine(tickX, axisY, tickX, tickEnd);
				int labelWidth = fontMetrics.stringWidth(s);
				int labelX = tickX - labelWidth / 2;
				// skip labels that would overlap the previous one
				if (labelX > lastLabelEnd + 12) 
				{
					// Later labels must start more than 12 px past this end; a label spanning 200
					// to 240 blocks the next until x 253.
					lastLabelEnd = tickX + labelWidth / 2;
					g2.drawString(s, labelX, tickEnd + fontHeight);
				}
				tick += step;
				if (xorFlag !=0) break;
			} while (true);
		}
		catch (final Exception exp)
		{
			ErrorLogger.log(exp);
		}
	}
}
