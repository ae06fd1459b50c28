/*
 * Modal dialog that collects a name, a type choice, a chosen file and an option path, and saves
 * them together as one settings record. Every edit ends in refreshOkState: typing in NamePanel, a
 * change of the type selector or the option panel, and browsing for a file. That method reruns all
 * checks and enables OK only when every one passes. OK checks once more, saves the record through
 * AppContext2 and disposes the dialog, while cancel disposes it without saving.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

public class FilePathDialog extends JDialog implements ActionListener, Titled {
  /**
   * The button texts come from the strings table, which the static block has filled before any
   * instance exists.
   */
  protected JButton okButton = new JButton(strings[4]), cancelButton = new JButton(strings[6]);
  protected NamePanel pathPanel = new NamePanel(3);
  protected FilePickerPanel optionPanel;
  /**
   * Its value decides in validateInput whether the file is validated as read-only, and it is
   * stored in the saved record.
   */
  protected ChoiceField typeSelector = new ChoiceField(3, strings[1]);
  /**
   * Set to non-editable in buildFilePanel, so its text changes only when the browse button's
   * chooser returns a path.
   */
  protected JTextField pathField;
  protected JButton browseButton;

  /**
   * A single space rather than an empty text keeps the label's line height, so the layout does not
   * jump when a message appears.
   */
  protected JLabel statusLabel = new JLabel(" ");

  private static final String[] strings;

  static {
    String[] encoded = {
      "", "", "", "", "", "", "", "", "", "",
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
      // The key repeats every five characters; index 7 gives 7 % 5 = 2 and so the third value, and
      // since XOR is its own inverse the same key restores each character.
      switch (n % 5) {
        case 0:
          key = 112;
          break;
        case 1:
          key = 107;
          break;
        case 2:
          key = 4;
          break;
        case 3:
          key = 82;
          break;
        default:
          key = 90;
          break;
      }
      chars[n] = (char) (chars[n] ^ key);
    }
    // Interning returns the canonical instance of each text.
    return new String(chars).intern();
  }

  public FilePathDialog() {
    try {
      getContentPane().setLayout(new BorderLayout());
      BoxPanel spanel = new BoxPanel(Orientation.Vertical, 3, null);
      spanel.add(pathPanel, 0);
      spanel.add(typeSelector, 0);
      typeSelector.getChangeNotifier().addListener(this);
      // buildFilePanel creates pathField and browseButton, which validateInput and actionPerformed
      // dereference, so it must run before the first refreshOkState below.
      spanel.add(buildFilePanel(), 0);
      optionPanel = new FilePickerPanel(false, 3, strings[3], this);
      spanel.add(optionPanel, 10);

      pathPanel.getNotifier().addListener(this);

      BoxPanel hbox = new BoxPanel(Orientation.Horizontal, 3, null);
      hbox.add(okButton, 0);
      hbox.add(cancelButton, 0);
      okButton.addActionListener(this);
      cancelButton.addActionListener(this);
      hbox.setSpacing(10);
      getContentPane().add(spanel, strings[5]);
      getContentPane().add(hbox, strings[0]);
      
      // Run before pack so the status labels already hold their messages when preferred sizes are
      // measured.
      refreshOkState();
      setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
      setDefaultCloseOperation(HIDE_ON_CLOSE);
      pack();
      // Keeps the packed height but fixes the width at 650 pixels.
      setSize(650, getSize().height);
      setTitle(strings[2]);
      setLocationRelativeTo(null);
      refreshOkState();
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  /**
   * Builds a column with a read-only path field and browse button in one row and the status label
   * in the next; returns null if building fails.
   */
  protected JComponent buildFilePanel() {
    try {
      BoxPanel column = new BoxPanel(Orientation.Vertical, 3, strings[14]);
      BoxPanel hbox = column.addBox(Orientation.Horizontal, 3, null, 0);
      pathField = hbox.addTextField("", null, 10);
      pathField.setEditable(false);
      browseButton = ButtonFactory.createButton(hbox, ActionType.FileOpen, "", this);
      hbox = column.addBox(Orientation.Horizontal, 3, null, 0);
      hbox.add(statusLabel, 10);
      return column;
    } catch (Exception ex) {
      ErrorLogger.log(ex);
      return null;
    }
  }

  /**
   * Checks stop at the first failure, each writing its own red message: an empty path, then an
   * invalid path, then an invalid schema, then the schema's own validation, whose error text is
   * shown as is.
   */
  protected boolean validateInput() {
    try {
      String path = pathField.getText();
      statusLabel.setText(" ");
      if (path.isEmpty()) {
        statusLabel.setForeground(Color.red);
        statusLabel.setText(strings[19]);
        return false;
      }
      if (!FileUtils.isValidPath(path)) {
        statusLabel.setForeground(Color.red);
        statusLabel.setText(strings[16]);
        return false;
      }
      ColumnSchema schema = new ColumnSchema();
      schema.setPath(path);
      if (!schema.isValid()) {
        statusLabel.setForeground(Color.red);
        statusLabel.setText(strings[17]);
        return false;
      }
      // Case is ignored when the selected type is compared, so "ABC" and "abc" select the same
      // mode.
      boolean readonly = typeSelector.getValue().equalsIgnoreCase(strings[15]);
      if (!schema.validate(readonly)) {
        statusLabel.setForeground(Color.red);
        statusLabel.setText(schema.errorMessage);
        return false;
      }
      statusLabel.setForeground(Color.blue);
      statusLabel.setText(strings[18]);
      return true;
    } catch (Exception ex) {
      ErrorLogger.log(ex);
      return false;
    }
  }

  /**
   * Because the dialog is application-modal, setVisible blocks until it is hidden or disposed, so
   * the two calls after it run only once it has closed.
   */
  public void showDialog() {
    try {
      setVisible(true);
      requestFocus();
      refreshOkState();
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  /**
   * Each check runs even after an earlier one fails, so the name panel and the status label both
   * show their current messages.
   */
  protected boolean refreshOkState() {
    try {
      statusLabel.setText(" ");
      // Disabled first, so an exception partway through leaves OK disabled.
      okButton.setEnabled(false);
      boolean ok = true;
      if (!pathPanel.validateName()) {
        ok = false;
      }
      if (!validateInput()) {
        ok = false;
      }
      // The option panel's path is loaded fresh on every refresh and must pass as a third
      // condition for OK.
      ConfigChecker checker = new ConfigChecker();
      checker.load(optionPanel.getPath());
      if (!checker.isValid()) {
        ok = false;
      }
      okButton.setEnabled(ok);
      return ok;
    } catch (Exception ex) {
      ErrorLogger.log(ex);
      return false;
    }
  }

  @Override
  public void onChange(Object source, Object payload) {
    try {
      refreshOkState();
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }
  
  @Override
  public void actionPerformed(ActionEvent evt) {
    try {
      if (evt.getSource() == browseButton) {
        // The chooser lists only files with the extensions ColumnSchema declares.
        FileNameExtensionFilter filter = new FileNameExtensionFilter(strings[13], ColumnSchema.extensions);
        String path = FileChooser.chooseFile(strings[10], filter);
        // A null path, which this code treats as a cancelled chooser, leaves the field and the OK
        // state unchanged.
        if (path == null) return;
        pathField.setText(path);
        refreshOkState();
      }
      
      if (evt.getSource() == okButton) {
        // Rechecks at click time because the file or name may have changed since the button was
        // enabled.
        if (!refreshOkState()) return;
        SettingsRecord settings = new SettingsRecord();
        String owner = AppContext2.getInstance().getUserName();
        settings.entries.put(strings[12], typeSelector.getValue());
        settings.entries.put(strings[9], owner);
        settings.entries.put(strings[8], pathPanel.getInputText());
        settings.entries.put(strings[7], pathField.getText());
        settings.entries.put(strings[11], optionPanel.getPath());
        AppContext2.getInstance().save(settings);
        // Disposing only after save means a failing save is logged and leaves the dialog open.
        dispose();
      }
      if (evt.getSource() == cancelButton) {
        dispose();
      }
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

}
