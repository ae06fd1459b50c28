/*
 * Offers three mode captions in a combo box and maps the chosen entry to a Mode2 constant by
 * position.
 */
import javax.swing.JComboBox;

public class ModeComboBox extends JComboBox<String> {

  final ModeOwner owner;
  private static final String[] encodedStrings;

  public ModeComboBox(ModeOwner ownerRef) {
    super();
    boolean guard = ModeOwner.debugFlag;
    this.owner = ownerRef;
    // getSelectedMode maps position to Mode2 declaration order, so the order of these three items
    // must follow that order.
    addItem(ModeComboBox.encodedStrings[1]);
    addItem(ModeComboBox.encodedStrings[0]);
    addItem(ModeComboBox.encodedStrings[2]);
    if (guard) {
      AppContext.toggled = !AppContext.toggled;
    }
  }

  public Mode2 getSelectedMode() {
    // With no selection getSelectedIndex returns -1, which makes the array lookup throw.
    return Mode2.values()[getSelectedIndex()];
  }

  // Decodes the XOR-masked string constants.
  static {
    // The key repeats every five characters; interning lets equal decoded texts share one
    // instance.
    String[] encrypted = new String[]{"", "", ""};
    for (int k = 0; k < encrypted.length; k++) {
      char[] chars = encrypted[k].toCharArray();
      int n = chars.length;
      for (int i = 0; i < n; i++) {
        char key;
        switch (i % 5) {
          case 0:
            key = 94;
            break;
          case 1:
            key = 89;
            break;
          case 2:
            key = 8;
            break;
          case 3:
            key = 98;
            break;
          default:
            key = 124;
        }
        chars[i] = (char) (chars[i] ^ key);
      }
      encrypted[k] = new String(chars).intern();
    }
    encodedStrings = encrypted;
  }
}
