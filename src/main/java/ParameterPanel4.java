/*
 * Holds the Swing controls for one parameter row owned by a ParameterForm: an enable check box, a
 * two-item mode combo, a selectable label editor, and start and end text fields. The getters read
 * the controls when called. Start and end are parsed by passing 0.0 and the range -1e30 to 1e30.
 * The mode maps the combo index back to one of its two item strings, and the label comes from the
 * editor's selection. All captions come from the strings table, which the static block fills
 * during class initialization, before any constructor runs.
 */
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class ParameterPanel4 {
   public JCheckBox enabledBox;
   public JComboBox<String> modeCombo;
   public SelectableComboBox editor;
   public JTextField startField;
   public JTextField endField;
   final ParameterForm owner;
   private static final String[] strings;

   public ParameterPanel4(ParameterForm form) {
      this.owner = form;
      this.enabledBox = new JCheckBox(strings[3]);
      this.modeCombo = new JComboBox<>();
      this.editor = new SelectableComboBox();
      this.startField = new JTextField("");
      this.endField = new JTextField(strings[1]);
      this.modeCombo.addItem(strings[2]);
      this.modeCombo.addItem(strings[0]);
      this.modeCombo.setSelectedIndex(0);
   }

   public double getStart() {
      return SwingUtils.parseDoubleFieldClamped(this.startField, 0.0D, -1.0E30D, 1.0E30D);
   }

   public double getEnd() {
      return SwingUtils.parseDoubleFieldClamped(this.endField, 0.0D, -1.0E30D, 1.0E30D);
   }

   public String getLabel() {
      try {
         return this.editor.readSelection();
      } catch (Exception exc) {
         ErrorLogger.log(exc);
         // A failed read is logged and comes back as null, so callers must accept a null label.
         return null;
      }
   }

   public String getMode() {
      // Index 0 is strings[2], the item added first; any other index, including -1 when nothing is
      // selected, gives strings[0].
      return this.modeCombo.getSelectedIndex() == 0 ? strings[2] : strings[0];
   }

   static {
      String[] stringsContainer = new String[4];
      String[] stringsRef = stringsContainer;
      int slot = 0;
      String input = "";
      int state = -1;

      // Fills the four slots in a fixed order: state -1 writes slot 0, states 0, 1 and 2 write
      // slots 1, 2 and 3, and state 2 then leaves the loop. Each input's chars are XORed with a
      // five-value key that cycles by position.
      while(true) {
         int currentState = state;
         char[] chars = input.toCharArray();
         int length = chars.length;

         for(int charIndex = 0; length > charIndex; ++charIndex) {
            int keyByte;
            switch(charIndex % 5) {
            case 0:
               keyByte = 16;
               break;
            case 1:
               keyByte = 51;
               break;
            case 2:
               keyByte = 92;
               break;
            case 3:
               keyByte = 3;
               break;
            default:
               keyByte = 36;
               break;
            }

            chars[charIndex] = (char)(chars[charIndex] ^ keyByte);
         }

         String result = (new String(chars)).intern();
         switch(currentState) {
         case 0:
            stringsRef[slot] = result;
            stringsRef = stringsContainer;
            slot = 2;
            input = "";
            state = 1;
            continue;
         case 1:
            stringsRef[slot] = result;
            stringsRef = stringsContainer;
            slot = 3;
            input = "";
            state = 2;
            continue;
         case 2:
            stringsRef[slot] = result;
            break;
         default:
            stringsRef[slot] = result;
            stringsRef = stringsContainer;
            slot = 1;
            input = "";
            state = 0;
            continue;
         }

         break;
      }

      strings = stringsContainer;
   }
}
