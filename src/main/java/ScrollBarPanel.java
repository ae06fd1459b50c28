/*
 * Keeps an ElementNode view and a vertical scroll bar in step, side by side in a horizontal box.
 * When the node notifies its visitors, the bar is reset from the node's position, extent and
 * total. When the user moves the bar, the node's position is taken from it and the node repaints.
 */
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JScrollBar;

public class ScrollBarPanel extends BoxPanel implements Visitor, AdjustmentListener {
    protected ElementNode model;
    protected JScrollBar scrollBar;
    /**
     * Starts true, so adjustment events fired while the bar is first set up are ignored until
     * visit completes a full update; it also stays true while the bar is disabled.
     */
    protected boolean updating = true;

    public ScrollBarPanel(DataSource dataSource) {
        super(Orientation.Horizontal, 0, null);

        try {
            model = new ElementNode(dataSource);
            scrollBar = new JScrollBar(JScrollBar.VERTICAL);

            addComponent(model, 10);
            addComponent(scrollBar, 0);

            model.addVisitor(this);

            scrollBar.addAdjustmentListener(this);
        } catch (Exception e) {
            ErrorLogger.log(e);

        }

    }

    @Override
    public void visit(ElementNode obj) {
        try {
            updating = true;

            if ((model.total - model.extent) <= 0) { // nothing to page yet
                scrollBar.setEnabled(false);

                return;
            }

            if (scrollBar.isEnabled() == false) {
                scrollBar.setEnabled(true);
            }

            // setValues fires adjustment events, but updating is still true at that point, so they
            // do not write back into the model.
            scrollBar.setValues(model.position, model.extent, 0, model.total);

            updating = false;
        } catch (Exception e) {
            ErrorLogger.log(e);

        }
    }


    @Override

    public void adjustmentValueChanged(AdjustmentEvent e) {
        try {
            if (updating)
                return;

            model.position = scrollBar.getValue();
            model.repaint();
        } catch (Exception error) {
            ErrorLogger.log(error);

        }
    }

}
