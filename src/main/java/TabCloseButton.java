/*
 * A 17-pixel button that removes its own tab from a JTabbedPane when clicked. The constructor
 * installs a plain BasicButtonUI with no filled area or painted border, so paintComponent draws
 * only a cross. The cross shifts one pixel while pressed and turns magenta on rollover.
 * actionPerformed reaches the pane through the owning header panel and finds the tab whose tab
 * component is that panel.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JTabbedPane;
import javax.swing.plaf.basic.BasicButtonUI;

class TabCloseButton extends JButton implements ActionListener {

    private BasicStroke crossStroke = new BasicStroke(2.0f);
    final TabHeaderPanel owner;

    public TabCloseButton(TabHeaderPanel headerPanel) {
        super();
    this.owner = headerPanel;
        try {
            int size = 17;
            setPreferredSize(new Dimension(size, size));
            setUI(new BasicButtonUI());
            setContentAreaFilled(false);
            setFocusable(false);
            setBorder(BorderFactory.createEtchedBorder());
            setBorderPainted(false);
            addMouseListener(TabHeaderPanel.getMouseHandler());
            // Without rollover enabled, getModel().isRollover() in paintComponent would never
            // report true.
            setRolloverEnabled(true);
            addActionListener(this);
        } catch (Exception exception) {
            ErrorLogger.log(exception);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            JTabbedPane tabs = owner.tabPaneRef.get();
            if (tabs == null) {
                return;
            }
            // A result of -1 means the header is not a tab component of this pane, for example
            // after its tab has already been removed.
            int index = tabs.indexOfTabComponent(owner);
            if (index != -1) {
                tabs.remove(index);
            }
        } catch (Exception exception) {
            ErrorLogger.log(exception);
        }
    }

    /**
     * Left empty so that a look-and-feel change does not replace the BasicButtonUI set in the
     * constructor.
     */
    @Override
    public void updateUI() {
    }

    @Override
    protected void paintComponent(Graphics g) {
        try {
            super.paintComponent(g);
            // Drawing on a copy keeps the translate, stroke and colour out of the caller's
            // Graphics; the copy is disposed at the end.
            Graphics2D g2D = (Graphics2D) g.create();
            if (getModel().isPressed()) {
                g2D.translate(1, 1);
            }
            g2D.setStroke(crossStroke);
            g2D.setColor(Color.BLACK);
            if (getModel().isRollover()) {
                g2D.setColor(Color.MAGENTA);
            }
            // At the preferred 17 by 17 size, the diagonals run from (6, 6) to (10, 10) and from
            // (10, 6) to (6, 10).
            int delta = 6;
            g2D.drawLine(delta, delta, getWidth() - delta - 1, getHeight() - delta
                - 1);
            g2D.drawLine(getWidth() - delta - 1, delta, delta, getHeight() - delta
                - 1);
            g2D.dispose();
        } catch (Exception exception) {
            ErrorLogger.log(exception);
        }
    }
}
