/*
 * Tests rectangles for overlap one at a time. tryPlace accepts a rectangle only if it misses every
 * rectangle accepted since the last reset, then records it grown by padding on each side. Accepted
 * rectangles occupy the first usedCount slots of rects. reset only zeroes usedCount, so the
 * existing Rectangle2D objects are reused rather than reallocated.
 */
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

public class RectPacker {

  protected ArrayList<Rectangle2D.Float> rects;
  protected int usedCount;
  protected Rectangle2D.Float probe;
  public float padding;

  public RectPacker() {
    this.rects = new ArrayList();
    this.usedCount = 0;
    this.probe = new Rectangle2D.Float();
    this.padding = 6.0f;
  }

  public boolean tryPlace(float x, float y, float width, float height) {
    try {
      this.probe.x = x;
      this.probe.y = y;
      this.probe.width = width;
      this.probe.height = height;
      // Only active slots are tested; entries past usedCount are stale ones from before the last
      // reset.
      for (int i = 0; i < this.usedCount; ++i) {
        if (this.rects.get(i).intersects(this.probe)) {
          return false;
        }
      }
      Rectangle2D.Float rect = null;
      if (this.usedCount < this.rects.size()) {
        rect = this.rects.get(this.usedCount);
        ++this.usedCount;
      } else {
        rect = new Rectangle2D.Float();
        this.rects.add(rect);
        this.usedCount = this.rects.size();
      }
      // With padding 6, placing (0, 0, 10, 10) stores (−6, −6, 22, 22). A later probe at x = 15
      // with width 5 overlaps it and is refused, while one at x = 16 only touches the edge and is
      // accepted.
      rect.x = x - this.padding;
      rect.y = y - this.padding;
      rect.width = width + 2.0f * this.padding;
      rect.height = height + 2.0f * this.padding;
      return true;
    } catch (Exception exception) {
      ErrorLogger.log(exception);
      return false;
    }
  }

  public void reset() {
    try {
      this.usedCount = 0;
    } catch (Exception exception) {
      ErrorLogger.log(exception);
    }
  }
}
