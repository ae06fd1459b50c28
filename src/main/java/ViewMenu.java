/*
 * Adds a menu with two items to the given menu bar and handles both in one listener. Either item
 * sets a boolean preference, refreshes the shared AppContext, creates the LandmarksWindow
 * singleton if needed and marks it enabled; only the item held in exitItem then goes on to open
 * that window. createItem wires every item to this object, so actionPerformed tells them apart by
 * comparing the event source.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

// ********************************************************************
// ********************************************************************

public class ViewMenu implements ActionListener
  {
  protected JMenu menu = new JMenu (strings[2]);
  
  protected JMenuItem settingsItem;
  protected JMenuItem exitItem;
  
// --------------------------------------------------------------------
  
  public ViewMenu (JMenuBar menuBar)
    {
    try {
      
      menuBar.add (menu);

      // Items appear in the order added, settingsItem above exitItem.
      settingsItem = createItem (menu, strings[1]);
      exitItem = createItem (menu, strings[0]);
    
    } catch (Exception e) { ErrorLogger.log(e); }
    }


// --------------------------------------------------------------------

  protected JMenuItem createItem (JMenu menu, String key)
    {
    // On failure this logs and returns null, leaving the matching field null so its branch in
    // actionPerformed never matches.
    try {
      
      JMenuItem item = new JMenuItem (key);
      menu.add( item );
      item.addActionListener (this);
      return item;
    
    } catch (Exception e) { ErrorLogger.log(e); return null; }
    }

    
// --------------------------------------------------------------------

  @Override
  public void actionPerformed (ActionEvent e)
    {
    try {
      
      AppContext2.getInstance().getSessionManager();
    
      if (e.getSource() == settingsItem || e.getSource() == exitItem) {  
    
      try {
    
        // These steps run for both items, before the check that separates them.
        Prefs.putBoolean( strings[3], true );
        
        AppContext.getInstance().refresh();
      
        LandmarksWindow.getInstance();
        LandmarksWindow.enabled = true;
          
      } catch (Exception ex) { throw ex; }
          
      // settingsItem stops here, after the window has been enabled but not opened.
      if (e.getSource () != exitItem) return;

      LandmarksWindow.getInstance().open();
        
      }
    
    } catch (Exception ex) { ErrorLogger.log(ex); }
    }


// --------------------------------------------------------------------
// --------------------------------------------------------------------
  private static final String[] strings = new String[4];
  // XOR-decoded string table
  static {
      String[] encoded = { "", "", "", "" };
      for (int index = 0; index < encoded.length; index++) {
        char[] chars = encoded[index].toCharArray();
        // Character i is XORed with a key chosen by i mod 5, so i = 3 uses key 118.
        for (int i = 0; i < chars.length; i++) {
          int key;
          switch (i % 5) {
            case 0 :
            key = 45;
            break;
            case 1 :
            key = 4;
            break;
            case 2 :
            key = 44;
            break;
            case 3 :
            key = 118;
            break;
            default :
            key = 76;
            break;
          }
          chars[i] = (char)(chars[i] ^ key);
        }
        strings[index] = new String(chars).intern();
      }
    }

// ********************************************************************
// ********************************************************************
  }
