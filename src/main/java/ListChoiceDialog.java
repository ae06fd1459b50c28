/*
 * Shows a modal dialog listing the names from a NameProvider and records the user's pick in the
 * shared AppContext. The constructor fills the list, adds an OK button panel, then shows the
 * dialog; because the dialog is modal, setVisible blocks until dispose is called. Clicking a list
 * entry stores that name in AppContext.selectedName and closes the dialog, while OK stores null
 * and closes it, so callers read selectedName after the constructor returns.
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
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

// ********************************************************************
// ********************************************************************

public class ListChoiceDialog extends JDialog 
  implements ActionListener, ListSelectionListener
  {
  protected BoxPanel buttonPanel = 
    new BoxPanel (Orientation.Horizontal, 3, null);
	    
  /**
   * strings is filled by the static initializer when the class loads, before any instance field
   * initializer runs, so strings[2] is ready here.
   */
  protected JButton okButton = new JButton (strings[2]);

  protected JList itemList = new JList<>();
  
  protected ArrayList<String> items = new ArrayList<>();
  
  protected NameProvider itemSource;
  
// --------------------------------------------------------------------
  
  public ListChoiceDialog (Frame frame, String title,
    NameProvider itemSource)
    {
  
    // true makes the dialog modal.
    super (frame, title, true);

    try {
      
      this.itemSource = itemSource;
      
      getContentPane().setLayout (new BorderLayout());
      // strings[0] and strings[1] are the BorderLayout constraints for the list and the button
      // panel.
      getContentPane().add (new JScrollPane (itemList), strings[0]);
      itemList.addListSelectionListener (this);
      itemList.setSelectionMode ( ListSelectionModel.SINGLE_SELECTION );

      // Replaces the empty initial list; list row N shows items.get(N), which valueChanged relies
      // on.
      items = itemSource.listNames();
      itemList.setListData( items.toArray() );
      
      buttonPanel.addSpacing( 12 );
      buttonPanel.addComponent(okButton, 0);
      buttonPanel.addSpacing( 12 );

      okButton.addActionListener (this);
      getContentPane().add (buttonPanel, strings[1]);
      // Closing from the window frame disposes without touching selectedName, so its earlier value
      // stays.
      setDefaultCloseOperation ( WindowConstants.DISPOSE_ON_CLOSE );
      
      setSize (300, 380);
      setLocationRelativeTo (null);
      // Must stay last: on a modal dialog this call blocks until a selection or OK disposes the
      // dialog.
      setVisible (true);
    
    } catch (Exception e) { ErrorLogger.log(e); }
    }  

// --------------------------------------------------------------------

  @Override
  public void valueChanged (ListSelectionEvent e)
    {
    try {
      
      int itemIndex = itemList.getSelectedIndex();
    
      try {
    
        // A cleared selection reports -1 and is ignored; clicking the third row gives 2 and stores
        // items.get(2).
        if (itemIndex >= 0)
          {
          AppContext.getInstance().selectedName = items.get (itemIndex);
          dispose();
          }
    
      } catch (Exception ex) { throw ex; }
    
    } catch (Exception ex) { ErrorLogger.log(ex); }
    }


// --------------------------------------------------------------------

	@Override
	public void actionPerformed (ActionEvent e)
		{
		try {
		
      if (e.getSource () != okButton) return;
  		// OK records that no name was chosen.
  		AppContext.getInstance().selectedName = null;
      dispose();
			
  	  } catch (Exception ex) { ErrorLogger.log(ex); }
    }


// --------------------------------------------------------------------
// --------------------------------------------------------------------
  private static final String[] strings = new String[3];
  // XOR-decoded string table
  static {
      String[] encoded = { "", "", "" };
      // Each character is XORed with a key picked by its position mod 5, so position 7 uses key
      // 123.
      for (int index = 0; index < encoded.length; index++) {
        char[] chars = encoded[index].toCharArray();
        for (int i = 0; i < chars.length; i++) {
          int key;
          switch (i % 5) {
            case 0 :
            key = 94;
            break;
            case 1 :
            key = 127;
            break;
            case 2 :
            key = 123;
            break;
            case 3 :
            key = 12;
            break;
            default :
            key = 76;
            break;
          }
          chars[i] = (char)(chars[i] ^ key);
        }
        strings[index] = new String(chars).intern();
      }
    }

// ********************************************************************
// ********************************************************************
  }
