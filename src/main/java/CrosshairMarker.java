/*
 * Paints a marker at one stored point (scaleX, scaleY), and only on paint pass 1. It maps the
 * point to pixels, then draws a crosshair spanning the whole viewport and a filled dot at that
 * pixel, each behind its own flag. The other adapter methods do nothing, report unavailable for
 * every mode, and return level 1. Any exception raised while painting is logged instead of
 * reaching the caller.
 */
import java.awt.Color;
import java.awt.Graphics2D;

public class CrosshairMarker implements NodeAdapter {

    public double scaleX;
    public double scaleY;
    public Color color;
    public boolean showDot;
    public boolean showCrosshair;

    final Owner owner;

    protected CrosshairMarker(Owner controller) {
        owner = controller;
        // Light gray at alpha 0x80 of 0xFF, so content under the lines stays half visible.
        color = new Color(0xC0, 0xC0, 0xC0, 0x80);
        showDot = true;
        showCrosshair = true;
    }

    @Override
    public boolean isAvailable(int mode) {
        return false;
    }

    @Override
    public void link(ChangeEvent2 currentEvent, ChangeEvent2 previousEvent, int mode) {
    }

    @Override
    public void attach(ChangeEvent2 event, int mode) {
    }

    @Override
    public int getLevel(int mode) {
        return 1;
    }

    @Override
    public void apply(PaintContext paintContext, int mode) {

        try {

            if (paintContext.pass != 1) return;

            Viewport viewport = paintContext.viewport;
            Graphics2D canvas = paintContext.graphics;

            double offsetX = viewport.getScaleX();
            double offsetY = viewport.getOffsetX();
            double viewWidth = viewport.getScaleY();
            double viewHeight = viewport.getOffsetY();
            // Per axis, the pixel is viewport.getScaleX() times the stored coordinate plus
            // viewport.getOffsetX() (Y likewise). For example, 2 × 5 + 10 gives 20; the int cast
            // below then truncates any fraction.
            double boundsX = offsetX*scaleX + offsetY;
            double boundsY = viewWidth*scaleY + viewHeight;

            // With size 13 and half 6, the dot spans ptrX−6 to ptrX+6, so it is centred on the
            // point.
            int size = 13, half = size / 2;
            int ptrX = (int) boundsX, ptrY = (int) boundsY;

            try {
                canvas.setColor(color);
                if (showCrosshair) {
                    canvas.drawLine(ptrX, 0, ptrX, viewport.getHeight());
                    canvas.drawLine(0, ptrY, viewport.getWidth(), ptrY);
                }
            } catch (Exception ex) {
                throw ex;
            }

            try {
                if  (showDot) {
                    canvas.fillOval(ptrX - half, ptrY - half, size, size);
                }
            } catch (Exception ex) {
                throw ex;
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
