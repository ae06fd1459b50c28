/*
 * Public-field holder for chart width, height, count, x/y bounds and an initially empty list of
 * Size entries.
 */
import java.util.ArrayList;

public class ChartData {
  public int width;
  public int height;
  public int count;
  public double minX;
  public double minY;
  public double maxX;
  public double maxY;
  public ArrayList<Size> entries;
  public ChartData() {
    entries = new ArrayList<Size>();
  }
}
