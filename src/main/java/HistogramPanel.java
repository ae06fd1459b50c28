/*
 * Draws model.values as vertical bars on a base-10 logarithmic axis, with a grid line at each
 * power of ten and position labels under the bars. Each paint records every bar's x centre in
 * barCenters. mouseMoved uses those centres to pick the bar nearest the pointer, stores it in
 * selectedIndex and fires notifier. The painted flag is true only after a paint has run to the
 * end, which keeps mouseMoved from searching stale or placeholder centres.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;

public class HistogramPanel extends JPanel implements MouseMotionListener {

    public FileRecord model = null;
    public boolean painted = false;
    /**
     * Refilled on every paint and resized to match model.values; its initial 100 zero entries are
     * never searched, because painted is false until the first full paint.
     */
    public int[] barCenters = new int[100];
    public Color barColor;
    public ActionHandler notifier = new ActionHandler();
    /**
     * Index of the bar whose centre is nearest the last mouse position.
     */
    public int selectedIndex = 0;
    final PickHistogramWidget widget;

    public HistogramPanel(PickHistogramWidget widget) {
        super();
        this.widget = widget;
        this.addMouseMotionListener(this);
    }

    public void mouseDragged(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
        try {
            if (painted == false) {
                return;
            }

            selectedIndex = 0;
            // Ties keep the earlier bar, because the test is a strict less-than.
            int min = 100000;
            int i = 0;
            while (i < barCenters.length) {
                if (Math.abs(e.getX() - barCenters[i]) < min) {
                    min = Math.abs(e.getX() - barCenters[i]);
                    selectedIndex = i;
                }
                i++;
            }
            // Fires on every mouse move, even when the selection did not change.
            notifier.fire(this, null);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public void paintComponent(Graphics g) {
        try {
            // Cleared first, so a paint that returns early or throws leaves mouseMoved disabled.
            painted = false;
            Dimension dim = this.getSize();
            Graphics2D g2d = (Graphics2D) g;
            g2d.setColor(barColor);
            g2d.fillRect(0, 0, dim.width, dim.height);

            if (model == null) {
                return;
            }

            //calculating barwidth
            int lborder = 90;
            int bborder = 40;
            int tborder = 0;
            int rborder = 0;

            // Shares the width to the right of the 90-pixel left border among all values, with a
            // minimum of 5 pixels: a width of 590 with 20 values gives a pitch of 500/20 = 25.
            int barpitch = Math.max((dim.width - lborder) / model.values.length, 5);
            int barwidth = barpitch - 3;
            // Forces an odd width so a bar spans exactly bw2 pixels on each side of its centre; a
            // pitch of 25 gives 22, bumped to 23, so bw2 is 11.
            if (barwidth % 2 == 0) {
                barwidth++;
            }

            int bw2 = barwidth / 2;
            int gapwidth = barpitch - barwidth;

            //calculating height
            int maxval = model.maxValue();
            // Rounds the maximum up to a power of ten, at least 10: a maximum of 3 gives 10, 250
            // gives 1000, and 1000 stays 1000.
            int maxval2 = 10;
            while (maxval > maxval2) {
                maxval2 = maxval2 * 10;
            }

            //drawing grids
            int floor = dim.height - bborder;
            int ceiling = tborder + 7;
            // logarithmic scale: value 1 sits just above the floor, the top decade at the ceiling
            double vratio = (ceiling - (floor - 7)) / Math.log10((double) maxval2);
            double vorigin = floor - 7;

            //drawing horizontal grids
            int fh = g2d.getFontMetrics().getHeight();
            int v = 1;
            while (v <= maxval2) {
                int y = (int) (Math.log10((double) v) * vratio + vorigin);
                g2d.setColor(Color.LIGHT_GRAY);
                g2d.drawLine(lborder, y, dim.width - rborder, y);

                //drawing text
                String s = Integer.toString(v);
                int fw = g2d.getFontMetrics().stringWidth(s);
                g2d.setColor(Color.black);
                g2d.drawString(s, lborder - fw - 3, y + 4);
                v *= 10;
            }
            //drawing frame
            g2d.setColor(Color.LIGHT_GRAY);
            g2d.drawLine(lborder, tborder, lborder, floor);
            g2d.drawLine(lborder, floor, dim.width - rborder, floor);

            // Reallocated only when the value count changes, so after a full paint there is
            // exactly one centre per bar.
            if (barCenters.length != model.values.length) {
                barCenters = new int[model.values.length];
            }

            //initializing lastlabel and label position
            int lastlabel = -9999;
            int xp = lborder + 1;
            xp += barpitch / 2;

            // drawing bars and position label
            int i = 0;
            while (i < model.values.length) {
                barCenters[i] = xp;
                // Values below 1 have no log height and get no bar, but they still take a slot and
                // a centre.
                if (model.values[i] >= 1) {
                    int y = (int) (Math.log10((double) model.values[i]) * vratio + vorigin);
                    g2d.setColor(Color.BLUE);
                    //draw barwidth
                    int i2 = -bw2;
                    // Fills the bar with one-pixel vertical lines from centre - bw2 to centre +
                    // bw2.
                    while (i2 <= bw2) {
                        g2d.drawLine(xp + i2, floor, xp + i2, y);
                        i2++;
                    }
                }

                //drawing poisition label
                String pos = Integer.toString(i + 1);
                int labelwidth = g2d.getFontMetrics().stringWidth(pos);
                int xlabel = xp - (labelwidth / 2);
                // Skips any label that would overlap the previous one, so with narrow bars only
                // some positions are numbered.
                if (xlabel > lastlabel) {
                    g2d.setColor(Color.black);
                    g2d.drawString(pos, xlabel, floor + 2 + fh);
                    lastlabel = xlabel + labelwidth + 12;
                }

                xp += barpitch;
                i++;
            }

            g2d.setColor(Color.black);
            String title = HistogramPanel.text;
            g2d.drawString(title, dim.width / 2, dim.height - 3);
            painted = true;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    private static final String text = "";

}
