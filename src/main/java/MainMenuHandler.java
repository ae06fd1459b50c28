/*
 * Adds one menu with two items to a given menu bar and listens to both items. Selecting the first
 * item asks the session manager to open a DefaultWidget and the second a
 * SolutionStacksWidget_Tomo3D. Each request passes the widget's class name, two entries from the
 * string table and true. Failures while building items or opening widgets are logged.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class MainMenuHandler implements ActionListener {
  protected JMenu menu = new JMenu(strings[4]);
  protected JMenuItem firstItem;
  protected JMenuItem secondItem;
  public MainMenuHandler(JMenuBar menuBar) {
    try {
      menuBar.add(menu);
      // createItem returns null if it fails, and a null item never equals an event source, so it
      // is ignored in actionPerformed.
      firstItem = this.createItem(menu, strings[3]);
      secondItem = this.createItem(menu, strings[2]);
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }
  protected JMenuItem createItem(JMenu menu, String text) {
    try {
      JMenuItem item = new JMenuItem(text);
      menu.add(item);
      item.addActionListener(this);
      return item;
    } catch (Exception e) {
      ErrorLogger.log(e);
      return null;
    }
  }
  @Override
  public void actionPerformed(ActionEvent event) {
    try {
      SessionManager session = AppContext2.getInstance().getSessionManager();
      if (event.getSource() == firstItem) {
        // The same string table entry is passed for both text arguments here.
        session.openWidget(DefaultWidget.class.getName(), strings[0], strings[0], true);
        return;
      }
      // Events from any source other than the two items are ignored.
      if (event.getSource() != secondItem) {
        return;
      }
      session.openWidget(SolutionStacksWidget_Tomo3D.class.getName(), strings[2], strings[1], true);
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }
  private static final String[] strings;

  // Builds the string table by XOR-decoding the encoded literals
  static {
    String[] encoded = new String[] {"", "", "", "", ""};
    strings = new String[encoded.length];
    for (int i = 0; i < encoded.length; i++) {
      strings[i] = decode(encoded[i]);
    }
  }

  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 118;
          break;
        case 1:
          key = 26;
          break;
        case 2:
          key = 50;
          break;
        case 3:
          key = 12;
          break;
        default:
          key = 114;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
