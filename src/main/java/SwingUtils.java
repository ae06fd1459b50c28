/*
 * Static Swing helpers: one sets a predefined cursor on the main window from AppContext2, two walk
 * a component tree setting the enabled state or the background color, and four parse text into an
 * int or double clamped to a range. Every helper catches exceptions instead of throwing them. The
 * cursor and tree helpers log the exception through ErrorLog, while the parsers return the
 * fallback. The text-field variants also rewrite the field so its shown value matches what they
 * return.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;

import javax.swing.JFrame;
import javax.swing.JTextField;

// Swing and number parsing helpers.
public class SwingUtils {
   /**
    * Read by both tree walkers; any nonzero value makes them stop after the first child at each
    * level.
    */
   public static int guard;

   // Sets the cursor on the current application frame.
   public static void setFrameCursor(int cursorType) {
      try {
         JFrame frame = AppContext2.getInstance().getMainWindow();
         // When getMainWindow yields null, the call returns quietly instead of failing.
         if (frame == null) {
            return;
         }
         // Swing cursors are attached to the frame itself.
         frame.setCursor(Cursor.getPredefinedCursor(cursorType));
      } catch (Exception e) {
         ErrorLog.log(e);
      }
   }

   public static void setEnabledRecursive(Component component, boolean flag, boolean recursive) {
      boolean z = guard != 0;
      try {
         // A null component is skipped, which also covers a container that reports a null child.
         if (component == null) {
            return;
         }
         component.setEnabled(flag);
         // Children are visited only when recursive is true and the component is a Container, and
         // each child is handled with recursive true. While guard is zero, this covers the whole
         // subtree depth first, setting each parent before its children.
         if (recursive && (component instanceof Container)) {
            Component[] children = ((Container)component).getComponents();
            if (children != null) {
               for (Component child : children) {
                  setEnabledRecursive(child, flag, true);
                  if (z) {
                     break;
                  }
               }
            }
         }
      } catch (Exception e) {
         ErrorLog.log(e);
      }
   }

   public static void setBackgroundRecursive(Component component, Color color, boolean recursive) {
      boolean z = guard != 0;
      try {
         if (component == null) {
            return;
         }
         // Sets the color on each component before visiting its children, in the same way as
         // setEnabledRecursive.
         component.setBackground(color);
         if (recursive && (component instanceof Container)) {
            Component[] children = ((Container)component).getComponents();
            if (children != null) {
               for (Component child : children) {
                  setBackgroundRecursive(child, color, true);
                  if (z) {
                     break;
                  }
               }
            }
         }
      } catch (Exception e) {
         ErrorLog.log(e);
      }
   }

   public static int parseIntClamped(String input, int fallback, int minValue, int maxValue) {
      try {
         // Null or unparseable input returns the fallback unclamped. Max is tested before min, so
         // with range 0..100, "150" gives 100 and "-5" gives 0; if min exceeds max, a value above
         // max still returns max.
         int value = Integer.parseInt(input);
         if (value > maxValue) {
            return maxValue;
         }
         if (value < minValue) {
            return minValue;
         }
         return value;
      } catch (Exception e) {
         return fallback;
      }
   }

   // Rewrites the field text so the visible input matches the applied bounds.
   public static int parseIntFieldClamped(JTextField field, int fallback, int minValue, int maxValue) {
      try {
         // A null field or unparseable text lands in the catch, which writes the fallback into the
         // field. The inner catch keeps a failing setText from escaping, so the fallback is still
         // returned.
         int parsed = Integer.parseInt(field.getText());
         if (parsed > maxValue) {
            field.setText(Integer.toString(maxValue));
            return maxValue;
         }
         if (parsed < minValue) {
            field.setText(Integer.toString(minValue));
            return minValue;
         }
         return parsed;
      } catch (Exception e) {
         try {
            field.setText(Integer.toString(fallback));
         } catch (Exception ignored) {
         }
         return fallback;
      }
   }

   // Rewrites the field text so the visible input matches the applied bounds.
   public static double parseDoubleFieldClamped(JTextField field, double fallback, double minValue, double maxValue) {
      try {
         // Text "NaN" parses and fails both comparisons, so NaN is returned unchanged and the
         // field is left as typed.
         double parsed = Double.parseDouble(field.getText());
         if (parsed > maxValue) {
            field.setText(Double.toString(maxValue));
            return maxValue;
         }
         if (parsed < minValue) {
            field.setText(Double.toString(minValue));
            return minValue;
         }
         return parsed;
      } catch (Exception e) {
         try {
            field.setText(Double.toString(fallback));
         } catch (Exception ignored) {
         }
         return fallback;
      }
   }

   public static double parseDoubleClamped(String input, double fallback, double minValue,
         double maxValue) {
      try {
         // Double.parseDouble trims surrounding whitespace, so " 2.5 " parses here, whereas
         // parseIntClamped rejects " 25 " and returns its fallback.
         double value = Double.parseDouble(input);
         if (value > maxValue) {
            return maxValue;
         }
         if (value < minValue) {
            return minValue;
         }
         return value;
      } catch (Exception e) {
         return fallback;
      }
   }
}
