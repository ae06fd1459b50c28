/*
 * Builds a fixed set of public Swing form controls for an options host. The check box label and
 * the name field's starting text come from a static table of XOR-encoded strings, decoded when the
 * class loads.
 */
import javax.swing.JCheckBox;
import javax.swing.JTextField;

public class OptionsPanel {

    public JCheckBox enableBox;
    public SelectableComboBox optionList;
    public JTextField countField;
    public JTextField nameField;

    final OptionsHost parent;

    private static final String[] TEXTS = { decode(""), decode("") };

    // Texts are kept XOR-encoded with a repeating five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            // The key is chosen by position mod 5, so index 7 uses the third key. XOR with the
            // same key restores each character, so encoding and decoding are the same operation.
            switch (index % 5) {
                case 0: key = 105; break;
                case 1: key = 11; break;
                case 2: key = 119; break;
                case 3: key = 124; break;
                default: key = 59; break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // intern returns the pooled instance, so equal decoded texts share one String.
        return new String(chars).intern();
    }

    protected OptionsPanel(OptionsHost parent) {
        this.parent = parent;
        enableBox = new JCheckBox(TEXTS[1]);
        optionList = new SelectableComboBox();
        // The count field starts with the text "0" rather than blank.
        countField = new JTextField("0");
        nameField = new JTextField(TEXTS[0]);
    }
}
