/*
 * Modal dialog that picks one named column, computes its mean over the rows of two application
 * tables and subtracts that mean from those rows. The constructor builds the layout, fills the
 * selector through refreshList and shows the dialog. Pressing OK runs apply, which calls
 * accumulate on both tables, divides the shared total by the shared row count, calls subtractMean
 * on both tables, saves them under the chosen name and commits. Every step logs exceptions through
 * ErrorLogger instead of throwing them.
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
import javax.swing.JTextField;
import javax.swing.WindowConstants;

public class BaselineDialog extends JDialog implements Titled, ActionListener {
    
    protected AppContext app;

    protected JButton cancelButton = new JButton(strings[8]);
    protected JButton okButton = new JButton(strings[10]);
    protected SelectableComboBox itemList = new SelectableComboBox();
    protected JTextField firstField = new JTextField(strings[12]);
    protected JTextField secondField = new JTextField(strings[6]);
    protected JLabel statusLabel = new JLabel(strings[1]);

    /**
     * Running sum and row count that accumulate fills from both tables and apply turns into mean.
     * weightSum grows by exactly 1 per counted row, and its 1E-40 start keeps total / weightSum
     * finite when no row is counted, which gives a mean of 0.
     */
    protected double total = 0.0, mean = 0.0, weightSum = 1E-40;

    public BaselineDialog() {
        try {
            app = AppContext.getInstance();

            getContentPane().setLayout(new BorderLayout());

            BoxPanel pMain = new BoxPanel(Orientation.Vertical, 3, null);

            // add data source selector
            BoxPanel pMid = pMain.addBox(Orientation.Vertical, 3, strings[3], 0);
            pMid.add(itemList, 0);
            pMid.add(statusLabel, 0);

            itemList.getListeners().addListener(this);
            itemList.setValue(strings[2]);

            // add input fields
            BoxPanel pGauge = pMain.addBox(Orientation.Vertical, 3, strings[5], 0);
            {
                String string;
                pGauge.add(new JLabel(string = strings[9]), 0);
                GridBuilder grid = pGauge.addGrid(3, 0);
                {
                    grid.addRow(0, new JLabel(strings[4]), firstField);
                }
                {
                    grid.addRow(1, new JLabel(strings[7]), secondField);
                }
            }

            // add dialog buttons
            BoxPanel pBottom = new BoxPanel(Orientation.Horizontal, 3, null);
            pBottom.addSpacing(10);
            pBottom.add(okButton, 0);
            pBottom.add(cancelButton, 0);
            pBottom.addSpacing(10);

            okButton.addActionListener(this);
            cancelButton.addActionListener(this);

            // show dialog
            getContentPane().add(pMain, strings[11]);
            getContentPane().add(pBottom, strings[0]);

            // Because the dialog is application-modal, setVisible(true) below blocks until the
            // dialog is disposed, so the constructor returns only after OK, Cancel or a window
            // close.
            setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            pack();

            refreshList();

            setTitle(strings[10]);
            setLocationRelativeTo(null);
            setVisible(true);
            requestFocus();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }


    
    protected void refreshList() {
        try {
            // which groups of names are offered
            int includeFirst = 1;
            int includeSecond = 1;
            ArrayList<String> names = null;
            if (includeFirst == 1 && includeSecond == 0)
                names = getDataStore().listChildren(strings[15]);
            if (includeFirst == 0 && includeSecond == 1)
                names = getDataStore().listChildren(strings[14]);
            if (includeFirst == 1 && includeSecond == 1)
                names = getDataStore().listValues(strings[14], strings[15]);
            itemList.setEnabled(names != null);
            if (names != null)
                itemList.setItems(names);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    protected void accumulate(DataTable table) {
        try {
            // A table lacking the selected column contributes nothing. Otherwise each row whose
            // strings[13] cell is present adds its value to total and 1 to weightSum. Example:
            // counted values 2 and 4 in the first table and 6 in the second leave total 12 and
            // weightSum 3 (plus 1E-40), so apply computes a mean of 4.
            String name = itemList.readSelection();
            if (!table.hasColumn(name))
                return;
            int ci = table.getColumnIndex(name);
            int wi = table.getColumnIndex(strings[13]);
            for (int i = 0; i < table.getRowCount(); i++) {
                if (!table.isMissing(i, wi)) {
                    total += table.getDouble(i, ci);
                    weightSum += 1.0;
                }
                if (LoopFlags.passMode != 0)
                    break;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
    
    protected void subtractMean(DataTable table) {
        try {
            String name = itemList.readSelection();
            if (!table.hasColumn(name))
                return;
            int ci = table.getColumnIndex(name);
            int wi = table.getColumnIndex(strings[13]);
            for (int i = 0; i < table.getRowCount(); i++) {
                // Only rows that accumulate counted are shifted, so with that mean of 4 the values
                // 2, 4 and 6 become -2, 0 and 2. Rows with a missing strings[13] cell keep their
                // value.
                if (!table.isMissing(i, wi))
                    table.setDouble(i, ci, table.getDouble(i, ci) - mean);
                if (LoopFlags.passMode != 0)
                    break;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
    
    protected void apply() {
        try {
            // Both tables must be accumulated before the division and both shifted after it;
            // interleaving the calls would subtract a mean built from one table only.
            accumulate(app.getFirstTable());
            accumulate(app.getSecondTable());
            mean = total / weightSum;
            subtractMean(app.getFirstTable());
            subtractMean(app.getSecondTable());
            String name = itemList.readSelection();
            getDataStore().saveTableAs(app.getFirstTable(), name);
            getDataStore().saveTableAs(app.getSecondTable(), name);
            app.commitChanges();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        // The cursor reset sits in its own try, so it runs even when the steps above fail.
        try {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    protected DataStore getDataStore() {
        try {
            // The store is fetched through the AppContext singleton on each call; on failure the
            // exception is logged and null is returned.
            return AppContext.getInstance().getDataStore();
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    /**
     * Selection changes need no immediate handling; apply and its helpers read the current
     * selection through readSelection when OK is pressed.
     */
    @Override
    public void onChange(Object source, Object oldValue) {
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            // apply logs its own exceptions, so the dialog is still disposed after OK when
            // applying fails.
            if (e.getSource() == okButton) {
                apply();
                this.dispose();
            }

            if (e.getSource() == cancelButton)
                this.dispose();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    private static final String[] strings;
    // decode the string table
    static {
        // Each entry becomes a label by XOR-ing every character with a key that cycles through
        // five values by character position, and the result is interned. Class initialization
        // fills this table before any instance field initializer reads it.
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        String[] table = new String[encoded.length];
        for (int position = 0; position < encoded.length; position++) {
            char[] chars = encoded[position].toCharArray();
            int i = 0;
            for (int size = chars.length; i < size; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 42;
                        break;
                    case 1:
                        key = 72;
                        break;
                    case 2:
                        key = 112;
                        break;
                    case 3:
                        key = 95;
                        break;
                    default:
                        key = 47;
                }
                chars[i] ^= key;
            }
            table[position] = new String(chars).intern();
        }
        strings = table;
    }
}
