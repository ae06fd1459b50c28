/*
 * A modal picker that lists the item names from the viewer's catalog and opens the chosen one.
 * showDialog clears the confirmed flag, reloads the list and blocks until the dialog closes.
 * Pressing OK opens the selected item, sets confirmed and disposes the dialog, so callers read
 * confirmed after showDialog returns to learn whether an item was opened.
 */
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.WindowConstants;

/**
 * The dialog listens to its own two buttons and handles both in actionPerformed.
 */
public class SelectionDialog3 extends JDialog implements ActionListener 
{
    protected JButton okButton = new JButton(strings[3]);
    protected JButton cancelButton = new JButton(strings[6]);
    protected SelectableComboBox itemSelector = new SelectableComboBox();

    /**
     * The strings table is filled by the static block below, which runs before the field
     * initializers that use it for button captions.
     */
    private static final String[] strings;

    static
    {
        String[] encoded = { "", "", "", "", "", "", "" };
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++)
        {
            strings[index] = decode(encoded[index]);
        }
    }

    //XOR-decodes a stored literal with a repeating five-value key
    private static String decode(String text)
    {
        // The same XOR scheme as in the fill dialog, but with its own five key values, so the
        // decoded tables are not interchangeable.
        char[] chars = text.toCharArray();
        for (int pos = 0; pos < chars.length; pos++)
        {
            int key;
            switch (pos % 5)
            {
                case 0:
                    key = 97;
                    break;
                case 1:
                    key = 115;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 62;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Public so callers can read it after the modal showDialog returns; it stays false after a
     * cancel, a window close or an error.
     */
    public boolean confirmed = false;
    
    public SelectionDialog3() 
    {
        try 
        {
            //Container/Primary layout:
            getContentPane().setLayout(new BorderLayout());

            //Top input panel
            BoxPanel topPanel = new BoxPanel(Orientation.Vertical, 3, null);  
            topPanel.addGrid(3, 0)
                .addRow(0, new JLabel(strings[1]), itemSelector); 
            // The initial value shown before showDialog replaces the items.
            itemSelector.setValue(strings[2]);  

            topPanel.addSpacing(10);  

            //Bottom panel
            BoxPanel bottomPanel = new BoxPanel(Orientation.Horizontal, 3, null);               
                bottomPanel.addComponent(okButton, 0);
                bottomPanel.addComponent(cancelButton, 0);

            //Listeners
            okButton.addActionListener(this);
            cancelButton.addActionListener(this);

            bottomPanel.addSpacing(10);

            //bring it together:         
            getContentPane().add(topPanel, strings[0]);
            getContentPane().add(bottomPanel, strings[4]);

            setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            // Closing the window only hides it, unlike the buttons, which dispose it.
            setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);

            // Sizes to the preferred layout first, then widens the dialog by 100 pixels.
            pack();

            //Final sizing:           
            setSize(getSize().width + 100, getSize().height);  
            setTitle(strings[5]);
            setLocationRelativeTo(null);
        } 
        catch (Exception col) 
        {
            ErrorLogger.log(col);
        }
    }


    /**
     * Can be called again on the same dialog; each call resets the flag and reloads the names.
     */
    public void showDialog()
    {
        try
        {
            
            // Reset before showing, so a value left over from an earlier use is not reported
            // again.
            confirmed = false;
                                        
            //fill with current item names
            ArrayList<String> shownItems = AppContext.getInstance().getViewer().getCatalog().getNames(); 
            // The list is reloaded on each call, so items added to the catalog since the last call
            // are shown.
            itemSelector.setItems(shownItems); 

            // Blocks until the dialog is hidden or disposed, because it is application-modal.
            this.setVisible(true);  

            requestFocus();         
        }
        catch (Exception col)
        {
            ErrorLogger.log(col);
        }
    }

    /**
     * Accepts every input.
     */
    protected boolean checkInput()
    {
        return true;
    }

    /**
     * The OK path opens the selected item and closes the dialog; the cancel path only closes it.
     */
    public void actionPerformed(ActionEvent ae)
    {
        try
        {
            if (ae.getSource()==okButton)
            {                
                AppContext.getInstance().getViewer().getCatalog();
                String shownItem = itemSelector.readSelection();  
                
                // The wait cursor covers the opening call; if that call throws, the catch below
                // restores the default cursor.
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                // The second argument is passed as false to the viewer's open call.
                AppContext.getInstance().getViewer().open(shownItem, false);  
                setCursor(Cursor.getDefaultCursor());
                
                // Set only after open returns without throwing, so true means the item was opened.
                confirmed = true;
                this.dispose();
            }
               
            if (ae.getSource()==cancelButton)
            {           
                this.dispose();
            }
                                    
        }
        catch (Exception col)
        {
            // Restores the cursor before logging, because the OK path may have thrown between
            // setting and resetting it.
            setCursor(Cursor.getDefaultCursor());
            ErrorLogger.log(col);
        }
    }


}
