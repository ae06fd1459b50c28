/*
 * Renders each table cell as one shared opaque button, returned for every cell, whose text is the
 * value's toString, or empty for null. The foreground comes from the table. The background is
 * looked up in UIManager under colorKey. A selected cell gets the table's selection colours only
 * while ProjectWriter.state is 0; otherwise it is drawn like an unselected cell.
 */
import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class ColorCellRenderer extends JButton implements TableCellRenderer {
   private static final String colorKey;

   public ColorCellRenderer() {
      // An opaque button paints its own background, so the colour set for each cell is visible.
      this.setOpaque(true);
   }

   @Override
   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      if (isSelected) {
         this.setForeground(table.getSelectionForeground());
         this.setBackground(table.getSelectionBackground());
         if (ProjectWriter.state != 0) {
            this.setForeground(table.getForeground());
            this.setBackground(UIManager.getColor(colorKey));
         }
      } else {
         this.setForeground(table.getForeground());
         this.setBackground(UIManager.getColor(colorKey));
      }

      this.setText(value == null ? "" : value.toString());
      return this;
   }

   static {
      char[] chars = "".toCharArray();
      int length = chars.length;

      for(int charIndex = 0; length > charIndex; ++charIndex) {
         int keyByte;
         switch(charIndex % 5) {
         case 0:
            keyByte = 27;
            break;
         case 1:
            keyByte = 89;
            break;
         case 2:
            keyByte = 109;
            break;
         case 3:
            keyByte = 16;
            break;
         default:
            keyByte = 35;
            break;
         }

         // Each char is XORed with one of five key values picked by its position modulo 5, and the
         // result is interned as the UIManager key.
         chars[charIndex] = (char)(chars[charIndex] ^ keyByte);
      }

      colorKey = (new String(chars)).intern();
   }
}
