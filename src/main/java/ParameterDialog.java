/*
 * A modal form that gathers a selection, an option choice, a type choice and a list of labels.
 * When OK is pressed with valid input, it packs them with the current session name into a
 * ParameterRecord held in result. The constructor builds the layout, wires both buttons to
 * actionPerformed and shows the dialog. Because the dialog is application-modal, showing it blocks
 * until it is disposed, so a caller can read result as soon as the constructor or reopen returns.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;

public class ParameterDialog extends JDialog implements ActionListener, Titled
{
  public ParameterDialog()
  {
    try
    {
      getContentPane().setLayout(new BorderLayout());
      BoxPanel radioPanel;

      // The form column stacks the selection panel, then a row pairing the option choice with the
      // type selector, then the labels field.
      BoxPanel vertical = new BoxPanel(Orientation.Vertical, 3, null);
      vertical.addComponent(selectionPanel, 0);

      radioPanel = vertical.addBox(Orientation.Horizontal, 3, null, 0);
      radioPanel.addComponent(optionsField, 10);
      radioPanel.addComponent(typeSelector, 10);
      vertical.addComponent(labelField, 10);

      BoxPanel horizontal = new BoxPanel(Orientation.Horizontal, 3, null);
      horizontal.addComponent(okButton, 0);
      horizontal.addComponent(cancelButton, 0);
      // Both buttons report to actionPerformed, which tells them apart by comparing the event
      // source.
      okButton.addActionListener(this);
      cancelButton.addActionListener(this);
      horizontal.addSpacing(10);
      getContentPane().add(vertical, strings.FORM_POSITION);

      getContentPane().add(horizontal, strings.BUTTONS_POSITION);
      // The modality has to be set before setVisible(true). On an application-modal dialog that
      // call does not return until the dialog is hidden or disposed.
      setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      setSize(650, 700);
      setTitle(strings.DIALOG_TITLE);
      setLocationRelativeTo(null);
      setVisible(true);
      requestFocus();
      isInputValid();
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
    }
  }

  /**
   * Shows the same dialog again with the field contents left from the last time. Like the
   * constructor, it blocks until the user closes the dialog.
   */
  public void reopen()
  {
    try
    {
      setVisible(true);
      requestFocus();
      isInputValid();
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
    }
  }

  /**
   * Input is valid only when the selection panel accepts its input and at least one label is
   * entered. An exception during the check also counts as invalid.
   */
  protected boolean isInputValid()
  {
    try
    {
      if (!selectionPanel.validateInput()) return false;
      if (labelField.getValues().size() < 1) return false;
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
      return false;
    }

    return true;
  }


  public void onChange(Object _obj1, Object _obj2)
  {

  }

  /**
   * Reads the selection panel directly, so it returns the current text whether or not OK was ever
   * pressed.
   */
  public String getSelectedItem()
  {
    return selectionPanel.getInput();
  }

  /**
   * Stays null until OK passes validation, and Cancel sets it back to null. Closing the window
   * leaves it unchanged, so after reopen it can still hold the earlier record.
   */
  public ParameterRecord result = null;

  /**
   * actionPerformed
   * @param _ev
   */
  public void actionPerformed(ActionEvent _ev)
  {
    try
    {
      if (_ev.getSource() == okButton)
      {
        // With invalid input, OK does nothing and the dialog stays open for correction.
        if (!isInputValid()) { return; }

        result = new ParameterRecord();
        String sessionName = AppContext2.getSessionName();
        result.entries.put(strings.SESSION_KEY, sessionName);
        result.entries.put(strings.SELECTION_KEY, selectionPanel.getInput());
        result.entries.put(strings.OPTION_KEY, optionsField.getValue());
        result.entries.put(strings.TYPE_KEY, typeSelector.getSelectedText());
        result.entries.put(strings.LABELS_KEY, labelField.getValues());
        dispose();
      }

      // After the OK branch has disposed the dialog, this check returns because the source is the
      // OK button, so the record just built is not cleared.
      if (_ev.getSource() != cancelButton) { return; }

      result = null;
      dispose();
    }

    catch (Exception e)
    {
      ErrorLogger.log(e);
    }

  }

  protected JButton okButton = new JButton(strings.OK_BUTTON);
  protected JButton cancelButton = new JButton(strings.CANCEL_BUTTON);

  protected InputFieldPanel selectionPanel = new InputFieldPanel(3);
  protected ListInputField labelField = new ListInputField(strings.LABELS_PROMPT);

  protected ChoiceField optionsField = new ChoiceField(3, strings.OPTIONS_PROMPT);
  protected RadioChoicePanel typeSelector = new RadioChoicePanel(3);

  /**
   * Holds the layout positions, texts and record keys, each computed once by reveal when the class
   * loads.
   */
  private static class strings
  {
    public final static String FORM_POSITION = reveal("");
    public final static String BUTTONS_POSITION = reveal("");
    public final static String DIALOG_TITLE = reveal("");
    public final static String LABELS_PROMPT = reveal("");
    public final static String SELECTION_KEY = reveal("");
    public final static String LABELS_KEY = reveal("");
    public final static String TYPE_KEY = reveal("");
    public final static String OPTION_KEY = reveal("");
    public final static String SESSION_KEY = reveal("");
    public final static String OK_BUTTON = reveal("");
    public final static String CANCEL_BUTTON = reveal("");
    public final static String OPTIONS_PROMPT = reveal("");

    /**
     * Restores a scrambled string by xor-ing it with a repeating five value mask
     */
    private static String reveal(String _text)
    {
      // The mask repeats every five characters; for example, position 7 takes the mask for 7 % 5 =
      // 2. Applying the same xor twice gives back the input, and intern returns the shared
      // canonical instance.
      char[] chars = _text.toCharArray();
      for (int pos = 0; pos < chars.length; pos++)
      {
        int mask;
        switch (pos % 5)
        {
          case 0: mask = 79; break;
          case 1: mask = 34; break;
          case 2: mask = 7; break;
          case 3: mask = 57; break;
          default: mask = 105; break;
        }
        chars[pos] = (char) (chars[pos] ^ mask);
      }
      return new String(chars).intern();
    }
  }
}
