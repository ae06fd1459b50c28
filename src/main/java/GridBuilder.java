/*
 * Lays components onto a GridBagLayout panel; every add ends in placeComponent, which sets the
 * cell, the span and the weights, fills the cell and applies an equal inset of gap on all four
 * sides. The addRow helpers put two to four components on one row from column 0, with fixed or
 * given horizontal weights and no vertical weight. Methods that return or place a single component
 * log a failure and rethrow it, while addRow only logs. gap is fixed in the constructor and read
 * on every later placement.
 */
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class GridBuilder extends JPanel
{
   /**
    * The inset in pixels on each side of every component; the constructors never let it go below
    * 0.
    */
   protected int gap = 2;
   /**
    * Kept in a field so that placeComponent can set constraints on it directly.
    */
   protected GridBagLayout layout = new GridBagLayout();

   public GridBuilder(int gap, String title) {
      try {
         // Negative gaps become 0: a gap of -3 gives 0, while a gap of 3 gives 3.
         this.gap = 0;
         if (gap > this.gap) this.gap = gap;
         if (title != null) {
            this.setBorder(BorderFactory.createTitledBorder(title));
            // When Settings.flag is set, the titled border is replaced by the bevel, so the title
            // is not shown.
            if (Settings.flag) {
               this.setBorder(BorderFactory.createRaisedBevelBorder());
            }
         } else {
            this.setBorder(BorderFactory.createRaisedBevelBorder());
         }
         this.setLayout(layout);
      } catch (Exception ex) {
         ErrorLog.log(ex);
      }
   }

   // Creates the grid panel without a border.
   public GridBuilder(int gap) {
      try {
         this.gap = 0;
         if (gap > this.gap) this.gap = gap;
         this.setLayout(layout);
      } catch (Exception ex) {
         ErrorLog.log(ex);
      }
   }

   /**
    * One cell with no weight, so the label gets no share of extra space.
    */
   public JLabel addLabel(String text, int y, int x) throws Exception
   {
      try {
         return addLabelAt(text, y, x, 0, 0, 1, 1);
      } catch (Exception ex) {
         ErrorLog.log(ex);
         throw ex;
      }
   }

   // Adds a label at the given grid cell.
   public JLabel addLabelAt(String text, int y, int x, double wy, double wx, int h, int w) throws Exception
   {
      try {
         JLabel label = new JLabel(text);
         placeComponent(label, y, x, wy, wx, h, w);
         return label;
      } catch (Exception ex) {
         ErrorLog.log(ex);
         throw ex;
      }
   }

   public JLabel addLabelAligned(String text, int y, int x, int w, int anchor) throws Exception
   {
      try {
         // anchor sets the horizontal alignment of the text inside the label, as a SwingConstants
         // value, not the cell's anchor.
         JLabel label = new JLabel(text, anchor);
         placeComponent(label, y, x, 0, 0, 1, 1);
         return label;
      } catch (Exception ex) {
         ErrorLog.log(ex);
         throw ex;
      }
   }

   public JTextField addTextField(String value, int y, int x, double wy, double wx, int h, int w) throws Exception
   {
      try {
         JTextField field = new JTextField(value);
         placeComponent(field, y, x, wy, wx, h, w);
         return field;
      } catch (Exception ex) {
         ErrorLog.log(ex);
         throw ex;
      }
   }

   public JButton addButton(String text, ActionListener listener, int y, int x) throws Exception
   {
      try {
         JButton button = new JButton(text);
         // With a null listener, the button does nothing until a listener is added.
         if (listener != null) button.addActionListener(listener);
         addComponentAt(button, y, x);
         return button;
      } catch (Exception ex) {
         ErrorLog.log(ex);
         throw ex;
      }
   }

   public void addComponentAt(Component c, int y, int x) throws Exception
   {
      try {
         placeComponent(c, y, x, 0, 0, 1, 1);
      } catch (Exception ex) {
         ErrorLog.log(ex);
         throw ex;
      }
   }

   /**
    * The first column gets weight 0 and the second 9, so all extra width goes to the second
    * component.
    */
   public void addRow(int y, Component c1, Component c2)
   {
      try {
         place(c1, y, 0, 0, 0);
         place(c2, y, 1, 0, 9);
      } catch (Exception ex) {
         ErrorLog.log(ex);
      }
   }

   /**
    * Columns 1 and 2 share the extra width equally, and the first column stays at its preferred
    * width.
    */
   public void addRow(int y, Component c1, Component c2, Component c3)
   {
      try {
         place(c1, y, 0, 0, 0);
         place(c2, y, 1, 0, 9);
         place(c3, y, 2, 0, 9);
      } catch (Exception ex) {
         ErrorLog.log(ex);
      }
   }

   public void addRow(int y, Component c1, Component c2, Component c3,
                               int w1, int w2, int w3)
   {
      try {
         place(c1, y, 0, 0, w1);
         place(c2, y, 1, 0, w2);
         place(c3, y, 2, 0, w3);
      } catch (Exception ex) {
         ErrorLog.log(ex);
      }
   }

   /**
    * All four columns weigh 9, so extra width is shared equally, including the first column.
    */
   public void addRow(int y, Component c1, Component c2, Component c3, Component c4)
   {
      try {
         place(c1, y, 0, 0, 9);
         place(c2, y, 1, 0, 9);
         place(c3, y, 2, 0, 9);
         place(c4, y, 3, 0, 9);
      } catch (Exception ex) {
         ErrorLog.log(ex);
      }
   }

   public void addRow(int y, Component c1, Component c2, Component c3, Component c4,
                               int w1, int w2, int w3, int w4)
   {
      try {
         place(c1, y, 0, 0, w1);
         place(c2, y, 1, 0, w2);
         place(c3, y, 2, 0, w3);
         place(c4, y, 3, 0, w4);
      } catch (Exception ex) {
         ErrorLog.log(ex);
      }
   }

   public void place(Component c, int y, int x, double wy, double wx) throws Exception
   {
      try {
         placeComponent(c, y, x, wy, wx, 1, 1);
      } catch (Exception ex) {
         ErrorLog.log(ex);
         throw ex;
      }
   }

   public void placeComponent(Component c, int y, int x, double wy, double wx, int h, int w) throws Exception
   {
      boolean chk = Settings.flag;
      try {
         GridBagConstraints gbc = new GridBagConstraints();
         gbc.gridx  = x;
         gbc.gridy  = y;
         // Negative weights are treated as 0.
         gbc.weightx = (wx < 0) ? 0 : wx;
         gbc.weighty = (wy < 0) ? 0 : wy;
         gbc.anchor  = java.awt.GridBagConstraints.CENTER;
         // BOTH stretches each component over its whole cell, so the weights decide which columns
         // and rows widen.
         gbc.fill    = java.awt.GridBagConstraints.BOTH;

         // Spans below 1 become 1.
         gbc.gridheight = (h < 1) ? 1 : h;
         gbc.gridwidth  = (w < 1) ? 1 : w;

         int gx = (gap < 0) ? 0 : gap;
         gbc.insets = new Insets(gx, gx, gx, gx);
         // GridBagLayout keeps its own copy of the constraints, so gbc can be discarded after this
         // call.
         layout.setConstraints(c, gbc);
         this.add(c);
      } catch (Exception ex) {
         ErrorLog.log(ex);
         throw ex;
      }
      try { if (!chk) return; ErrorLog.flag = !ErrorLog.flag; } catch (Exception ignored) {}
   }
}
