/*
 * Modal dialog that asks for a new name and rechecks it on every edit. The confirm button is
 * enabled only when the name passes each validation step. On confirm it adds a Float column named
 * by a fixed prefix plus the text to the project's data table, fills it with -9999.0f, and sets
 * confirmed. Callers construct the dialog, call open(), which blocks while the dialog is visible,
 * and then read confirmed. Closing or cancelling leaves confirmed false.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class NewNameDialog extends JDialog implements ActionListener, DocumentListener {
    protected JButton confirmButton;
    protected JButton cancelButton;
    protected JTextField nameField;
    protected JLabel statusLabel;
    /**
     * Reset to false by open() and set true only after the column has been added.
     */
    public boolean confirmed;
    private static final String[] strings;

    // Decodes the string table used by this class.
    static {
        // Thirteen slots filled in order 0 to 12: the default case writes slot 0, and case 11
        // writes slot 12 and publishes the table.
        final String[] table = new String[13];
        int slot = 0;
        String encoded = "";
        int step = -1;
        while (true) {
            final int current = step;
            final char[] chars = encoded.toCharArray();
            final int length = chars.length;
            for (int pos = 0; length > pos; pos++) {
                final char ch = chars[pos];
                int key;
                // The key repeats every five positions; applying the same XOR twice restores the
                // character.
                switch (pos % 5) {
                    case 0: {
                        key = 88;
                        break;
                    }
                    case 1: {
                        key = 42;
                        break;
                    }
                    case 2: {
                        key = 51;
                        break;
                    }
                    case 3: {
                        key = 47;
                        break;
                    }
                    default: {
                        key = 8;
                        break;
                    }
                }
                chars[pos] = (char)(ch ^ key);
            }
            final String decoded = new String(chars).intern();
            switch (current) {
                case 0: {
                    table[slot] = decoded;
                    slot = 2;
                    encoded = "";
                    step = 1;
                    continue;
                }
                case 1: {
                    table[slot] = decoded;
                    slot = 3;
                    encoded = "";
                    step = 2;
                    continue;
                }
                case 2: {
                    table[slot] = decoded;
                    slot = 4;
                    encoded = "";
                    step = 3;
                    continue;
                }
                case 3: {
                    table[slot] = decoded;
                    slot = 5;
                    encoded = "";
                    step = 4;
                    continue;
                }
                case 4: {
                    table[slot] = decoded;
                    slot = 6;
                    encoded = "";
                    step = 5;
                    continue;
                }
                case 5: {
                    table[slot] = decoded;
                    slot = 7;
                    encoded = "";
                    step = 6;
                    continue;
                }
                case 6: {
                    table[slot] = decoded;
                    slot = 8;
                    encoded = "";
                    step = 7;
                    continue;
                }
                case 7: {
                    table[slot] = decoded;
                    slot = 9;
                    encoded = "";
                    step = 8;
                    continue;
                }
                case 8: {
                    table[slot] = decoded;
                    slot = 10;
                    encoded = "";
                    step = 9;
                    continue;
                }
                case 9: {
                    table[slot] = decoded;
                    slot = 11;
                    encoded = "";
                    step = 10;
                    continue;
                }
                case 10: {
                    table[slot] = decoded;
                    slot = 12;
                    encoded = "";
                    step = 11;
                    continue;
                }
                case 11: {
                    table[slot] = decoded;
                    strings = table;
                    break;
                }
                default: {
                    table[slot] = decoded;
                    slot = 1;
                    encoded = "";
                    step = 0;
                    continue;
                }
            }
            break;
        }
    }

    /**
     * Builds the dialog but does not show it; open() does that.
     */
    public NewNameDialog() {
        this.confirmButton = new JButton(NewNameDialog.strings[4]);
        this.cancelButton = new JButton(NewNameDialog.strings[6]);
        this.nameField = new JTextField("");
        this.statusLabel = new JLabel("");
        this.confirmed = false;
        try {
            this.getContentPane().setLayout(new BorderLayout());
            final BoxPanel boxPanel = new BoxPanel(Orientation.Vertical, 3, null);
            // Grid of two rows: row 0 holds the label and name field, and row 1 holds a blank
            // label and the status message.
            final GridBuilder b = boxPanel.addGrid(3, 0);
            b.addRow(0, new JLabel(NewNameDialog.strings[7]), this.nameField);
            b.addRow(1, new JLabel(" "), this.statusLabel);
            // Every insert, remove or attribute change reruns validateName(), so the button state
            // follows the text.
            this.nameField.getDocument().addDocumentListener(this);
            boxPanel.addSpacing(10);
            final BoxPanel boxPanel2 = new BoxPanel(Orientation.Horizontal, 3, null);
            boxPanel2.addComponent(this.confirmButton, 0);
            boxPanel2.addComponent(this.cancelButton, 0);
            this.confirmButton.addActionListener(this);
            this.cancelButton.addActionListener(this);
            boxPanel2.addSpacing(10);
            this.getContentPane().add(boxPanel, NewNameDialog.strings[3]);
            this.getContentPane().add(boxPanel2, NewNameDialog.strings[2]);
            // APPLICATION_MODAL makes setVisible in open() block until the dialog is hidden or
            // disposed.
            this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            // 1 is HIDE_ON_CLOSE; closing the window only hides it, and confirmed stays false.
            this.setDefaultCloseOperation(1);
            this.pack();
            // Adds 100 pixels to the packed width so longer names and status messages fit.
            this.setSize(this.getSize().width + 100, this.getSize().height);
            this.setTitle(NewNameDialog.strings[5]);
            this.setLocationRelativeTo(null);
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Checks run in a fixed order, and the first failure shows its red message. Each check is
     * needed before the next: length, then syntax, then reserved words, then whether the prefixed
     * name already exists.
     */
    protected void validateName() {
        try {
            // Disabled first so any early return, or an exception, leaves confirm unavailable.
            this.confirmButton.setEnabled(false);
            final String tableName = this.nameField.getText();
            this.statusLabel.setText("");
            // For example, "ab" stops here, while "abc" goes on to the syntax check.
            if (tableName.length() < 3) {
                this.statusLabel.setForeground(Color.red);
                this.statusLabel.setText(NewNameDialog.strings[9]);
                return;
            }
            if (!NameValidator.isValid(tableName, true, false)) {
                this.statusLabel.setForeground(Color.red);
                this.statusLabel.setText(NewNameDialog.strings[12]);
                return;
            }
            if (NameValidator.isReserved(tableName)) {
                this.statusLabel.setForeground(Color.red);
                this.statusLabel.setText(NewNameDialog.strings[11]);
                return;
            }
            // The prefix is added before the existence check, so duplicates are compared on the
            // full column name.
            final String s = NewNameDialog.strings[0] + tableName;
            if (AppContext.getInstance().getProject().getDataTable().hasColumn(s)) {
                this.statusLabel.setForeground(Color.red);
                this.statusLabel.setText(NewNameDialog.strings[10]);
                return;
            }
            this.confirmButton.setEnabled(true);
            this.statusLabel.setForeground(Color.blue);
            // Success shows the full prefixed name in blue.
            this.statusLabel.setText(NewNameDialog.strings[8] + s);
        }
        catch (Exception ex2) {
            ErrorLogger.log(ex2);
        }
    }

    @Override
    public void insertUpdate(final DocumentEvent documentEvent) {
        try {
            this.validateName();
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void removeUpdate(final DocumentEvent documentEvent) {
        try {
            this.validateName();
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void changedUpdate(final DocumentEvent documentEvent) {
        try {
            this.validateName();
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public void open() {
        try {
            this.confirmed = false;
            // Validates before showing, because the field keeps text from an earlier open and the
            // button must match it.
            this.validateName();
            // Returns only after the modal dialog is hidden or disposed.
            this.setVisible(true);
            this.requestFocus();
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    protected boolean canClose() {
        return true;
    }

    @Override
    public void actionPerformed(final ActionEvent ev) {
        try {
            // The name is not revalidated here; this relies on the button being enabled only for a
            // valid name.
            if (ev.getSource() == this.confirmButton) {
                final String text = this.nameField.getText();
                final String s = NewNameDialog.strings[0] + text;
                final AppContext c2 = AppContext.getInstance();
                // If the table already holds Float data, the user must approve first. Option type
                // 0 is YES_NO, and any answer other than 0 (YES) aborts and leaves the dialog
                // open.
                if (c2.getProject().getDataTable().containsType(ValueType.Float)) {
                    if (JOptionPane.showConfirmDialog(null, NewNameDialog.strings[1], "", 0) != 0) {
                        return;
                    }
                    // Wait cursor (3) while changes are committed, then the default cursor (0).
                    this.setCursor(Cursor.getPredefinedCursor(3));
                    try {
                        c2.commitChanges();
                    }
                    catch (Exception ex3) {}
                    this.setCursor(Cursor.getPredefinedCursor(0));
                }
                final DataTable2 c = c2.getProject().getDataTable();
                // addColumn returns the new column, and fillColumn sets every row in it to
                // -9999.0f.
                c.fillColumn(c.addColumn(s, ValueType.Float), -9999.0f);
                this.confirmed = true;
                this.dispose();
            }
            // After a confirm the source is not the cancel button, so this returns without
            // disposing a second time.
            if (ev.getSource() != this.cancelButton) {
                return;
            }
            this.dispose();
        }
        catch (Exception ex4) {
            ErrorLogger.log(ex4);
        }
    }
}
