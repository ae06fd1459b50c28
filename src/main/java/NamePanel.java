/*
 * Panel that checks a typed name on every edit and shows the full path it would produce from the
 * user's name. validateName writes its verdict to messageLabel and returns whether the name is
 * usable. Each document event revalidates and then fires the notifier, and FilePathDialog listens
 * on that notifier to recompute its OK state.
 */
import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/*
  Grid panel with a text field for a name. The name is checked on
  every edit, the resulting full path is shown, and listeners are
  notified of each change (regardless of validity). The host may
  call validateName to check whether the name is acceptable.
*/
public class NamePanel extends GridBuilder implements DocumentListener {
  /**
   * Fired with this panel as source and a null payload after every edit.
   */
  protected ActionHandler notifier = new ActionHandler();
  protected JTextField nameField = new JTextField("");
  protected JLabel messageLabel = new JLabel("", JLabel.LEFT);
  protected JLabel previewLabel = new JLabel("", JLabel.LEFT);

  public static int errorMode = 0;

  private static final String[] strings;

  static {
    String[] encoded = {
      "", "", "", "", "", "", "", "", "", ""
    };
    strings = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++) {
      strings[n] = decode(encoded[n]);
    }
  }

  // Reverses the XOR encoding of the stored texts (five-value repeating key).
  private static String decode(String text) {
    char[] chars = text.toCharArray();
    for (int n = 0; n < chars.length; n++) {
      int key;
      switch (n % 5) {
        case 0:
          key = 52;
          break;
        case 1:
          key = 92;
          break;
        case 2:
          key = 67;
          break;
        case 3:
          key = 44;
          break;
        default:
          key = 93;
          break;
      }
      chars[n] = (char) (chars[n] ^ key);
    }
    return new String(chars).intern();
  }

  public NamePanel(int spacing) {
    // Rows are laid out top to bottom: the name field, the message line and the path preview, with
    // the preview in a font two steps smaller.
    super(spacing, strings[6]);
    try {
      nameField.getDocument().addDocumentListener(this);
      int row = 0;
      place(new JLabel(strings[9]), row, 0, 0.0, 0.0);
      place(nameField, row, 1, 0.0, 10.0);
      row++;
      addComponentAt(new JLabel(strings[8]), row, 0);
      place(messageLabel, row, 1, 1.0, 10.0);
      row++;
      place(new JLabel(strings[7]), row, 0, 0.0, 0.0);
      place(previewLabel, row, 1, 1.0, 10.0);
      FontScaler.scaleFonts(previewLabel, -2);
      row++;
      // Validating once at construction puts an initial message in place before any typing.
      validateName();
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }
  
  public ActionHandler getNotifier() { return notifier; }
  
  public String getInputText() { return nameField.getText(); }

  /**
   * The checks run in order and stop at the first failure: under three characters, rejected by
   * NameValidator, reserved, then a path that already exists; for example "ab" fails the first
   * check.
   */
  public boolean validateName() {
    int mode = errorMode;
    try {
      String name = nameField.getText();
      messageLabel.setText("");

      if (name.length() < 3) {
        messageLabel.setForeground(Color.red);
        messageLabel.setText(strings[1]);
        return false;
      }

      if (!NameValidator.isValid(name, true, false)) {
        messageLabel.setForeground(Color.red);
        messageLabel.setText(strings[3]);
        return false;
      }

      if (NameValidator.isReserved(name)) {
        messageLabel.setForeground(Color.red);
        messageLabel.setText(strings[5]);
        return false;
      }
      
      // Show the full path and reject it if it already exists.
      String owner = AppContext2.getInstance().getUserName();
      // The full path is the user name followed directly by the typed name, so owner "u" and name
      // "data" give "udata".
      String fname = owner + "" + name;
      // The preview is updated only after the first three checks pass, so a rejected name leaves
      // the previous preview in place.
      previewLabel.setText(fname);
      if (FileUtils.exists(fname)) {
        messageLabel.setForeground(Color.red);
        messageLabel.setText(strings[4]);
        return false;
      }
      
      messageLabel.setForeground(Color.blue);
      messageLabel.setText(strings[2]);
      return true;

    } catch (Exception ex) {
      ErrorLogger.log(ex);
      messageLabel.setText(strings[0]);
      if (mode == 0) return false;
      AppContext.logErrors = !AppContext.logErrors;
      return false;
    }
  }

  @Override
  public void insertUpdate(DocumentEvent e) {
    // Validation runs before firing, so listeners that call validateName see the message for the
    // current text.
    try { validateName(); notifier.fire(this, null); } catch (Exception ex) { ErrorLogger.log(ex); }
  }
  @Override
  public void removeUpdate(DocumentEvent e) {
    try { validateName(); notifier.fire(this, null); } catch (Exception ex) { ErrorLogger.log(ex); }
  }
  @Override
  public void changedUpdate(DocumentEvent e) {
    try { validateName(); notifier.fire(this, null); } catch (Exception ex) { ErrorLogger.log(ex); }
  }

}
