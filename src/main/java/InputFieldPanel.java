import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

// Generic helper class that provides standardized input validation for a file name.
// The entered name has to be long enough, has to pass the character checks and
// must not clash with an already existing file.
public class InputFieldPanel extends GridBuilder implements DocumentListener
{
	public static int state;
   public SettingsType mode        = SettingsType.Statics;

   // Set to true if the entered text is valid or false otherwise.
   protected boolean         valid               ;
   // Change notifier for the text field.
   protected ActionHandler changeNotifier        ;
   // Entered filename text field.
   protected JTextField      textField           ;
   // Status label to give feedback on whether the entered filename is valid or not.
   protected JLabel          statusLabel         ;
   // Hint label to show the user what the exact output filename will look like.
   protected JLabel          hintLabel           ;
   // Constructor. Initializes all visual components.
   public InputFieldPanel(int tabIndex)
   {
      super(tabIndex, messages[1]);

      // Initialize visual components.
      changeNotifier = new ActionHandler   ();
      textField      = new JTextField("");
      statusLabel    = new JLabel("", JLabel.LEFT);
      hintLabel      = new JLabel("", JLabel.LEFT);

      try
      {
         // Track changes of the text field's contents to give the immediate feedback.
         textField.getDocument().addDocumentListener(this);

         int row = 0;

         // Create and add all visual components row by row.
         place(new JLabel(messages[4]), row, 1, 0.0, 10.0);
         ++row;
         place(new JLabel(messages[0] ), row, 0, 0.0,  0.0);
         place(textField          , row, 1, 0.0, 10.0);
         ++row;
         addComponentAt(new JLabel(messages[3]), row, 0);
         // Give the status label some horizontal weight.
         place(statusLabel        , row, 1, 1.0, 10.0);
         ++row;
         place(new JLabel(messages[2]), row, 0, 0.0, 0.0);
         place(hintLabel          , row, 1, 1.0, 10.0);

         // Show the hint label with a smaller font.
         FontScaler.scaleFonts(hintLabel, -2);
         ++row;

         valid = validateInput();
      }
      catch (Exception ex)
      {
         ErrorLogger.log(ex);
      }
   }
   // Get change notifier for the filename.
   public ActionHandler getNotifier()
   {
      return changeNotifier;
   }
   // Get the filename.
   public String getInput()
   {
      return textField.getText();
   }
   // Set the filename.
   public void setInput(String input)
   {
      try
      {
         textField.setText(input);
      }
      catch (Exception ex)
      {
         ErrorLogger.log(ex);
      }
   }
   // Validate the entered filename and report whether it represents a valid and unique filename.
   // Also, the hint label is constantly updated to show the user what the full filename
   // will look like after saving.
   public boolean validateInput()
   {

      String  prefix = "";
      try
      {
         String strSettings = textField.getText();
         statusLabel.setText("");


         // First check: Not too short.
         if (strSettings.length() < 3)
         {
            statusLabel.setForeground(Color.red);
            statusLabel.setText(messages[11]);
            return false;
         }

         // Second check: Only allowed characters.
         if (!NameValidator.isValid(strSettings, true, true, true))
         {
            statusLabel.setForeground(Color.red);
            statusLabel.setText(messages[8]);
            return false;
         }

         // Third check: Valid start of the name.
         if (!NameValidator.hasValidStart(strSettings))
         {
            statusLabel.setForeground(Color.red);
            statusLabel.setText(messages[7]);
            return false;
         }

         if ( mode == SettingsType.Statics )
            prefix = AppContext2.getStaticsPrefix();
         else if ( mode == SettingsType.AVO )
            prefix = AppContext2.getAvoPrefix();
         else if ( mode == SettingsType.Velocity )
            prefix = AppContext2.getVelocityPrefix();
         else if ( mode == SettingsType.Geometry )
            prefix = AppContext2.getGeometryPrefix();
         else if ( mode == SettingsType.Residual )
            prefix = AppContext2.getResidualPrefix();

         String filename = prefix + "" + strSettings;
         String hintText = filename + messages[6];


         // Show the user the full filename.
         hintLabel.setText(hintText);

         // Fourth check: The prefix has to exist.
         if ( !FileUtils.exists(prefix) )
         {
            statusLabel.setForeground(Color.red);
            statusLabel.setText(messages[10]);
            return false;
         }

         // Fifth check: Prevent an existing file from being saved.
         if ( FileUtils.exists(filename))
         {
            statusLabel.setForeground(Color.red);
            statusLabel.setText(messages[12]);
            return false;
         }
         // Fifth check: Prevent an existing file from being saved.
         if ( FileUtils.exists(hintText))
         {
            statusLabel.setForeground(Color.red);
            statusLabel.setText(messages[12]);
            return false;
         }

         // If everything has been ok so far, the filename seems to be ok.
         statusLabel.setForeground(Color.blue);
         statusLabel.setText(messages[9]);

         return true;
      }
      catch (Exception ex)
      {
         ErrorLogger.log(ex);
         statusLabel.setText(messages[5]);
         return false;
      }
   }
   // Handles text-change events.
   public void insertUpdate(DocumentEvent event)
   {
      try
      {
         valid = validateInput();
         changeNotifier.fire(this, null);
      }
      catch (Exception ex)
      {
         ErrorLogger.log(ex);
      }
   }
   // Handles text-change events.
   public void removeUpdate(DocumentEvent event)
   {
      try
      {
         valid = validateInput();
         changeNotifier.fire(this, null);
      }
      catch (Exception ex)
      {
         ErrorLogger.log(ex);
      }
   }
   // Handles text-change events.
   public void changedUpdate(DocumentEvent event)
   {
      try
      {
         valid = validateInput();
         changeNotifier.fire(this, null);
      }
      catch (Exception ex)
      {
         ErrorLogger.log(ex);
      }
   }
   public void disableInput()
   {
      try
      {
         textField.setEnabled(false);
         setEnabled(false);
      }
      catch (Exception ex)
      {
         ErrorLogger.log(ex);
      }
   }
   public void enableInput()
   {
      try
      {
         textField.setEnabled(true);
         setEnabled(true);
      }
      catch (Exception ex)
      {
         ErrorLogger.log(ex);
      }
   }
   public boolean isInputValid()
   {
      return valid;
   }

   private static String DecodeString(String source)
   {
      int keycount = 5;
      int[] key = new int[5];
      key[0] = (int)0x1b;
      key[1] = (int)0x6f;
      key[2] = (int)0x32;
      key[3] = (int)0x19;
      key[4] = (int)0x0a;

      int i = 0;
      char[] input = source.toCharArray();
      for (int c : input)
      {
         input[i] = (char) (c ^ key[i % keycount]);
         ++i;
      }
      return new String(input).intern();
   }
   public static int guard;

   private static final String[] messages;
   static {
      String[] decoded = new String[13];
      for (int index = 0; index < decoded.length; ++index)
         decoded[index] = DecodeString("");
      messages = decoded;
   }
}
