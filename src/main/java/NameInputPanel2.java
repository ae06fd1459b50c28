/*
 * Input panel that checks a proposed name on every text edit and publishes the accepted, prefixed
 * name to its owner's label field. validateInput clears owner.label, then rejects names shorter
 * than three characters or names that fail NameValidator, then checks whether a table with the
 * prefixed name already exists. An existing name is accepted only once the confirmation box, shown
 * just in that case, is ticked, while a new name is accepted directly. The status label shows the
 * outcome in red, okColor or blue.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class NameInputPanel2 extends BoxPanel implements ItemListener, ActionListener, Validatable, DocumentListener
{
  protected JTextField inputField   = new JTextField(s(8));
  protected JLabel     statusLabel  = new JLabel("");
  protected JCheckBox  confirmBox   = new JCheckBox(s(7));
  protected ElevationCorrection owner;
  /**
   * Olive colour used for the status when an existing name has been confirmed.
   */
  protected Color okColor           = new Color(150,150,0);

  public NameInputPanel2(ElevationCorrection owner)
  {
      super(Orientation.Vertical, 3, null);

      try
      {
        this.owner = owner;

        // The text field from the initializer is replaced by the one the panel adds, and the
        // document listener goes on that replacement.
        this.inputField = addTextField(s(6), s(8), null);
        inputField.getDocument().addDocumentListener(this);

        addComponent(statusLabel, 0);

        addComponent(confirmBox, 0);
        confirmBox.setSelected(false);
        confirmBox.addActionListener(this);
        addSpacing(10);

        // Runs once at build time so the status text and checkbox visibility match the initial
        // text. The box starts unticked, so an existing name starts out rejected.
        validateInput();
      }
      catch (Exception e)
      {
        ErrorLogger.log(e);
      }
  }

  @Override
  public void reset()
  {
     try
     {
        validateInput();
     }
     catch (Exception e)
     {
        ErrorLogger.log(e);
     }
  }

  public void actionPerformed(ActionEvent e)
  {
      try
      {
         if (e.getSource() == confirmBox)
         {
            validateInput();
         }
      }
      catch (Exception err)
      {
        ErrorLogger.log(err);
      }
  }

  public void itemStateChanged(ItemEvent e)
  {
     try
     {
     }
     catch (Exception err)
     {
        ErrorLogger.log(err);
     }
  }

  @Override
  public ActionHandler getChangeNotifier()
  {
       return null;
  }

  @Override
  public boolean isInputValid()
  {
       // Validation has side effects, so each call also resets owner.label and the status label.
       return validateInput();
  }

   @Override
   public void save()
   {
      try
      {
         // save leaves the name alone; owner.label is kept current by validateInput instead.
         owner.anisotropy = DisplayMode.Normal;
      }
      catch (Exception e)
      {
         ErrorLogger.log(e);
      }
   }

   @Override
   public void refresh()
   {
   }

  public boolean validateInput()
  {
     try
     {
         // Cleared first so every rejecting branch leaves the owner with an empty label.
         owner.label = "";
         String mNameValue = inputField.getText();
         statusLabel.setText("");

         // Example: "ab" has length 2 and is rejected here before any table lookup.
         if (mNameValue.length() < 3)
         {
            statusLabel.setForeground(Color.red);
            statusLabel.setText(s(5));
            return false;
         }

         if (NameValidator.isValid(mNameValue, true, false) == false)
         {
            statusLabel.setForeground(Color.red);
            statusLabel.setText(s(3));
            return false;
         }

         String mineName = s(0) + mNameValue;
         // The existence check uses the prefixed name, the same string later stored in
         // owner.label.
         boolean nameExists = Checks.tableExists(mineName, true, true);

         try
         {
               // Hiding the box when the name is new does not untick it, so a tick given for an
               // earlier existing name still counts if that name returns.
               confirmBox.setVisible(nameExists);
         }
         catch (Exception err)
         {
            throw err;
         }

         if (nameExists == true)
         {
             if (confirmBox.isSelected())
             {
                owner.label = mineName;
                statusLabel.setForeground(okColor);
                statusLabel.setText(String.format(s(1), mineName));
                return true;
             }
             else
             {
                statusLabel.setForeground(Color.red);
                statusLabel.setText(String.format(s(2), mineName));
                return false;
             }
         }
         else
         {
             owner.label = mineName;
             statusLabel.setForeground(Color.blue);
             statusLabel.setText(String.format(s(4), mineName));
             return true;
        }
     }
     catch (Exception e)
     {
       ErrorLogger.log(e);
       return false;
     }
  }

  // From DocumentListener
  public void insertUpdate(DocumentEvent e)
  {
     try
     {
        validateInput();
     }
     catch (Exception err)
     {
        ErrorLogger.log(err);
     }
  }

  // From DocumentListener
  public void removeUpdate(DocumentEvent e)
  {
     try
     {
        validateInput();
     }
     catch (Exception err)
     {
        ErrorLogger.log(err);
     }
  }

  public void changedUpdate(DocumentEvent e)
  {
    try
    {
        validateInput();
    }
    catch (Exception err)
    {
        ErrorLogger.log(err);
    }
  }

  private static final String[] encoded;

  static {
    String[] raw = { "", "", "", "", "", "", "", "", "" };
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
          mask = 105;
          break;
        case 1:
          mask = 2;
          break;
        case 2:
          mask = 17;
          break;
        case 3:
          mask = 72;
          break;
        default:
          mask = 79;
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
