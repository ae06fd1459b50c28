/*
 * Places a vertical BoxPanel under a BorderLayout constraint from string slot 0 and fills it with
 * three check boxes, the first labeled from slot 1. Item events are accepted but ignored. If
 * construction throws, the error is logged and any box not yet created stays null.
 */
import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Panel holding a column of three check boxes.
 */
public class CheckBoxPanel extends JPanel implements ItemListener {

  /**
   * The container.
   */
  BoxPanel container;

  /**
   * The first box.
   */
  JCheckBox firstBox;

  /**
   * The second box.
   */
  JCheckBox secondBox;

  /**
   * The third box.
   */
  JCheckBox thirdBox;

  /**
   * Creates a new CheckBoxPanel.
   */
  public CheckBoxPanel() {
    super();
    try {
      // The layout is set before add so that the slot 0 constraint is applied by BorderLayout.
      setLayout(new BorderLayout());
      container = new BoxPanel(Orientation.Vertical, 3, null);
      add(container, lookupStrings[0]);
      firstBox = container.addCheckBox(lookupStrings[1], 5, null);
      secondBox = container.addCheckBox("", 5, null);
      thirdBox = container.addCheckBox("", 5, null);
    }
    catch(Exception exp) {
      ErrorLogger.log(exp);
    }
  }

  /**
   * Ignores item state changes.
   * @param e the itemevent
   */
  @Override
  public void itemStateChanged(ItemEvent e) {
  }

  /**
   * String table, decoded by XOR with a five-value key.
   */
  private static final String[] lookupStrings;
  static {
    // Two slots: the first pass, with shiftKey -1, takes the default branch and fills slot 0, and
    // the next pass, through case 0, fills slot 1 and publishes the table.
    String[] t = new String[2];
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
          // Mask is chosen by position modulo 5; position 7 gives 7 % 5 = 2 and so uses 41.
          case 0: mask = 73;
          break;
          case 1: mask = 118;
          break;
          case 2: mask = 41;
          break;
          case 3: mask = 58;
          break;
          default: mask = 44;
          break;
        }
        buffer[at] = ((char)(ch ^ mask));
      }
      String decoded = new String(work).intern();
      int decodedLength = length;
      switch (sk) {
        case 0:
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
