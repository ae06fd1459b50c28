/*
 * Stacks a set of MapPanels vertically in a panel with no layout manager, each view holding its
 * own colored, indexed layer and a Cursor2 layer. Only the first visibleCount views are shown, and
 * they split the panel's height equally. Positions are computed in layoutViews, which runs at
 * construction, on each resize and when the count changes. setLinked gives all views one shared
 * list of their layers, and setAllEnabled switches every cursor on or off.
 */
import java.awt.Color;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * Listens to its own component events so that a resize lays the views out again.
 */
public class MapGridPanel extends JPanel implements ComponentListener {

  public int visibleCount = 1;
  public ArrayList<ColoredLayer> layerInfos = new ArrayList<ColoredLayer>();
  public ArrayList<MapPanel> mapViews = new ArrayList<MapPanel>();
  public ArrayList<Cursor2> mapOptions = new ArrayList<Cursor2>();

  public MapGridPanel(int count) {
    int loopGuard = Config.loopGuard;
    try {
      super.setLayout(null);
      for (int n = 0; n < count; n++) {
        ColoredLayer li = new ColoredLayer(null);
        li.index = n;
        MapPanel mv = new MapPanel(false);
        mapOptions.add(new Cursor2());
        mv.getLayers().setIndex(ColoredLayer.SECTION_CHART);
        mv.getLayers().addLayer(li, LayerOrderTypes.DEFAULT);
        // The cursor layer is added with order -9999, apart from the data layer's default order.
        mv.getLayers().addLayer(mapOptions.get(n), -9999);
        // Views 0 to 4 are red, blue, magenta, yellow and cyan, and any later view is black. The
        // color is used for both the layer and the view's stroke.
        Color layerColor = Color.BLACK;
        if (n == 0)
          layerColor = Color.RED;
        if (n == 1)
          layerColor = Color.BLUE;
        if (n == 2)
          layerColor = Color.MAGENTA;
        if (n == 3)
          layerColor = Color.YELLOW;
        if (n == 4)
          layerColor = Color.CYAN;
        li.color = layerColor;
        mv.setStroke(Strokes.forColor(layerColor));
        mapViews.add(mv);
        layerInfos.add(li);
        // With a null layout the view has no size until layoutViews sets its bounds.
        super.add(mv);
        if (loopGuard != 0)
          break;
      }

      super.addComponentListener(this);

      // At construction the panel size may still be zero. componentResized repeats this layout
      // once the panel is given a real size.
      layoutViews();
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  public void setAllEnabled(boolean enabled) {
    int loopGuard = Config.loopGuard;
    try {
      for (int i = 0; i < mapOptions.size(); i++) {
        mapOptions.get(i).enabled = enabled;
        // Each view is refreshed so the cursor change is drawn right away.
        mapViews.get(i).getLayers().refresh();
        if (loopGuard != 0)
          break;
      }
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  @Override
  public void componentHidden(ComponentEvent event) {
  }

  @Override
  public void componentMoved(ComponentEvent event) {
  }

  @Override
  public void componentResized(ComponentEvent event) {
    try {
      layoutViews();
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  @Override
  public void componentShown(ComponentEvent event) {
  }

  public void layoutViews() {
    int loopGuard = Config.loopGuard;
    try {
      int totalWidth = getSize().width;
      int totalHeight = getSize().height;
      // The count is clamped to the range 1 to the number of views. For example, 0 becomes 1, and
      // 8 with 5 views becomes 5.
      visibleCount = Math.max(1, visibleCount);
      visibleCount = Math.min(visibleCount, mapViews.size());
      // Integer division: a height of 601 with 3 views gives 200 each at y = 0, 200 and 400,
      // leaving 1 pixel unused at the bottom.
      int viewHeight = totalHeight / visibleCount;
      for (int i = 0; i < mapViews.size(); i++) {
        MapPanel mv = mapViews.get(i);
        mv.setVisible(i < visibleCount);
        if (loopGuard != 0)
          break;
      }
      int y = 0;
      for (int i = 0; i < visibleCount; i++) {
        MapPanel mv = mapViews.get(i);
        mv.setBounds(0, y, totalWidth, viewHeight);
        y += viewHeight;
        if (loopGuard != 0)
          break;
      }
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  /**
   * An index outside the view list throws here, because there is no catch.
   */
  public MapLayers getLayers(int index) {
    return mapViews.get(index).getLayers();
  }

  public void refreshCharts() {
    try {
      for (MapPanel mv : mapViews)
        mv.getLayers().refresh();
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  // linked views share their x range
  public void setLinked(boolean linked) {
    try {
      // The same list object is handed to each view while it is still being filled, so when the
      // loop ends every view holds all of the views' layers, its own included.
      ArrayList<MapLayers> group = new ArrayList<MapLayers>();
      for (MapPanel mv : mapViews) {
        if (linked)
          group.add(mv.getLayers());
        // Unlinking gives each view its own new empty list, so no two views share one.
        mv.getLayers().setLinkedViews(linked ? group : new ArrayList<MapLayers>());
      }
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  public void setVisibleCount(int count) {
    try {
      visibleCount = count;
      layoutViews();
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }
}
