/*
 * Keeps a desktop component sized to fit its frames while it sits in a scroll pane. When a drag or
 * resize ends, the default manager behaviour runs first; then the desktop size is recomputed from
 * the frames' far edges and from the scroll pane's visible area less its border insets. Both
 * sizing paths find the enclosing scroll pane through the desktop's viewport parent and do nothing
 * when there is none. Errors are logged, not thrown.
 */
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.DefaultDesktopManager;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

class DesktopManager extends DefaultDesktopManager {
    /**
     * The managed desktop; both sizing methods read its parent chain to find the scroll pane and
     * then set its size.
     */
    private DesktopController desktop;

    public DesktopManager(DesktopController desktop) {
        super();
        int i = DesktopController.counter;
        this.desktop = desktop;

        if (AppContext.counterEnabled) {
            ++i;
            DesktopController.counter = i;
        }
    }

    @Override
    public void endResizingFrame(JComponent frame) {
        try {
            super.endResizingFrame(frame);
            // Runs after the superclass has finished, so the frame's final bounds are the ones
            // measured.
            recalculateDesktopBounds();
        } catch (Exception error) {
            ErrorLogger.log(error);
        }
    }

    @Override
    public void endDraggingFrame(JComponent frame) {
        try {
            super.endDraggingFrame(frame);
            recalculateDesktopBounds();
        } catch (Exception error) {
            ErrorLogger.log(error);

        }
    }

    /**
     * Fits the desktop to the visible area alone and ignores frame positions: the view size, less
     * the border insets when a border is present, less 20 pixels each way. Example: a 1000 by 600
     * view with 2-pixel insets gives 1000-4-20 = 976 by 600-4-20 = 576.
     */
    public void updateDesktopSize() {
        try {
            JScrollPane scrollPane = findScrollPane();

            int width = 0;
            int height = 0;

            Insets padding = getPaneInsets();

            if (scrollPane != null) {
                Dimension size = scrollPane.getVisibleRect().getSize();

                try {

                    if (scrollPane.getBorder() != null) {

                        size.setSize(size.getWidth() - padding.left - padding.right, size.getHeight() - padding.top - padding.bottom);
                    }
                } catch (Exception jex) {
                    throw jex;
                }

                size.setSize(size.getWidth() - 20, size.getHeight() - 20);

                desktop.setDesktopSize((int) size.getWidth(), (int) size.getHeight());

                // Invalidate followed by validate makes the scroll pane lay itself out again with
                // the new desktop size, so its scroll bars reflect the change.
                scrollPane.invalidate();
                scrollPane.validate();
            }
        } catch (Exception error) {
            ErrorLogger.log(error);

        }

    }

    /**
     * Returns zero insets when there is no scroll pane or the lookup throws, for example because
     * the scroll pane has no border, so callers can subtract the result without a null check.
     */
    private Insets getPaneInsets() {
        try {
            JScrollPane scrollPane = findScrollPane();
            if (scrollPane == null) {
                return new Insets(0, 0, 0, 0);
            } else {
                return (findScrollPane().getBorder().getBorderInsets(scrollPane));
            }
        } catch (Exception error) {
            ErrorLogger.log(error);

            return new Insets(0, 0, 0, 0);
        }
    }

    /**
     * Returns the scroll pane only when the desktop's parent is a JViewport whose own parent is a
     * JScrollPane, as when the desktop is the scroll pane's view; any other parent chain gives
     * null.
     */
    private JScrollPane findScrollPane() {
        try {
            if (!(desktop.getParent() instanceof JViewport)) {
                return null;
            }

            JViewport viewPort = (JViewport) desktop.getParent();

            if (!(viewPort.getParent() instanceof JScrollPane)) {
                return null;
            }

            return (JScrollPane) viewPort.getParent();
        } catch (Exception error) {
            ErrorLogger.log(error);

            return null;
        }
    }

    /**
     * Grows the desktop to reach the rightmost and lowest frame edges but never shrinks it below
     * the visible area: a dimension that fits inside the view becomes the view size less 20.
     * Example: in an 800-wide view, frames reaching x=900 keep width 900, while frames reaching
     * only x=500 give 780.
     */
    protected void recalculateDesktopBounds() {
        int counter = DesktopController.counter;

        try {
            int width = 0;
            int height = 0;

            JScrollPane scrollPane = findScrollPane();

            Insets padding = getPaneInsets();

            if (scrollPane != null) {
                JInternalFrame[] frames = desktop.getAllFrames();

                int i = 0;
                while (i < frames.length) {
                    if (frames[i].getX() + frames[i].getWidth() > width) {
                        width = frames[i].getX() + frames[i].getWidth();
                    }

                    if (frames[i].getY() + frames[i].getHeight() > height) {
                        height = frames[i].getY() + frames[i].getHeight();
                    }

                    ++i;

                    if (counter != 0)
                        break;
                }

                Dimension size = scrollPane.getVisibleRect().getSize();

                try {
                    if (scrollPane.getBorder() != null) {
                        size.setSize(size.getWidth() - padding.left - padding.right, size.getHeight() - padding.top - padding.bottom);
                    }
                } catch (Exception jex) {
                    throw jex;
                }

                // The comparison uses the view size after the insets are removed, so a frame edge
                // lying exactly on the view edge counts as fitting and takes the view-minus-20
                // size.
                if (width <= size.getWidth())
                    width = (int) size.getWidth() - 20;

                if (height <= size.getHeight())
                    height = (int) size.getHeight() - 20;

                desktop.setDesktopSize(width, height);

                scrollPane.invalidate();
                scrollPane.validate();

                return;
            }
        } catch (Exception error) {
            ErrorLogger.log(error);

        }
    }
}
