import java.awt.Color;

import javax.swing.JLabel;

/**
 * Panel with a mode selector above two labeled blocks.
 */
public class ScanPanel extends BoxPanel {

  /**
   * The top block.
   */
  protected ParentWrapperPanel topBlock = new ParentWrapperPanel(this);

  /**
   * The bottom block.
   */
  protected ParentWrapperPanel bottomBlock = new ParentWrapperPanel(this);

  /**
   * The graph mode.
   */
  protected RadioPanel graph;

  /**
   * The data series.
   */
  protected DataRow series;

  /**
   * Answers the value of the is mode one property.
   * @return the property value
   */
  public boolean isModeOne() {
    return graph.getSelectedIndex() == 1;
  }

  /**
   * Answers the value of the is mode two property.
   * @return the property value
   */
  public boolean isModeTwo() {
    return graph.getSelectedIndex() == 2;
  }

  /**
   * Set the series property.
   * @param ser new series
   */
  public void setSeries(DataRow ser) {
    try {
      series = ser;
    }
    catch(Exception e) {
      ErrorLogger.log(e);
    }
  }

  /**
   * Creates a new ScanPanel.
   */
  public ScanPanel() {
    super(Orientation.Vertical, 0, null);
    try {
      graph = new RadioPanel(Orientation.Vertical, lookupStrings[1], lookupStrings[5], lookupStrings[4], lookupStrings[0]);
      addComponent(graph, 0);
      JLabel lbl = new JLabel(lookupStrings[2]);
      FontScaler.scaleFonts(lbl, 3);
      lbl.setForeground(Color.blue);
      addComponent(lbl, 0);
      addComponent(topBlock, 10);
      lbl = new JLabel(lookupStrings[3]);
      FontScaler.scaleFonts(lbl, 3);
      lbl.setForeground(Color.blue);
      addComponent(lbl, 0);
      addComponent(bottomBlock, 10);
    }
    catch(Exception exp) {
      ErrorLogger.log(exp);
    }
  }

  /**
   * String table, decoded by XOR with a five-value key.
   */
  private static final String[] lookupStrings;
  static {
    String[] t = new String[6];
    String key = "";
    String[] target = t;
    int index = 0;
    int shiftKey = -1;
    while (true) {
      int sk = shiftKey;
      char[] chars = key.toCharArray();
      int length = chars.length;
      char[] work = chars;
      for (int pos = 0;(length = length) > pos; pos++) {
        char[] buffer = work;
        int at = pos;
        char ch = buffer[at];
        int mask;
        switch (pos % 5) {
          case 0: mask = 93;
          break;
          case 1: mask = 79;
          break;
          case 2: mask = 38;
          break;
          case 3: mask = 83;
          break;
          default: mask = 67;
          break;
        }
        buffer[at] = ((char)(ch ^ mask));
      }
      String decoded = new String(work).intern();
      int decodedLength = length;
      switch (sk) {
        case 0:
          target[index] = decoded;
          target = t;
          index = 2;
          key = "";
          shiftKey = 1;
          continue;
        case 1:
          target[index] = decoded;
          target = t;
          index = 3;
          key = "";
          shiftKey = 2;
          continue;
        case 2:
          target[index] = decoded;
          target = t;
          index = 4;
          key = "";
          shiftKey = 3;
          continue;
        case 3:
          target[index] = decoded;
          target = t;
          index = 5;
          key = "";
          shiftKey = 4;
          continue;
        case 4:
          target[index] = decoded;
          lookupStrings = t;
          break;
        default:
          target[index] = decoded;
          target = t;
          index = 1;
          key = "";
          shiftKey = 0;
          continue;
      }
      break;
    }
  }
}
