/*
 * Draws a parametric curve: for each parameter step of 1 from xMin to xMax, it plots xFunction's
 * value horizontally against yFunction's value vertically. The result is scaled so the largest
 * absolute sample just fits around the panel centre. setCurves hands the two rows to the sampling
 * objects and setRange sets the parameter interval; both then repaint.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class CurvePlotPanel extends JPanel {
    
    protected DataRow firstCurve = null, secondCurve = null;

    /**
     * Equal defaults give one sample and no segment, since drawing starts at xMin + 1.
     */
    protected double xMin = -100, xMax = -100;

    protected TraceStacker2 xFunction = new TraceStacker2(),
    		yFunction = new TraceStacker2();

    public CurvePlotPanel() {
        super();
        if (AppContext.countingEnabled) SceneExporter.debugFlag ++;
    }

    public void setRange(double xMin, double xMax) {
        this.xMin = xMin;
        this.xMax = xMax;
        repaint();
    }

    public void setCurves (DataRow firstCurve, DataRow secondCurve) {
        try {
            this.firstCurve = firstCurve;
            this.secondCurve = secondCurve;

            this.xFunction.setSource (firstCurve);
            this.yFunction.setSource (secondCurve);

            repaint ();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void paintComponent(Graphics g) {
        try {
            Graphics2D g2 = (Graphics2D) g;

            final int w = this.getSize().width;
            final int h = this.getSize().height;

            g2.setColor(Color.white);
            g2.fillRect(0, 0, w, h);
            g2.setColor(Color.lightGray);

            final double dx = 1.0;

            // Starting at 1E-10 keeps the scale finite when every sample is zero.
            double maxAbsValue = 1E-10;

            for (double xi = xMin; xi <= xMax; xi += dx) {
                float xx = 1000.0f * xFunction.valueAt (((float) xi));
                float yy = 1000.0f * yFunction.valueAt (((float) xi));
                maxAbsValue = Math.max(maxAbsValue, Math.abs(xx));
                maxAbsValue = Math.max(maxAbsValue, Math.abs(yy));
                if (SceneExporter.debugFlag != 0)
                	break;
            }

            final int yBorder = 5;
            final int xBorder = 5;

            final int centerX = w / 2;
            final int centerY = h / 2;

            // The scale is half the smaller inner extent, computed by integer division, over the
            // largest sample. Example: a 210 by 110 panel gives min(200, 100) / 2 = 50, and a
            // largest sample of 2000 gives 0.025 pixels per unit. The factor 1000 applied here and
            // in drawing cancels out.
            final double scale = (Math.min(w - 2 * xBorder, h - 2 * yBorder) / 2) / maxAbsValue;

            double xi = xMin + dx;

            g2.setColor (Color.black);
            for (; xi <= xMax; xi += dx) {
                // Each segment joins the samples at xi - 1 and xi; y is subtracted from centerY
                // because screen y grows downward.
                g2.drawLine (centerX + (int) (scale * (1000.0f * xFunction.valueAt ((float) (xi - dx)))),
                		centerY - (int) (scale * (1000.0f * yFunction.valueAt ((float) (xi - dx)))),
                		centerX + (int) (scale * (1000.0f * xFunction.valueAt ((float) xi))),
                		centerY - (int) (scale * (1000.0f * yFunction.valueAt ((float) xi))));
                if (SceneExporter.debugFlag != 0)
                	break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
