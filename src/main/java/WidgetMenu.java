/*
 * Adds a menu of widget launchers to the menu bar and opens the matching widget when an item is
 * chosen. Each item is built by createItem, which registers this object as its listener.
 * actionPerformed compares the event source with the stored item fields and passes a widget class
 * name plus two strings from the table to SessionManager.openWidget, with true as the last
 * argument in every call. Each branch returns after opening one widget, so a click opens at most
 * one.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

// ********************************************************************
// ********************************************************************

public class WidgetMenu implements ActionListener
  {
  protected JMenu menu = new JMenu (strings[6]);
  
  protected JMenuItem firstItem;
  protected JMenuItem eikonalItem;
  protected JMenuItem extraItem;
  protected JMenuItem interactiveModelItem;
  protected JMenuItem solutionStacksItem;
  
// --------------------------------------------------------------------
  
  public WidgetMenu (JMenuBar menuBar)
    {
    try {
      
      menuBar.add(menu);
      // Menu order is eikonalItem, solutionStacksItem, a separator, then interactiveModelItem and
      // the two items labelled strings[2].
      eikonalItem = createItem (menu, strings[4]);
      solutionStacksItem = createItem (menu, strings[5]);
      menu.addSeparator();
      interactiveModelItem = createItem (menu, strings[7]);
      // firstItem and extraItem share a label, so only their menu position tells them apart on
      // screen; the handler separates them by object identity.
      firstItem = createItem (menu, strings[2]);
      extraItem = createItem (menu, strings[2]);
    
    } catch (Exception e) { ErrorLogger.log(e); }
    }


// --------------------------------------------------------------------

  protected JMenuItem createItem (JMenu menu, String key)
    {
    // Returns null after logging on failure; a null field can never equal the non-null event
    // source.
    try {
      
      JMenuItem item = new JMenuItem (key);
      menu.add (item);
      item.addActionListener (this);
      return item;
    
    } catch (Exception e) { ErrorLogger.log(e); return null; }
    }

    
// --------------------------------------------------------------------

  @Override
  public void actionPerformed (ActionEvent e)
    {
    try {
      
      // Fetched once per event, before dispatching on the source.
      SessionManager sprinter = AppContext2.getInstance().getSessionManager();

      if (e.getSource () == interactiveModelItem) {
        
        sprinter.openWidget( TomoInteractiveModelWidget_DT.class.getName(), 
          strings[2], strings[2], true );

        return;
        }
      
      if (e.getSource () == firstItem) { sprinter.openWidget( BasicPickWidget_MultiplePanel.class.getName(), strings[2], strings[2], true ); return; }
      if (e.getSource () == extraItem) { sprinter.openWidget( BasicPickWidget_MultipleProfilePanel.class.getName(), strings[2], strings[2], true ); return; }

      if (e.getSource () == eikonalItem) {

        sprinter.openWidget( TomoEikonal3DWidget.class.getName(), strings[1], 
             strings[1], true );
        
        return;
      }
      
      if (e.getSource () == solutionStacksItem) {

        // Unlike the other branches, this call passes two different strings, strings[3] and
        // strings[0].
        sprinter.openWidget( SolutionStacksWidget_Tomo3D.class.getName(),
          strings[3], strings[0],
            true );
        
        return;
      }
      
    } catch (Exception ex) { ErrorLogger.log(ex); }
  	}

// --------------------------------------------------------------------
// --------------------------------------------------------------------
  private static final String[] strings = new String[8];
  // XOR-decoded string table
  static {
      String[] encoded = { "", "", "", "", "", "", "", "" };
      for (int index = 0; index < encoded.length; index++) {
        char[] chars = encoded[index].toCharArray();
        // Position i uses the key for i mod 5, so position 6 wraps to key 94.
        for (int i = 0; i < chars.length; i++) {
          int key;
          switch (i % 5) {
            case 0 :
            key = 87;
            break;
            case 1 :
            key = 94;
            break;
            case 2 :
            key = 3;
            break;
            case 3 :
            key = 64;
            break;
            default :
            key = 112;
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
