/*
 * Builds a horizontal row with an index label, a combo box holding the Category2 values and a
 * button. showEntry shows a list entry's index plus one and selects the entry's type in the combo
 * box. All captions come from the messages array, which is filled once at class load through
 * DecodeString. The panel registers itself as a listener, but its handler methods do nothing.
 */
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ComboBoxPanel extends BoxPanel implements DocumentListener, ItemListener, ActionListener
{
        // Label showing the index of the current entry.
        protected JLabel indexLabel;
        // Combo box
        protected JComboBox choiceBox;
        // Button next to the combo box.
        protected JButton button;

        public ComboBoxPanel()
        {
                super (Orientation.Horizontal, 3, null);

                // Read once. When it is nonzero, only the first Category2 value is added.
                int flowFlag = RuntimeFlags.flowFlag;


                // Created before the try, so indexLabel is never null even if addLabel throws.
                // Otherwise addLabel's result replaces it.
                indexLabel = new JLabel   (""      );

                try
                {
                        indexLabel  = addLabel(messages[2], 0, 10);

                        choiceBox = addComboBox(messages[1], this);

                        button = addButton(messages[3], this, 10);

                        // Caps the label and the combo box at 300 by 25 pixels so that the
                        // horizontal box does not stretch them further.
                        Dimension d = new Dimension();
                        d.height = 25;
                        d.width  = 300;
                        indexLabel.setMaximumSize(d);
                        choiceBox.setMaximumSize(d);

                        // add all entries
                        Category2[] data = Category2.values();
                        for (int i = 0; i < data.length;++i)
                        {
                                // The enum constants themselves are stored as items, which lets
                                // showEntry find a type by identity.
                                choiceBox.addItem(data[i]);

                                if (flowFlag != 0)
                                        break;
                        }


                        addSpacing(10);
                } catch (Exception e) { ErrorLogger.log(e); }
        }
        // Show the index of the given entry and select its type.
        public void showEntry(ListEntry entry)
        {
                int flowFlag = RuntimeFlags.flowFlag;

                // Shown as the index plus one, e.g. 4 is displayed as 5.
                int ndx = entry.getIndex() + 1;
                String txt = messages[0] + Integer.toString(ndx);
                indexLabel.setText(txt);

                int count = choiceBox.getItemCount();
                int nIndex = -1;
                for (int i=0;i<count;++i)
                {
                        // Every item is checked with no break, so the last match wins. If none
                        // matches, the current selection is kept.
                        Object o = choiceBox.getItemAt(i);

                        // Search for item in combo box
                        if (o == entry.getType())
                                nIndex = i;

                        if (flowFlag != 0)
                                break;
                }

                // Select correct entry
                if (nIndex >= 0)
                        choiceBox.setSelectedIndex(nIndex);
        }
        // Get the text of the index label.
        public String getLabelText()
        {
                return indexLabel.getText();
        }
        // Set the text of the index label.
        public void setLabelText(String text)
        {
                indexLabel.setText(text);
        }
        public void actionPerformed(ActionEvent e)
        {
        }
        public void insertUpdate(DocumentEvent event)
        {
        }
        public void removeUpdate(DocumentEvent event)
        {
        }
        public void changedUpdate(DocumentEvent event)
        {
        }
        public void itemStateChanged(ItemEvent e)
        {
        }

        /**
         * XORs each character with a five-entry key, cycling by position: the character at
         * position 7 uses key[7 % 5], that is key[2]. The result is interned.
         */
        private static String DecodeString(String source)
        {
                int keycount = 5;
                int[] key = new int[5];
                key[0] = (int)0x11;
                key[1] = (int)0x6d;
                key[2] = (int)0x1b;
                key[3] = (int)0x71;
                key[4] = (int)0x4f;

                int i = 0;
                char[] input = source.toCharArray();
                for (int c : input)
                {
                        input[i] = (char) (c ^ key[i % keycount]);
                        ++i;
                }
                return new String(input).intern();
        }

        private static final String[] messages;
        static {
                // Four entries, indexes 0 to 3, are used by the constructor and showEntry.
                String[] decoded = new String[4];
                for (int index = 0; index < decoded.length; ++index)
                        decoded[index] = DecodeString("");
                messages = decoded;
        }
}
