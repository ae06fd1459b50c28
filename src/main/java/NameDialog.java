/*
 * Modal dialog that asks for a name and a value type and registers the pair in a DataStore. It can
 * also add a matching column to one of two DataTable handlers. The constructor builds the layout
 * and shows the dialog, so it returns only after the dialog is disposed. In dual mode, two
 * checkboxes choose which of the two fixed keys receive the entry; otherwise the entry is stored
 * under the mode string itself. OK runs submit() and closes only on success, while Cancel simply
 * closes.
 */
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Acts as the listener for both of its own buttons; the item callback is empty.
 */
public class NameDialog extends JDialog implements ActionListener, ItemListener {
    protected BoxPanel buttons;
    protected GridBuilder grid;
    protected JButton okButton;
    protected JButton cancelButton;
    protected JCheckBox autoCreateBox;
    protected JCheckBox typeBox;
    protected JTextField nameField;
    protected JComboBox<String> typeCombo;
    protected DataStore target;
    protected String mode;
    /**
     * True when mode matches either of two table strings; it adds the two checkbox rows and
     * switches submit() to per-checkbox storage.
     */
    protected boolean dual;
    /**
     * Either handler may be null; submit() checks before adding a column and still writes to the
     * DataStore.
     */
    protected DataTable singleHandler;
    protected DataTable dualHandler;
    private static final String[] strings;

    // Decodes the string table used by this class.
    static {
        // Twelve slots filled in order 0 to 11: the first pass writes slot 0 through the default
        // case, and case 10 writes slot 11 and publishes the table.
        final String[] table = new String[12];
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
                // The key repeats every five positions; XOR with the same key restores the
                // original character.
                switch (pos % 5) {
                    case 0: {
                        key = 65;
                        break;
                    }
                    case 1: {
                        key = 45;
                        break;
                    }
                    case 2: {
                        key = 90;
                        break;
                    }
                    case 3: {
                        key = 107;
                        break;
                    }
                    default: {
                        key = 85;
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

    public NameDialog(final String mode, final Frame owner, final String title, final DataStore target, final DataTable singleHandler, final DataTable dualHandler) {
        // The true flag makes the dialog modal, which is why setVisible at the end blocks.
        super(owner, title, true);
        this.buttons = new BoxPanel(Orientation.Horizontal, 3, null);
        this.grid = new GridBuilder(3, null);
        this.okButton = new JButton(NameDialog.strings[6]);
        this.cancelButton = new JButton(NameDialog.strings[9]);
        this.autoCreateBox = new JCheckBox(NameDialog.strings[3]);
        this.typeBox = new JCheckBox(NameDialog.strings[7]);
        this.nameField = new JTextField("");
        this.typeCombo = new JComboBox<String>();
        // Defaults are set before the try so the fields hold defined values even if setup fails
        // partway.
        this.dual = false;
        this.singleHandler = null;
        this.dualHandler = null;
        try {
            this.singleHandler = singleHandler;
            this.dualHandler = dualHandler;
            this.target = target;
            this.mode = mode;
            // The comparison ignores case. A null mode throws here; the exception is logged, and
            // the dialog is never shown.
            this.dual = mode.equalsIgnoreCase(NameDialog.strings[1]) || mode.equalsIgnoreCase(NameDialog.strings[0]);
            this.getContentPane().setLayout(new BorderLayout());
            this.getContentPane().add(this.grid, NameDialog.strings[5]);
            // Row counter. In dual mode the two checkbox rows take rows 0 and 1, so the name row
            // lands on row 2 and the type row on row 3; otherwise they are rows 0 and 1.
            int n = 0;
            if (this.dual) {
                this.grid.place(this.autoCreateBox, n, 1, 1.0, 5.0);
                this.autoCreateBox.setSelected(true);
                ++n;
                this.grid.place(this.typeBox, n, 1, 1.0, 5.0);
                this.typeBox.setSelected(true);
                ++n;
            }
            this.grid.place(new JLabel(NameDialog.strings[8]), n, 0, 1.0, 1.0);
            this.grid.place(this.nameField, n, 1, 1.0, 5.0);
            ++n;
            this.grid.place(new JLabel(NameDialog.strings[4]), n, 0, 1.0, 1.0);
            this.grid.place(this.typeCombo, n, 1, 1.0, 5.0);
            this.typeCombo.setEditable(false);
            this.typeCombo.addItem(NameDialog.strings[10]);
            this.typeCombo.addItem(NameDialog.strings[2]);
            // Index 1 is the default. submit() maps index 0 to Int and every other index to
            // Double.
            this.typeCombo.setSelectedIndex(1);
            this.buttons.addComponent(this.okButton, 0);
            this.buttons.addComponent(this.cancelButton, 0);
            this.buttons.addSpacing(12);
            this.okButton.addActionListener(this);
            this.cancelButton.addActionListener(this);
            this.getContentPane().add(this.buttons, NameDialog.strings[11]);
            // 2 is DISPOSE_ON_CLOSE, so closing the window discards the dialog without calling
            // submit().
            this.setDefaultCloseOperation(2);
            this.pack();
            this.setLocationRelativeTo(null);
            // Blocks here until the dialog is disposed, because the dialog is modal.
            this.setVisible(true);
        }
        catch (Exception ex2) {
            ErrorLogger.log(ex2);
        }
    }

    @Override
    public void itemStateChanged(final ItemEvent itemEvent) {
    }

    /**
     * Returns true once the entry is stored and listeners are notified. It returns false for an
     * empty normalized name or any exception, and the caller then keeps the dialog open.
     */
    protected boolean submit() {
        try {
            ValueType enumValue = ValueType.Double;
            if (this.typeCombo.getSelectedIndex() == 0) {
                enumValue = ValueType.Int;
            }
            final String a = NameValidator.normalize(this.nameField.getText(), true);
            // A name that normalizes to nothing clears the field so the user retypes it.
            if (a.length() < 1) {
                this.nameField.setText("");
                return false;
            }
            added: {
                // The type box writes under the key in slot 0 and to the dual handler, and the
                // auto-create box writes under the key in slot 1 and to the single handler. With
                // both boxes ticked the name is stored twice; with neither ticked nothing is
                // stored, but the method still posts the event and returns true.
                if (this.dual) {
                    if (this.typeBox.isSelected()) {
                        if (this.dualHandler != null) {
                            this.dualHandler.addColumn(a, enumValue);
                        }
                        this.target.putEnum(NameDialog.strings[0], a, enumValue);
                    }
                    if (!this.autoCreateBox.isSelected()) {
                        break added;
                    }
                    if (this.singleHandler != null) {
                        this.singleHandler.addColumn(a, enumValue);
                    }
                    this.target.putEnum(NameDialog.strings[1], a, enumValue);
                    // When this flag is nonzero, the dual path also falls through and stores the
                    // entry under the mode string.
                    if (GlobalFlags.abortFlag == 0) {
                        break added;
                    }
                }
                // Non-dual path: the mode string itself is the store key.
                this.target.putEnum(this.mode, a, enumValue);
            }
            // Posted on every successful path so listeners can reload their columns.
            EventBus.post(EventType.ColumnsModified, null, null);
            return true;
        }
        catch (Exception ex7) {
            ErrorLogger.log(ex7);
            return false;
        }
    }

    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        try {
            if (actionEvent.getSource() == this.okButton) {
                // A failed submit returns early and leaves the dialog open for another try.
                if (!this.submit()) {
                    return;
                }
                this.dispose();
                return;
            }
            // Events from any other source are ignored.
            if (actionEvent.getSource() != this.cancelButton) {
                return;
            }
            this.dispose();
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
