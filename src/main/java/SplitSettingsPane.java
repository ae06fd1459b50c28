/*
 * A horizontal split pane whose left side holds a file picker and a button, and whose right side
 * is an empty box panel. The button click and change notifications from the picker both call
 * dispatchCommand. That method reads the picker's path and calls canSave or canLoad depending on
 * which of two suffixes the path ends with; both methods return true. The Titled and Labeled
 * methods return entries from the decoded string table, and isActive reports false.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JSplitPane;

public class SplitSettingsPane extends JSplitPane implements ActionListener, Titled, Labeled {
        
  protected FilePickerPanel optionsPanel;
  protected JButton toggleButton;
  
  public static boolean enabled = false;
  
  // constructors
  
  public SplitSettingsPane() {
    
    super(JSplitPane.HORIZONTAL_SPLIT);
    
    try {

      // Each create method returns null after logging a failure, so a failed side is set to null.
      this.setLeftComponent(this.createLeftPane());
      this.setRightComponent(this.createRightPane());
              
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }
   
  // pane creation
  
  protected JComponent createLeftPane() {
    
    try {

      BoxPanel panel = BoxPanel.create(0, null);
      
      // The picker is given this pane, and onChange reacts only when that picker is the sender.
      optionsPanel = new FilePickerPanel(false, false, 0, strings[1], this);
      panel.addComponent(optionsPanel, 0);
      
      // The pane listens to the button, so a click reaches actionPerformed and runs
      // dispatchCommand.
      toggleButton = panel.addButton(strings[0], this, 0);    

      panel.addFiller(10);
      FontScaler.scaleFonts(panel, -2, null, true);
      
      return panel;

    } catch (Exception e) {
      ErrorLog.log(e);
    }
    
    // return null if an error occurs
    
    return null;
  }
    
  protected JComponent createRightPane() {
    
    try {

      BoxPanel panel = BoxPanel.create(0, null);
     
      FontScaler.scaleFonts(panel, -2, null, true);
      
      return panel;

    } catch (Exception e) {
      ErrorLog.log(e);
    }
    
    // return null if an error occurs
    
    return null;

  }

  public boolean canSave() {
      
    boolean ok = true;

    return ok;
  }
  
  public boolean canLoad() {
      
    boolean ok = true;

    return ok;
  }

  public void dispatchCommand() {
    
    try {

      String command = this.optionsPanel.getPath();
      
      // The two suffix checks are independent, so a path that ends with both suffixes triggers
      // both calls.
      if (command.endsWith(this.strings[3])) this.canSave();
      if (command.endsWith(this.strings[4])) this.canLoad();

    } catch (Exception e) {
      ErrorLog.log(e);
    }
    
  }

  @Override
  public String getDescription2() {
    // The description and the hint return the same entry.
    return strings[2];
  }
  
  @Override
  public String getLabel2() {
    return strings[5];
  }
  
  @Override
  public boolean isActive() {
    return false;
  }
  
  @Override
  public String getHint() {
    return strings[2];
  }
  
  public void onChange(Object sender, Object e) {
        
    try {
      
      // Notifications from any other sender are ignored.
      if (sender != this.optionsPanel) return;
      
      this.dispatchCommand();
          
    } catch (Exception ex) {
      ErrorLog.log(ex);
    }
  }
    
  // ActionListener routines
  
  @Override
  public void actionPerformed(ActionEvent e) {
    
    try {
            
      if (e.getSource() == this.toggleButton) {
        
        this.dispatchCommand();
    
      }
      
    } catch (Exception ex) {
      ErrorLog.log(ex);
    }
  }

  private static final String[] strings;

  static {
    // encoded text, decoded once when the class loads
    String[] encoded = {
      "", "", "", "", "", ""
    };
    // Each entry is decoded once when the class loads.
    strings = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++) {
      strings[index] = decode(encoded[index]);
    }
  }

  // reverses the XOR encoding with a repeating five-value key
  private static String decode(String encoded) {
    // Each char is XORed with the key for its position mod 5; for example, position 3 uses 86 and
    // position 8 uses 86 as well.
    char[] chars = encoded.toCharArray();
    for (int position = 0; position < chars.length; position++) {
      int key;
      switch (position % 5) {
        case 0:
          key = 12;
          break;
        case 1:
          key = 96;
          break;
        case 2:
          key = 25;
          break;
        case 3:
          key = 86;
          break;
        default:
          key = 95;
          break;
      }
      chars[position] = (char) (chars[position] ^ key);
    }
    return new String(chars).intern();
  }

}
