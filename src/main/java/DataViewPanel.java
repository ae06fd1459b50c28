/*
 * Shows the start of a ConfigChecker's data as a list of fixed-width text lines, decoded with a
 * character set picked from a combo box. The constructor registers with the model's change
 * notifier and lays out a label and combo row above a scrolling list. Model changes and combo
 * selections both lead to refreshText, which rebuilds the list model from the model's bytes. Its
 * text constants come from a masked table that is unmasked once when the class loads.
 */
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

public class DataViewPanel extends BoxPanel implements ItemListener, Titled {
   protected ConfigChecker model;
   protected JComboBox<String> encodingBox = new JComboBox();
   protected JList<String> textList = new JList();
   /**
    * Filled once during class initialisation. Entries 4, 3, 8 and 7 become the combo items in that
    * order, 5 is the label, 6 is the font name, and 1, 0 and 2 are the charset names for combo
    * indexes 1 to 3.
    */
   private static final String[] strings = {decode(""), decode(""), decode(""), decode(""), decode(""),
                                            decode(""), decode(""), decode(""), decode("")};

   // strings are stored XOR-masked with a repeating five-value key
   private static String decode(String masked) {
      char[] chars = masked.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
            case 0:
               key = 18;
               break;
            case 1:
               key = 77;
               break;
            case 2:
               key = 105;
               break;
            case 3:
               key = 49;
               break;
            default:
               key = 114;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      // Interning makes each unmasked constant the pooled String instance for its text.
      return new String(chars).intern();
   }

   public DataViewPanel(ConfigChecker model) {
      super(Orientation.Vertical, 3, null);

      try {
         this.model = model;
         this.model.getChangeNotifier().addListener(this);
         BoxPanel row = this.addBox(Orientation.Horizontal, 3, (String)null, 0);
         row.addComponent(new JLabel(strings[5]), 0);
         row.addComponent(this.encodingBox, 10);
         this.encodingBox.addItem(strings[4]);
         this.encodingBox.addItem(strings[3]);
         this.encodingBox.addItem(strings[8]);
         this.encodingBox.addItem(strings[7]);
         // Index 3 is preselected before the listener is attached, so building the box triggers no
         // refresh. The list stays empty until the model reports a change or the user picks
         // another encoding.
         this.encodingBox.setSelectedIndex(3);
         this.encodingBox.addItemListener(this);
         this.textList.setFont(new Font(strings[6], 0, 12));
         this.addComponent(new JScrollPane(this.textList), 10);
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   protected void refreshText() {
      boolean L = ChartFrame.loopGuard;

      try {
         DefaultListModel lines = new DefaultListModel();
         // An invalid model gets an empty list instead of keeping lines from earlier data.
         if(!this.model.isValid()) {
            this.textList.setModel(lines);
            return;
         }

         byte[] data = this.model.getData();
         // shows the first 40 lines of 80 bytes each
         if(this.encodingBox.getSelectedIndex() == 0) {
            // Index 0 decodes with the platform default charset. Reading 40 slices of 80 bytes
            // needs at least 3200 bytes. With fewer, the String constructor throws, the exception
            // is logged, and the list keeps its previous model because setModel is never reached.
            for(int i = 0; i < 40; ++i) {
               lines.addElement(new String(data, i * 80, 80));
               if(L) {
                  break;
               }
            }
         } else {
            // The empty default is replaced for every index from 1 to 3, so each of those
            // selections maps to exactly one charset name from the table.
            String charSet = "";
            if(this.encodingBox.getSelectedIndex() == 1) {
               charSet = strings[1];
            }

            if(this.encodingBox.getSelectedIndex() == 2) {
               charSet = strings[0];
            }

            if(this.encodingBox.getSelectedIndex() == 3) {
               charSet = strings[2];
            }

            for(int i = 0; i < 40; ++i) {
               lines.addElement(new String(data, i * 80, 80, charSet));
               if(L) {
                  break;
               }
            }
         }

         this.textList.setModel(lines);
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   /**
    * Reacts only to notifications from the model registered in the constructor. Other senders on
    * the same notifier are ignored.
    */
   public void onChange(Object sender, Object value) {
      try {
         if(sender != this.model) {
            return;
         }

         this.refreshText();
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   @Override
   public void itemStateChanged(ItemEvent e) {
      try {
         this.refreshText();
      } catch (Exception e1) {
         ErrorLogger.log(e1);
      }

   }
}
