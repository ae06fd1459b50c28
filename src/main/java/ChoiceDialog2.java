/*
 * Modal dialog that lists recent paths from Config and reports the user's pick through the
 * AppContext2 singleton. The constructor builds the layout, fills the list and shows the dialog,
 * so the constructor does not return until the dialog is disposed. Clicking a row stores that path
 * in selectedChoice and closes the dialog at once, while the button stores null instead. Callers
 * read selectedChoice after construction returns.
 */
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ChoiceDialog2 extends JDialog implements ActionListener, ListSelectionListener
{
  protected BoxPanel      buttonPanel = new BoxPanel(Orientation.Horizontal, 3, null);
  protected JButton       okButton    = new JButton(s(2));
  protected JList         choiceList  = new JList<>();
  /**
   * Holds the same strings shown in the list, in the same order, so a list row index is a valid
   * index here.
   */
  protected ArrayList<String> items = new ArrayList<String>();

  public ChoiceDialog2(Frame mainWindow, String message)
  {
    super(mainWindow, message, true);

    try
    {
      getContentPane().setLayout(new BorderLayout());
      getContentPane().add(new JScrollPane(choiceList), s(0));

      choiceList.addListSelectionListener(this);
      // Zero is single selection, so one click yields one index and closes the dialog.
      choiceList.setSelectionMode(0);
      items = Config.getRecentPaths();
      choiceList.setListData(items.toArray());

      buttonPanel.addSpacing(12);

      buttonPanel.addComponent(okButton, 0);
      buttonPanel.addSpacing(12);
      okButton.addActionListener(this);
      getContentPane().add(buttonPanel, s(1));
      // Two is dispose on close; closing the window this way leaves selectedChoice as it was,
      // whereas the button clears it.
      setDefaultCloseOperation(2);

      setSize(300, 380);
      setLocationRelativeTo(null);
      // Because the dialog is modal, this call does not return until a handler disposes it.
      setVisible(true);
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
    }
  }

  public void valueChanged(ListSelectionEvent e)
  {
    try
    {
      // Clearing the selection yields -1, which the guard below ignores.
      int row = choiceList.getSelectedIndex();
      try
      {
        if (row >= 0)
        {
          AppContext2.getInstance().selectedChoice = items.get(row);
          dispose();
        }
      }
      catch (Exception err)
      {
        throw err;
      }
    }
    catch (Exception err)
    {
      ErrorLogger.log(err);
    }
  }

  public void actionPerformed(ActionEvent e)
  {
    try
    {
      if (e.getSource() == okButton)
      {
        AppContext2.getInstance().selectedChoice = null;
        dispose();
      }
    }
    catch (Exception err)
    {
      ErrorLogger.log(err);
    }
  }

  private static final String[] encoded;

  static {
    String[] raw = { "", "", "" };
    encoded = new String[raw.length];
    for (int index = 0; index < raw.length; index++)
    {
      encoded[index] = decode(raw[index]);
    }
  }

  // strings are XOR-masked with a repeating five-value key
  private static String decode(String text)
  {
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int mask;
      switch (i % 5)
      {
        case 0:
          mask = 69;
          break;
        case 1:
          mask = 108;
          break;
        case 2:
          mask = 83;
          break;
        case 3:
          mask = 41;
          break;
        default:
          mask = 115;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }

  private static String s(int index) {
    return encoded[index];
  }
}
