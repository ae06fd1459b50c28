/*
 * Draws a two-dimensional float array as a grid of colored rectangles on a chart and reports its
 * value and coordinate extents. The constructor copies the array and caches its minimum and
 * maximum; attach widens a value range with them, link widens the x and y ranges with the cell
 * bounds, and apply paints each cell the chart model accepts in that model's color. Row index runs
 * along x and column index along y, with cells spaced by the scale and shifted by the origin.
 */
import java.awt.Graphics2D;

public class FloatGridLayer implements NodeAdapter {

  protected float[][] cells;
  protected float minValue;
  protected float maxValue;
  protected boolean dirty = true;
  protected int rowCount;
  protected int columnCount;
  protected double originX = 0.0;
  protected double originY = 0.0;
  protected double scaleX = 1.0;
  protected double scaleY = 1.0;
  public boolean visible = true;

  public FloatGridLayer(float[][] source) throws Exception {
    this.maxValue = -Float.MAX_VALUE;
    this.minValue = Float.MAX_VALUE;
    try {
      this.rowCount = source.length;
      // The column count comes from the first row, so an empty array throws here and a shorter
      // later row throws during the copy; the error is logged and then rethrown.
      this.columnCount = source[0].length;
      this.cells = new float[this.rowCount][this.columnCount];
      for (int r = 0; r < this.rowCount; r++) {
        for (int c = 0; c < this.columnCount; c++) {
          this.cells[r][c] = source[r][c];
          this.maxValue = Math.max(this.maxValue, this.cells[r][c]);
          this.minValue = Math.min(this.minValue, this.cells[r][c]);
        }
      }
      this.dirty = false;
    } catch (Exception ex) {
      ErrorLogger.log(ex);
      throw ex;
    }
  }

  public void setScale(double sx, double sy) {
    this.scaleX = sx;
    this.scaleY = sy;
  }

  public void setOrigin(double x, double y) {
    this.originX = x;
    this.originY = y;
  }

  @Override
  public boolean isAvailable(int stage) {
    return this.visible;
  }

  @Override
  public int getLevel(int stage) {
    return 0;
  }

  @Override
  public void apply(PaintContext range, int stage) {
    ChartModel model;
    try {
      // Cells are painted only in pass 0.
      if (range.pass != 0) {
        return;
      }
      if (this.cells == null) {
        return;
      }
      model = range.model;
      Viewport port = range.viewport;
      Graphics2D g = range.graphics;
      double ox = port.getScaleX();
      double oy = port.getOffsetX();
      double sx = port.getScaleY();
      double sy = port.getOffsetY();
      // Rectangle size in pixels is the cell scale times the viewport scale, rounded, plus a pixel
      // or two of overlap; with scaleX 2 and a viewport x scale of 10, the width is 1 + (int) 20.5
      // = 21.
      int iw = 1 + (int) (0.5 + ox * this.scaleX);
      int ih = 2 + (int) Math.abs(0.5 + sx * this.scaleY);
      for (int r = 0; r < this.rowCount; r++) {
        for (int c = 0; c < this.columnCount; c++) {
          // Cell r starts half a step left of originX plus r steps; for example, with originX 0
          // and scaleX 2, cell 3 starts at 5.0.
          double cx = this.originX - 0.5 * this.scaleX + r * this.scaleX;
          double cy = this.originY + 0.5 * this.scaleY + c * this.scaleY;
          int px = (int) (oy + ox * cx);
          int py = (int) (sy + sx * cy);
          try {
            if (model.accepts(this.cells[r][c])) {
              g.setColor(model.colorFor(this.cells[r][c]));
              g.fillRect(px, py, iw, ih);
            }
          } catch (Exception ex) {
            throw ex;
          }
        }
      }
    } catch (Exception ex2) {
      ErrorLogger.log(ex2);
    }
  }

  @Override
  public void attach(ChangeEvent2 valueRange, int stage) {
    try {
      // The minimum and maximum are recomputed only while dirty is set, otherwise the cached
      // values from construction are reused.
      if (this.dirty) {
        this.maxValue = -Float.MAX_VALUE;
        this.minValue = Float.MAX_VALUE;
        for (int r = 0; r < this.rowCount; r++) {
          for (int c = 0; c < this.columnCount; c++) {
            this.maxValue = Math.max(this.maxValue, this.cells[r][c]);
            this.minValue = Math.min(this.minValue, this.cells[r][c]);
          }
        }
        this.dirty = false;
      }
      valueRange.include(this.maxValue);
      valueRange.include(this.minValue);
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  @Override
  public void link(ChangeEvent2 xRange, ChangeEvent2 yRange, int stage) {
    try {
      if (this.cells == null) {
        return;
      }
      // The x extent covers half a step beyond the first and last rows; with originX 0, scaleX 1
      // and 4 rows it spans -0.5 to 3.5.
      xRange.include(this.originX - 0.5 * this.scaleX);
      xRange.include(this.originX + 0.5 * this.scaleX + (this.rowCount - 1) * this.scaleX);
      yRange.include(this.originY - 0.5 * this.scaleY);
      yRange.include(this.originY + 0.5 * this.scaleY + (this.columnCount - 1) * this.scaleY);
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }
}
