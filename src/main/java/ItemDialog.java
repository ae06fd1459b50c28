/*
 * Builds a modal dialog with an item panel above a row holding a cancel and an OK button, then
 * shows one item on request. showItem refreshes the shared application context and checks that the
 * index is a key of its first index map. Only then does it load the item into the panel and open
 * the dialog. Cancel tells the panel to discard its changes before hiding the dialog, while OK
 * only hides it. The dialog is hidden rather than disposed, so one instance can be reused for many
 * items.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 Modal dialog that shows a single data item in an item panel.
 **/


public class ItemDialog extends JDialog implements Titled, ActionListener
{
    protected ItemPanel panel;
    /**
     * Button and label captions read the static strings table. Class initialization fills that
     * table before any instance field initializer runs, even though it is declared further down.
     */
    protected JButton okButton=new JButton(strings[5]);
    protected JButton cancelButton=new JButton(strings[0]);
    protected JLabel messageLabel=new JLabel(strings[1]);

    public ItemDialog()
    {
        try
        {
            getContentPane().setLayout(new BorderLayout());
            panel = new ItemPanel();
            // Spacing pads both ends of the row, and cancel is added before OK.
            BoxPanel buttonPanel=new BoxPanel(Orientation.Horizontal,3,null);
            buttonPanel.addSpacing(10);
            buttonPanel.addComponent(cancelButton,0);
            buttonPanel.addComponent(okButton,0);
            buttonPanel.addSpacing(10);
            cancelButton.addActionListener(this);
            okButton.addActionListener(this);
            getContentPane().add(panel, strings[2]);
            getContentPane().add(buttonPanel, strings[4]);
            // Because the dialog is application modal, setVisible(true) in showItem blocks the
            // caller until a button or the close box hides the dialog.
            setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            // Hiding instead of disposing keeps the panel for the next showItem call. Closing the
            // window this way hides the dialog without calling discardChanges.
            setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
            setSize(1050, 850);
            setTitle(strings[3]);
            setLocationRelativeTo(null);
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }

    /**
    Show the item with the given index, or an error message if the item is not available.

     @param itemIndex index of the item to show
     */
    public void showItem(int itemIndex)
    {
        try
        {
            // The refresh comes first so the key check below sees current data rather than a stale
            // index.
            AppContext.getInstance().refresh();
            // The int is boxed to an Integer for the map lookup. A missing key shows an error box,
            // and the dialog stays closed.
            if(!AppContext.getInstance().getFirstIndex().containsKey(itemIndex))
            {
                JOptionPane.showMessageDialog(null,strings[6],strings[7],JOptionPane.ERROR_MESSAGE);
            }
            else
            {
                panel.loadItem(itemIndex);
                setVisible(true);
                requestFocus();
            }
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }

    /**
    Get the current data store.

     @return DataStore - current data store
     */
    protected DataStore getCurrent()
    {
        try
        {
            return AppContext.getInstance().getDataStore();
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
            // Callers get null when the lookup failed and must handle it.
            return null;
        }
    }

    /**
    Update notifications are ignored.

     @param sender
     @param arg
     */
    public void onChange(Object sender, Object arg)
    {
    }

    /**
    Cancel discards the panel's changes; both buttons hide the dialog.

     @param e button activity
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            // Cancel discards before hiding so the panel does not keep edits the user rejected.
            if (e.getSource()==this.cancelButton)
            {
                panel.discardChanges();
                setVisible(false);
                return;
            }
            // Events from any other source are ignored, and OK leaves the panel's edits in place.
            if (e.getSource()!=this.okButton)
            {
                return;
            }
            setVisible(false);
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }

    /**
     * The static block fills this table by XORing each character with a mask that repeats every
     * five positions and then interning the result.
     */
    private static final String[] strings;
    // decodes the obfuscated UI strings
    static
    {
        String[] encoded={"","","","","","","",""};
        strings=new String[encoded.length];
        for (int index=0;index<encoded.length;index++)
        {
            char[] chars=encoded[index].toCharArray();
            for (int pos=0;pos<chars.length;pos++)
            {
                int mask;
                switch (pos%5)
                {
                    case 0: mask=91; break;
                    case 1: mask=23; break;
                    case 2: mask=58; break;
                    case 3: mask=97; break;
                    default: mask=23; break;
                }
                chars[pos]=(char)(chars[pos]^mask);
            }
            strings[index]=new String(chars).intern();
        }
    }

}
