/*
 * Draws straight line segments over a chart. Each segment is a RectBounds whose x and y hold one
 * endpoint and whose width and height hold the other. apply() maps every stored endpoint through
 * the viewport's scale and offset and draws during pass 0 only. link() feeds both endpoints into
 * the x and y range collectors so the axis ranges cover every segment.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Iterator;

public class LineOverlay implements NodeAdapter {
    protected ArrayList<RectBounds> segments;
    public Color color;
    public BasicStroke stroke;

    public void addSegment(double x1, double y1, double x2, double y2) {
        try {
            ArrayList<RectBounds> list = segments;
            // The x2 and y2 values go into the width and height slots as a second point, not as a
            // size.
            RectBounds item = new RectBounds(this, x1, y1, x2, y2);
            list.add(item);

        }
        catch (Exception error){
            ErrorLogger.log(error);
        }
    }

    public void clear(){
        // Removes every segment; nothing is redrawn until the next apply() call.
        segments.clear();
    }

    public LineOverlay() {
        this.segments = new ArrayList<>();
        // Red at alpha 128 of 255, so the chart underneath shows through the 6-pixel stroke.
        this.color = new Color(255, 0, 0, 128);
        this.stroke = new BasicStroke(6.0f);
    }

    @Override
    public boolean isAvailable(int layer) {
        return false;
    }

    @Override
    public int getLevel(int level) {
        return 0;
    }

    @Override
    public void apply(PaintContext ctx, int layer) {
        boolean dbgFlag = Polygon.loopBreakFlag;
        try {
            // Draws only in pass 0; later passes of the same paint do nothing.
            if (ctx.pass != 0) {
                return;
            }
            ChartModel chartModel = ctx.model;
            Viewport viewport = ctx.viewport;
            Graphics2D g2 = ctx.graphics;
            g2.setStroke(this.stroke);
            g2.setColor(this.color);
            double scaleX = viewport.getScaleX();
            double offsetX = viewport.getOffsetX();
            double scaleY = viewport.getScaleY();
            double offsetY = viewport.getOffsetY();
            Iterator<RectBounds> iter = this.segments.iterator();
            RectBounds seg;
            int x1;
            int y1;
            int x2;
            int y2;
            do {
                if (iter.hasNext() == false) {
                    break;
                }
                seg = iter.next();
                // Pixel = scale * value + offset, truncated toward zero; for example, scaleX 2,
                // offsetX 10 and x 3.4 give 16.8, drawn at 16.
                x1 = (int)(scaleX * seg.x + offsetX);
                y1 = (int)(scaleY * seg.y + offsetY);
                x2 = (int)(scaleX * seg.width + offsetX);
                y2 = (int)(scaleY * seg.height + offsetY);
                g2.drawLine(x1, y1, x2, y2);
            }
            while(dbgFlag==false);

        } catch (Exception error) {
            ErrorLogger.log(error);
        }

    }

    @Override
    public void attach(ChangeEvent2 xChange, int layer) {
    }

    @Override
    public void link(ChangeEvent2 xChange, ChangeEvent2 yChange, int layer) {
        boolean dbgFlag = Polygon.loopBreakFlag;
        try {

            Iterator<RectBounds> iter = this.segments.iterator();
            RectBounds seg;
            do {
                if (iter.hasNext() == false) {
                    break;
                }
                seg = iter.next();
                // Both endpoints of each segment are included, so a segment running off the data
                // range still widens the axes.
                xChange.include(seg.x);
                xChange.include(seg.width);
                yChange.include(seg.y);
                yChange.include(seg.height);
            }
            while(dbgFlag==false);

        } catch (Exception error) {
            ErrorLogger.log(error);
        }
    }
}
