/*
 * Implements a button that shows a popup menu when pressed. The menu is built from a flat list of
 * entry names and from named submenus, each holding its own list of names. Choosing any entry
 * sends the button and the entry's text to a ValueListener held by weak reference. The popup is
 * rebuilt on every press, so entries added later appear on the next press. The icon and tooltip
 * chosen at construction decide whether the button shows an icon, text or both.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class PopupButton extends JButton implements ActionListener, MouseListener {
  public PopupButton(String iconName, String tooltip, ValueListener listener) {
    super();
    // When set, the tooltip text is also shown as the button label, even when an icon loaded.
    boolean stopEarly = SelectableComboBox.stopEarly;
    try {
      if (iconName != null) {
        ImageIcon icon = ButtonFactory.loadIcon(iconName);
        if (icon != null) {
          this.setIcon(icon);
          if (tooltip != null) {
            this.setToolTipText(tooltip);
            if (stopEarly) {
              this.setText(tooltip);
            }
          }
        } else {
          // Without a loadable icon, the tooltip becomes the visible label.
          this.setText(tooltip);
        }
        if (stopEarly) {
          this.setText(tooltip);
        }
      } else {
        this.setText(tooltip);
      }
      this.addMouseListener(this);
      // The weak reference does not keep the listener reachable; once it is collected, get returns
      // null and selections are dropped.
      this.listener = new WeakReference<ValueListener>(listener);
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }
  protected ArrayList<String> items = new ArrayList<String>();
  /**
   * Keys are submenu names and values are their entry lists in insertion order; HashMap iteration
   * order is unspecified, so submenu order in the popup may differ from insertion order.
   */
  protected HashMap<String, ArrayList<String>> subItems = new HashMap<String, ArrayList<String>>();
  protected WeakReference<ValueListener> listener;
  /**
   * Null or empty names are ignored; a new parent gets an empty list first, and duplicate names
   * are appended again.
   */
  public void addSubmenuItem(String parentName, String itemName) {
    try {
      boolean valid = itemName != null && parentName != null;
      if (!(valid)) {
        return;
      }
      valid = itemName.length() >= 1 && parentName.length() >= 1;
      if (!(valid)) {
        return;
      }
      boolean needCreate = !subItems.containsKey(parentName);
      if (needCreate) {
        ArrayList<String> submenu = new ArrayList<String>();
        subItems.put(parentName, submenu);
      }
      subItems.get(parentName).add(itemName);
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }
  /**
   * Null or empty names are skipped; duplicates are kept and show as repeated entries.
   */
  public void addItem(String itemName) {
    try {
      boolean valid = itemName != null;
      if (!(valid)) {
        return;
      }
      valid = itemName.length() >= 1;
      if (!(valid)) {
        return;
      }
      items.add(itemName);
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }
  @Override
  public void actionPerformed(ActionEvent event) {
    try {
      // Only menu items report selections; other sources return without action.
      boolean isMenuItem = event.getSource() instanceof JMenuItem;
      if (!(isMenuItem)) {
        return;
      }
      JMenuItem item = (JMenuItem)event.getSource();
      ValueListener listenerInstance = this.listener.get();
      try {
        if (listenerInstance != null) {
          listenerInstance.accept(this, item.getText());
        }
      }
      catch (Exception exception) {
        // Rethrowing passes the listener's exception to the outer handler, which logs it.
        throw exception;
      }
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }
  @Override
  public void mouseClicked(MouseEvent event) {
  }
  @Override
  public void mouseEntered(MouseEvent event) {
  }
  @Override
  public void mouseExited(MouseEvent event) {
  }
  /**
   * Flat entries are added first and submenus after them, each item wired back to this button.
   * When both collections are empty, no popup is shown.
   */
  protected void showPopup(MouseEvent event) {
    boolean stopEarly = SelectableComboBox.stopEarly;
    try {
      boolean empty = items.size() < 1 && subItems.size() < 1;
      if (!(empty)) {
        JPopupMenu popup = new JPopupMenu();
        Iterator<String> iter = items.iterator();
        while (iter.hasNext()) {
          String itemName = iter.next();
          JMenuItem item = new JMenuItem(itemName);
          item.addActionListener(this);
          popup.add(item);
          // With the flag set, only the first flat entry, the first submenu and its first entry
          // are added.
          if (stopEarly) {
            break;
          }
        }
        iter = subItems.keySet().iterator();
        while (iter.hasNext()) {
          String name = iter.next();
          JMenu submenu = new JMenu(name);
          popup.add(submenu);
          Iterator<String> subIter = subItems.get(name).iterator();
          while (subIter.hasNext()) {
            String itemName = subIter.next();
            JMenuItem item = new JMenuItem(itemName);
            item.addActionListener(this);
            submenu.add(item);
            if (stopEarly) {
              break;
            }
          }
          if (stopEarly) {
            break;
          }
        }
        // The popup opens at the press position relative to the component that received the event.
        popup.show(event.getComponent(), event.getX(), event.getY());
        popup.setVisible(true);
      }
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }
  @Override
  public void mousePressed(MouseEvent event) {
    try {
      this.showPopup(event);
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }
  @Override
  public void mouseReleased(MouseEvent event) {
  }
}
