/*
 * Mutable record of an index, count, level, a min/max bounding box and a list of Size items.
 */
import java.util.ArrayList;

public class Cluster2 {

  public int index;
  public int count;
  public int level;
  public double minX;
  public double minY;
  public double maxX;
  public double maxY;
  public ArrayList<Size> items = new ArrayList();
}
