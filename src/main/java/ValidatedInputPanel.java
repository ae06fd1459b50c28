/*
 * Panel with one text field whose content is checked on every edit, with the result shown in a
 * status line below it. validateInput holds the rule, which is at least three characters and
 * acceptance by NameValidator. The Validatable methods reset and isInputValid delegate to it,
 * while save and refresh do nothing.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ValidatedInputPanel extends BoxPanel implements ItemListener, ActionListener, Validatable, DocumentListener {
  /**
   * The constructor replaces this instance with the field returned by addTextField, which is the
   * one that carries the document listener.
   */
  protected JTextField inputField = new JTextField(strings[2]);
  protected JLabel statusLabel = new JLabel("");
  protected Color warningColor = new Color(150, 150, 0);

  private static final String[] strings;

  static {
    String[] encoded = {
      "", "", "", "", "", ""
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
          key = 74;
          break;
        case 1:
          key = 21;
          break;
        case 2:
          key = 15;
          break;
        case 3:
          key = 119;
          break;
        default:
          key = 38;
          break;
      }
      chars[n] = (char) (chars[n] ^ key);
    }
    return new String(chars).intern();
  }
  
  public ValidatedInputPanel() {
    super(Orientation.Vertical, 3, null);
    try {
      // The listener is added only after the field is created, so the initial text does not fire
      // it, and the explicit validateInput call below sets the first status.
      inputField = addTextField(strings[1], strings[0], null);
      inputField.getDocument().addDocumentListener(this);
      addComponent(statusLabel, 0);
      setSpacing(10);
      validateInput();
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  @Override
  public void reset() {
    try {
      validateInput();
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }
  
  @Override
  public void actionPerformed(ActionEvent evt) {
  }
  @Override
  public void itemStateChanged(ItemEvent ievt) {
  }
  
  @Override
  public ActionHandler getChangeNotifier() {
    return null;
  }

  @Override
  public boolean isInputValid() {
    // Validation runs again on each call, so the status label is updated as a side effect of
    // asking.
    return validateInput();
  }

  @Override
  public void save() {
    // nothing to do
  }

  @Override
  public void refresh() {
    // nothing to do
  }
  
  /**
   * Stops at the first failure, so a two-character name shows only the length message and
   * NameValidator is never called.
   */
  public boolean validateInput() {
    try {
      String name = inputField.getText();
      statusLabel.setText("");
      if (name.length() < 3) {
        statusLabel.setForeground(Color.red);
        statusLabel.setText(strings[5]);
        return false;
      }

      // The arguments match those NamePanel passes, so both panels accept names by the same
      // NameValidator rule.
      if (!NameValidator.isValid(name, true, false)) {
        statusLabel.setForeground(Color.red);
        statusLabel.setText(strings[4]);
        return false;
      }

      statusLabel.setForeground(Color.blue);
      // String.format with no arguments still processes format sequences in the text, so "%%"
      // would be shown as "%".
      statusLabel.setText(String.format(strings[3]));
      return true;

    } catch (Exception ex) {
      ErrorLogger.log(ex);
      return false;
    }
  }

  @Override
  public void insertUpdate(DocumentEvent e) {
    // Each of the three document events revalidates, and no notifier is fired, unlike in
    // NamePanel.
    try { validateInput(); } catch (Exception ex) { ErrorLogger.log(ex); }
  }
  @Override
  public void removeUpdate(DocumentEvent e) {
    try { validateInput(); } catch (Exception ex) { ErrorLogger.log(ex); }
  }
  @Override
  public void changedUpdate(DocumentEvent e) {
    try { validateInput(); } catch (Exception ex) { ErrorLogger.log(ex); }
  }

}
