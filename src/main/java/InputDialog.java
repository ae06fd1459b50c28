/*
 * Builds a modal dialog with one row per layer of the current project: a numbered label, a text
 * field and a run button, plus a close button underneath. The buttons and fields are stored in two
 * parallel lists, so the button at index i belongs to the field at index i. Pressing a run button
 * parses that field into a clamped number and writes two formatted lines to the command log. It
 * then refreshes the application, runs a console command and retitles the console with the row id
 * and value. The close button disposes the dialog, and any exception is logged.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class InputDialog extends JDialog implements ActionListener, Titled {
  public void onChange(Object indicator, Object key) {
  }
  public InputDialog() {
    super();
    // When this flag is set, only the first row is built.
    boolean singleRow = AppConfig2.stopEarly;
    try {
      this.getContentPane().setLayout(new BorderLayout());
      AppContext.getInstance();
      int nvp = AppContext.getProject().getLayers().size();
      GridBuilder grid = new GridBuilder(3);
      int row = 0;
      for (int i = 1; i <= nvp; ++i) {
        // Rows are numbered from 1, so with three layers the labels are formatted with 1, 2 and 3.
        String label = String.format(strings[6], i);
        JTextField textField = new JTextField(strings[5]);
        JButton button = new JButton(strings[4]);
        button.addActionListener(this);
        // Button and field are added together so their list indexes stay paired for
        // actionPerformed.
        runButtons.add(button);
        inputFields.add(textField);
        grid.place(new JLabel(label), row, 0, 1.0, 0.0);
        grid.place(textField, row, 1, 1.0, 2.0);
        grid.place(button, row, 2, 1.0, 0.0);
        ++row;
        if (singleRow) {
          break;
        }
      }
      BoxPanel buttonPanel = new BoxPanel(Orientation.Horizontal, 3, null);
      buttonPanel.addSpacing(10);
      buttonPanel.addComponent(closeButton, 0);
      buttonPanel.addSpacing(10);
      closeButton.addActionListener(this);
      this.getContentPane().add(grid, strings[8]);
      this.getContentPane().add(buttonPanel, strings[9]);
      this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
      // The value 2 is WindowConstants.DISPOSE_ON_CLOSE, so closing the window frees the dialog.
      this.setDefaultCloseOperation(2);
      this.pack();
      // Widens the packed size by 100 pixels and keeps its height.
      this.setSize(this.getSize().width + 100, this.getSize().height);
      this.setTitle(strings[7]);
      this.setLocationRelativeTo(null);
      // On a modal dialog this call blocks until the dialog is hidden or disposed, so the
      // constructor returns only after that.
      this.setVisible(true);
      this.requestFocus();
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }
  /**
   * Field initializers run before the constructor body, so closeButton exists when the constructor
   * adds it to the panel.
   */
  protected JButton closeButton = new JButton(strings[10]);
  protected ArrayList<JButton> runButtons = new ArrayList<JButton>();
  protected ArrayList<JTextField> inputFields = new ArrayList<JTextField>();
  @Override
  public void actionPerformed(ActionEvent event) {
    boolean singleRow = AppConfig2.stopEarly;
    try {
      AppContext app = AppContext.getInstance();
      for (int i = 0; i < runButtons.size(); ++i) {
        // The source is matched by identity to find the row; the field at the same index supplies
        // the value.
        if (event.getSource() == runButtons.get(i)) {
          JTextField field = inputFields.get(i);
          double value = SwingUtils.parseDoubleFieldClamped(field, 2000.0, 10.0, 50000.0);
          // The id uses i + 1 to match the 1-based row labels.
          String id = Options2.getId(i + 1);
          String logMessage1 = String.format(strings[1], new Object[] { id, value });
          app.getCommandLog().add(logMessage1);
          String commandStr = String.format(strings[3], new Object[] { id, value });
          app.getCommandLog().add(commandStr);
          app.refresh();
          Console consoleApp = app.getViewManager().getConsole();
          consoleApp.execute(strings[0]);
          StringBuilder titleBuilder = new StringBuilder();
          titleBuilder.append(id).append(strings[2]);
          String valueStr = Double.toString(value);
          titleBuilder.append(valueStr);
          String newTitle = titleBuilder.toString();
          consoleApp.setTitle(newTitle);
        }
        // With the flag set, only row 0 is checked, matching the single row the constructor built.
        if (singleRow) {
          break;
        }
      }
      // Checked after the loop, so a close click passes through the row scan without matching any
      // run button.
      if (event.getSource() == this.closeButton) {
        this.dispose();
      }
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }
  private static final String[] strings;

  // Builds the string table by XOR-decoding the encoded literals
  static {
    String[] encoded = new String[] {"", "", "", "", "", "", "", "", "", "", ""};
    strings = new String[encoded.length];
    for (int i = 0; i < encoded.length; i++) {
      strings[i] = decode(encoded[i]);
    }
  }

  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 102;
          break;
        case 1:
          key = 121;
          break;
        case 2:
          key = 44;
          break;
        case 3:
          key = 14;
          break;
        default:
          key = 105;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
