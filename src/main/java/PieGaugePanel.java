/*
 * Draws a round gauge. The panel is filled with backgroundColor, and a centred circle in fillColor
 * is drawn with a 5-pixel margin. A pie wedge in arcColor then covers sweepAngle degrees centred
 * on startAngle, plus a matching wedge 180 degrees opposite when showSecondArc is set. The public
 * fields are read on every paint, so callers set them and then repaint.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;

import javax.swing.JPanel;

public class PieGaugePanel extends JPanel
{
    //--------------------------------------
    // Fields
    //--------------------------------------

    final RotationPanel parent;

    public double startAngle = 0;

    public double sweepAngle = 45;

    public Color backgroundColor = Color.LIGHT_GRAY;

    public Color fillColor = Color.RED;

    public Color arcColor = Color.GREEN;

    public boolean showSecondArc = false;

    //--------------------------------------
    // Constructor
    //--------------------------------------

    protected PieGaugePanel(RotationPanel r)
    {
        super();

        parent = r;
    }

    //--------------------------------------
    // Overrides
    //--------------------------------------

    @Override
    public void paintComponent(Graphics g)
    {
        try
        {
            Dimension size = getSize();

            Graphics2D g2 = (Graphics2D) g;

            // set background color

            g2.setColor(backgroundColor);

            g2.fillRect(0, 0, size.width, size.height);

            // compute graph coordinates

            int centerX = size.width / 2;

            int centerY = size.height / 2;

            // A 200 by 120 panel gives a centre of (100, 60) and a radius of 55.
            int radius = Math.min(centerX, centerY) - 5;

            g2.setColor(fillColor);

            g2.fillOval(centerX - radius, centerY - radius, 2 * radius, 2 * radius);

            g2.setColor(arcColor);

            // Arc2D angles are in degrees, counter-clockwise from the positive x axis; startAngle
            // 90 with sweep 45 spans 67.5 to 112.5 degrees, a wedge pointing up.
            Arc2D.Double arc1 = new Arc2D.Double(centerX - radius, centerY - radius, 2 * radius, 2 * radius,
                    startAngle - sweepAngle / 2, sweepAngle, Arc2D.PIE);

            g2.fill(arc1);

            if (showSecondArc)
            {
                Arc2D.Double arc2 = new Arc2D.Double(centerX - radius, centerY - radius, 2 * radius, 2 * radius,
                        startAngle + 180 - sweepAngle / 2, sweepAngle, Arc2D.PIE);

                g2.fill(arc2);
            }
        }

        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }
}
