/*
 * Draws table cells as a button labelled with the cell value. JTable calls
 * getTableCellRendererComponent for each cell it paints, and this single instance is returned
 * every time, so each call resets colors and text. Unselected cells, and selected cells when
 * RendererFlags.selectionMode is nonzero, use the table foreground and a background looked up from
 * UIManager under colorKey.
 */
import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

// ********************************************************************
// ********************************************************************

public class TableButtonRenderer extends JButton implements TableCellRenderer
  {

// --------------------------------------------------------------------
  
  public TableButtonRenderer()
    { 
    super ();
    // Without opacity a JButton may leave its background unpainted, so the colors set per cell
    // would not show.
    setOpaque (true);
    }

// --------------------------------------------------------------------

  @Override
  public Component getTableCellRendererComponent (JTable table, Object value,
             boolean isSelected, boolean hasFocus, int row, int column) 
    {
    if (isSelected) {
      
      setForeground (table.getSelectionForeground());
      setBackground (table.getSelectionBackground());

      // Replaces the selection colors just set with the unselected ones.
      if (RendererFlags.selectionMode != 0) {
        
        setForeground (table.getForeground());
        setBackground (UIManager.getColor (colorKey));
        }
      }
    
    else {
      
      setForeground (table.getForeground());
      setBackground (UIManager.getColor(colorKey));
      }
   
    // A null value renders as blank text.
    setText ((value == null) ? "" : value.toString());
    return this;
    
    }

// --------------------------------------------------------------------
  private static final String colorKey;
  // XOR-decoded UIManager key
  static {
      // Decoded once at class load; character i is XORed with the key for i mod 5, so index 5
      // wraps back to key 19.
      char[] chars = "".toCharArray();
      for (int i = 0; i < chars.length; i++) {
        int key;
        switch (i % 5) {
          case 0: {
            key = 19;
            break;
          }
          case 1: {
            key = 64;
            break;
          }
          case 2: {
            key = 120;
            break;
          }
          case 3: {
            key = 102;
            break;
          }
          default: {
            key = 125;
          }
        }
        chars[i] = (char)(chars[i] ^ key);
      }
      colorKey = new String(chars).intern();
    }

// ********************************************************************
// ********************************************************************
  }
