/**
 * Holds a view's size, offsets and zoom factors for its owner; all start at zero, including both
 * zoom factors, until set.
 */
public class ViewConfig {

  public int width;
  public int height;
  public double offsetX;
  public double offsetY;
  public double zoomX;
  public double zoomY;
  final ViewOwner owner;
  public static boolean debugMode;

  public ViewConfig(ViewOwner manager) {
    this.owner = manager;
    this.width = 0;
    this.height = 0;
    this.offsetX = 0.0;
    this.offsetY = 0.0;
    this.zoomX = 0.0;
    this.zoomY = 0.0;
  }
}
