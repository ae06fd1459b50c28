/*
 * Shows a modal dialog listing rows from a ResultTableModel and lets the user pick one row, then
 * confirm or cancel. The constructor builds the layout and ends with setVisible(true), which
 * blocks for an application-modal dialog until it is disposed, so callers read selectedIndex and
 * confirmed after the constructor returns. The selected row is mapped back to an index in the
 * items list, and the OK button is the only path that sets confirmed. Button labels and layout
 * positions come from a static lookup table filled when the class loads.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SelectionDialog2 extends JDialog implements ActionListener, ListSelectionListener {

	
	protected BoxPanel buttonPanel = new BoxPanel(Orientation.Horizontal, 3, null);
    protected JButton okButton = new JButton (lookupStrings[0]);
    protected JButton cancelButton = new JButton (lookupStrings[2]);

    protected ResultTableModel tableModel;
    protected ArrayList<Caption> items;
    protected JTable table;

    /**
     * Index into items for the selected row; -1 until a row is selected.
     */
    public int selectedIndex = -1;
    /**
     * Stays false on Cancel or when the window is closed.
     */
    public boolean confirmed = false;

    public SelectionDialog2(ResultTableModel tableModel, ArrayList<Caption> items) {
        try {

            this.tableModel = tableModel;
            this.items = items;

            // Set content pane layout.
            getContentPane().setLayout(new BorderLayout());

            // Create pane holding the nested table.
            table = new JTable();
            table.setModel(this.tableModel);
            JScrollPane tablePane = new JScrollPane(table);
            // The second and fourth lookup strings serve as BorderLayout constraints for the table
            // and the button panel.
            getContentPane().add(tablePane, lookupStrings[1]);

            // Single row selection
            table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // Selection changes update selectedIndex through valueChanged.
            table.getSelectionModel().addListSelectionListener(this);

            buttonPanel.addComponent(okButton, 0);
            buttonPanel.addComponent(cancelButton, 0);
            buttonPanel.setSpacing(12);

            // Handle OK and Cancel button events
            okButton.addActionListener(this);
            cancelButton.addActionListener(this);

            // Add button panel
            getContentPane().add(buttonPanel, lookupStrings[3]);

            // Set default properties of dialog
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            pack();
            // This fixed size replaces the size that pack computed.
            setSize(1200, 500);
            // Modality must be set before setVisible, because setVisible(true) on a modal dialog
            // is the blocking call.
            setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            setLocationRelativeTo(null);
            // Blocks here until OK, Cancel or closing the window disposes the dialog.
            setVisible(true);
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void valueChanged(ListSelectionEvent event) {
        try {
            if (event.getSource() == table.getSelectionModel()) {
                int row_index = table.getSelectedRow();
                // Rows are shown in reverse order of items: with 5 items, row 0 maps to index 4
                // and row 4 to index 0. When the selection is cleared, getSelectedRow returns -1,
                // which gives items.size().
                selectedIndex = items.size() - 1 - row_index;
            }
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void onItemStateChanged(ItemEvent e) {
    }


    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            // Pressed OK
            if (event.getSource() == okButton) {
                confirmed = true;
                // confirmed is set before dispose so the caller, released when the dialog closes,
                // sees it.
                dispose();
                return;
            }

            // Pressed Cancel
            if (event.getSource() == cancelButton) {
                dispose();
                return;
            }
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // XOR-encoded button labels and layout positions
    private static final String[] lookupStrings;
    static {
        // Slots 0 to 3 are filled in order as the state runs from -1 to 2, then the loop breaks.
        String[] data = new String[4];
        String str = "";
        int state = -1;
        while (true) {
            switch (state) {
                case 0: data[1] = decode(str); str=""; state=1; continue;
                case 1: data[2] = decode(str); str=""; state=2; continue;
                case 2: data[3] = decode(str); break;
                default: data[0] = decode(str); str=""; state=0; continue;
            }
            break;
        }
        lookupStrings = data;
    }

    // Decodes an embedded string with a repeating five-value XOR key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 61; break;
                case 1: key = 12; break;
                case 2: key = 27; break;
                case 3: key = 66; break;
                default: key = 62; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
