/*
 * Shows a modal dialog holding one NodeGroup panel, which is built from two display flags with
 * this dialog passed in as well. The constructor lays out the panel, sizes and centres the dialog,
 * and shows it. Because the dialog is application-modal, showing it blocks until it closes. The
 * item callbacks close the dialog: adding or removing an item disposes it, and removal prints a
 * message first. Action and change events are ignored.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

public class SelectionDialog extends JDialog implements ActionListener, Titled, SelectionListener {

    protected NodeGroup contentPanel;
    protected int result = 0;

    private static final String[] TEXTS = { decode(""), decode(""), decode("") };

    // Texts are kept XOR-encoded with a repeating five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0: key = 54; break;
                case 1: key = 100; break;
                case 2: key = 124; break;
                case 3: key = 116; break;
                default: key = 111; break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    public SelectionDialog(boolean showSourceItems, boolean showActiveItems) {

        try {

            // The dialog itself is handed to the panel, next to the two flags.
            contentPanel = new NodeGroup(showSourceItems, this, showActiveItems);

            getContentPane().setLayout(new BorderLayout());
            getContentPane().add(contentPanel, TEXTS[2]);
            // Application modality blocks input to every other window of the application while
            // this dialog is open.
            setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            setSize(650, 750);
            setTitle(TEXTS[1]);
            setLocationRelativeTo(null);
            // Blocks here until the dialog is closed, so requestFocus and the constructor's return
            // only happen after that.
            setVisible(true);
            requestFocus();

        } catch (Exception e) {
            // A failure while building or showing the dialog is logged, and construction still
            // completes.
            ErrorLogger.log(e);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }

    public void onChange(Object oldValue, Object newValue) {
    }

    @Override
    public void itemAdded(NodeGroup panel) {

        try {
            dispose();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void itemRemoved(NodeGroup panel) {

        try {
            System.out.println(TEXTS[0]);
            dispose();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
