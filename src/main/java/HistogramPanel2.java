/*
 * Paints a histogram from a `ChartModel`: a white background, one coloured bar per bin, horizontal
 * count gridlines labelled on the left, and a value axis with ticks along the bottom.
 * `paintComponent` draws the linear version itself and, when `linearScale` is false, hands the
 * whole job to `drawLogChart`, which repeats the layout with log10 heights. Both keep margins of
 * 80 px left, 15 right, 10 top and 30 bottom, and draw nothing beyond the background if the plot
 * area is under 20 px either way. `setData` swaps the model and repaints, and `refresh` only
 * repaints.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class HistogramPanel2 extends JPanel
{
    final Observer2 host;

    public HistogramPanel2(Observer2 host)
    {
        this.host = host;
    }

    public void refresh()
    {
        try
        {
            repaint();
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    /**
     * Stays null until `setData` or `getModel`; painting with null shows only the white
     * background.
     */
    protected ChartModel data;
    /**
     * Plain field; changing it does not repaint by itself, so callers follow it with `refresh`.
     */
    public boolean linearScale = true;

    public void setData(ChartModel data)
    {
        this.data = data;
        repaint();
    }

    // the colour scale shown (a new one until setData gives one)
    public ChartModel getModel()
    {
        if (data == null)
            data = new ChartModel();
        return data;
    }

    protected void drawLogChart(Graphics g)
    {
        try
        {
            Dimension size = getSize();
            Graphics2D g2d = (Graphics2D)g;
            g2d.setColor(Color.WHITE);
            g2d.fillRect(0, 0, size.width, size.height);

            if (data == null)
                return;
            int maxBin = data.getMaxCount();
            int buckets = data.getBinCount();

            if (maxBin <= 0)
                return;

            int left = 80;
            int right = size.width-15;
            int w = right - left;
            if (w < 20)
                return;
            int top = 10;
            int bottom = size.height-30;
            // The log baseline sits 10 px above the axis, so a bin with count 1 (log10 = 0) still
            // gets a 10 px bar down to `bottom`.
            int baseY = bottom - 10;
            int h = baseY - top;
            if (h < 20)
                return;

            double dx = (double)w / buckets;
            int orderOfMagnitude = 10;

            // Rounds the maximum up to a power of ten, at least 10: `maxBin` 350 goes 10, 100,
            // 1000 and stops at 1000.
            while (orderOfMagnitude < maxBin)
            {
                orderOfMagnitude *= 10;
                if (Viewport.stopEarly)
                    break;
            }

            // The denominator is `-log10(order)`, so `dy` is negative and larger logs move up;
            // with order 1000, `dy = -h/3` and a count of 100 lands at `baseY - 2h/3`.
            double dy = (double)h / (Math.log10(1.0) - Math.log10(orderOfMagnitude));
            double originY = (double)baseY - dy * Math.log10(1.0);

            g2d.setColor(Color.BLUE);

            for (int i = 0; i < buckets; i++)
            {
                int count = data.getCount(i);
                // Zero counts are skipped because `log10` of 0 is negative infinity.
                if (count < 1)
                {
                    if (Viewport.stopEarly)
                        break;
                    continue;
                }

                int x = left + (int)(i * dx);
                int y = (int)(Math.log10(count) * dy + originY);
                int barH = bottom - y;
                g2d.setColor(data.getColor(i) );
                g2d.fillRect(x, y, (int)(1+dx), barH);
                if (Viewport.stopEarly)
                    break;
            }

            double dataMin = data.getMinValue();
            double dataMax = data.getMaxValue();
            double span = dataMax - dataMin;

            if (span < 0.0001)
            {
                return;
            }

            final int labelGap = 3;
            g2d.setFont(ChartFonts.labelFont);
            FontMetrics fm = g2d.getFontMetrics();
            int fontHeight = fm.getHeight();
            g2d.setColor(Color.BLACK);

            // One gridline per power of ten from 1 up to the rounded maximum; for order 1000 that
            // is four lines, at `baseY` and at one, two and three thirds of `h` above it.
            for (double logStep = 1.0; logStep <= orderOfMagnitude; logStep *= 10.0)
            {
                int lineY = (int)(Math.log10(logStep) * dy + originY);
                g2d.drawLine(left, lineY, right, lineY);
                String text = NameValidator.format(logStep, span, true);
                g2d.drawString(text, left - fm.stringWidth(text) - labelGap, lineY + fontHeight / 2);
                if (Viewport.stopEarly)
                    break;
            }

            // Maps value `v` to `left + (v - dataMin) * scaleX`, so `dataMin` falls on `left` and
            // `dataMax` on `left + w - 1`.
            double scaleX = (w-1) / span;
            double offsetX = 0.0 - scaleX * dataMin;
            double tickStep = StepCalculator.computeStep(span, 10);
            // The first tick is `dataMin` truncated toward zero to a step multiple; with `dataMin`
            // 3.7 and step 1 it starts at 3.0, one step left of the plot edge.
            double value = (int)(dataMin / tickStep) * tickStep;
            int axisY = bottom;
            int tickTop = bottom + 6;
            g2d.drawLine(left, bottom, right, bottom);
            int lastLabelEnd = -99999;

            while (value < dataMax)
            {
                String text = NameValidator.format(value, span, true);
                int labelX = left + (int)(value * scaleX + offsetX);
                g2d.drawLine(labelX, axisY, labelX, tickTop);
                int textW = g2d.getFontMetrics().stringWidth(text);
                int textX = labelX - textW / 2;

                // A tick whose label would start within 12 px of the previous label's right end
                // keeps its tick mark but loses its text; the -99999 start value guarantees the
                // first label is drawn.
                if (textX <= lastLabelEnd + 12)
                {
                    value += tickStep;
                    if (Viewport.stopEarly)
                        break;
                    continue;
                }

                lastLabelEnd = labelX + textW / 2;
                g2d.drawString(text, textX, tickTop + fontHeight);
                value += tickStep;
                if (Viewport.stopEarly)
                    break;
            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void paintComponent(Graphics g)
    {
        try
        {
            Dimension size = getSize();
            Graphics2D g2d = (Graphics2D)g;

            if (!linearScale)
            {
                drawLogChart(g);
                return;
            }

            g2d.setColor(Color.WHITE);
            g2d.fillRect(0, 0, size.width, size.height);

            if (data == null)
                return;

            int maxBin = data.getMaxCount();
            int buckets = data.getBinCount();

            if (maxBin <= 0)
                return;

            int left = 80;
            int right = size.width-15;
            int w = right - left;
            if (w < 20)
                return;
            int top = 10;
            int bottom = size.height-30;
            int h = bottom - top;
            if (h < 20)
                return;

            // Bars are drawn `1 + dx` wide so neighbours overlap rather than leave gaps; `w` 400
            // over 100 buckets gives `dx` 4 and 5 px bars.
            double dx = (double)w / buckets;
            // Scales so the tallest bin reaches `top`; with `h` 200 and `maxBin` 50, `dy` is 4 and
            // a count of 10 is 40 px high.
            double dy = (double)h / maxBin;

            g2d.setColor(Color.BLUE);

            for (int i = 0; i < buckets; i++)
            {
                int count = data.getCount(i);
                if (count <= 0)
                {
                    if (Viewport.stopEarly)
                        break;
                    continue;
                }

                int x = left + (int)(i * dx);
                int barH = (int)(count * dy);
                g2d.setColor(data.getColor(i) );
                g2d.fillRect(x, bottom-barH, (int)(1+dx), barH);
                if (Viewport.stopEarly)
                    break;
            }

            double dataMin = data.getMinValue();
            double dataMax = data.getMaxValue();
            double span = dataMax - dataMin;

            // With a near-zero value span, the bars stay drawn but no gridlines or axis are added,
            // which also avoids dividing by the span below.
            if (span < 0.0001)
            {
                return;
            }

            double countStep = StepCalculator.computeStep(maxBin, 10);
            double countY = countStep;
            final int labelGap = 3;
            g2d.setFont(ChartFonts.labelFont);
            FontMetrics fm = g2d.getFontMetrics();
            int fontHeight = fm.getHeight();
            g2d.setColor(Color.BLACK);

            // Gridlines start one step above zero and stop below `maxBin`, so none is drawn on the
            // axis or at the very top.
            while (countY < maxBin)
            {
                int lineY = (int)(bottom - countY * dy);
                g2d.drawLine(left, lineY, right, lineY);
                String text = NameValidator.format(countY, span, true);
                int textW = g2d.getFontMetrics().stringWidth(text);
                g2d.drawString(text, left - textW - labelGap, lineY + fontHeight / 2);
                countY = countY + countStep;
                if (Viewport.stopEarly)
                    break;
            }

            double scaleX = (w-1) / span;
            double offsetX = 0.0 - scaleX * dataMin;
            double tickStep = StepCalculator.computeStep(span, 10);
            double value = (int)(dataMin / tickStep) * tickStep;
            int axisY = bottom;
            int tickTop = bottom + 6;
            g2d.drawLine(left, bottom, right, bottom);
            int lastLabelEnd = -99999;

            while (value < dataMax)
            {
                String text = NameValidator.format(value, span, true);
                int labelX = left + (int)(value * scaleX + offsetX);
                g2d.drawLine(labelX, axisY, labelX, tickTop);
                int textW = g2d.getFontMetrics().stringWidth(text);
                int textX = labelX - textW / 2;

                if (textX <= lastLabelEnd + 12)
                {
                    value += tickStep;
                    if (Viewport.stopEarly)
                        break;
                    continue;
                }

                lastLabelEnd = labelX + textW / 2;
                g2d.drawString(text, textX, tickTop + fontHeight);
                value += tickStep;
                if (Viewport.stopEarly)
                    break;
            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }
}
