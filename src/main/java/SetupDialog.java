/*
 * Collects a session input, three file paths and an orientation choice in a modal dialog, and
 * writes them to a Settings2 store when OK is pressed. Change events, item events and button
 * actions all rerun validateForm. That method enables OK only when the input panel and all three
 * path fields pass, and it shows a coloured status message. OK saves, sets confirmed and disposes;
 * Cancel clears confirmed and disposes. Closing the window only hides it and leaves confirmed
 * unchanged. confirmed and sessionId are public and can be read after showDialog, which blocks
 * while the dialog is shown.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class SetupDialog extends JDialog implements ActionListener, Titled {

    protected InputFieldPanel docking = new InputFieldPanel(3);
    protected JButton okButton;
    protected JButton cancelButton;
    protected PathField firstField;
    protected PathField secondField;
    protected PathField thirdField;
    /**
     * Uses the static TEXTS table, which is filled before any instance field initialiser runs.
     */
    protected JLabel statusLabel = new JLabel(TEXTS[16], SwingConstants.CENTER);
    protected RadioPanel orientationPanel;
    public boolean confirmed = false;
    public String sessionId;

    private static final String[] TEXTS = {
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode("")
    };

    // Texts are kept XOR-encoded with a repeating five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0: key = 10; break;
                case 1: key = 99; break;
                case 2: key = 102; break;
                case 3: key = 49; break;
                default: key = 39; break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    public SetupDialog(Frame owner) {

        // The true argument makes the dialog modal to its owner frame.
        super(owner, TEXTS[20], true);

        try {

            BoxPanel mainArea = BoxPanel.create(0, null);

            mainArea.addComponent(docking, 0);
            docking.mode = SettingsType.Geometry;
            docking.getNotifier().addListener(this);

            GridBuilder pathArea = mainArea.addGrid(3, TEXTS[11], 0);
            firstField = new PathField(pathArea, 0, TEXTS[13], this);
            secondField = new PathField(pathArea, 1, TEXTS[9], this);
            thirdField = new PathField(pathArea, 2, TEXTS[12], this);
            orientationPanel = new RadioPanel(Orientation.Horizontal, TEXTS[21], TEXTS[17], TEXTS[15]);
            mainArea.addComponent(orientationPanel, 0);

            BoxPanel buttonBox = mainArea.addBox(0, null, 0);
            okButton = buttonBox.addButton(TEXTS[10], this, 0);
            cancelButton = buttonBox.addButton(TEXTS[19], this, 0);
            buttonBox.addComponent(statusLabel, 10);

            getContentPane().setLayout(new BorderLayout());
            getContentPane().add(mainArea, TEXTS[14]);
            // Hiding instead of disposing on close keeps the dialog usable through showDialog
            // again and leaves confirmed at its previous value.
            setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

            pack();
            // pack computes the preferred size first, then only the width grows by 200 pixels. The
            // default paths are set afterwards, so their length does not affect the packed size.
            setSize(getSize().width + 200, getSize().height);
            setLocationRelativeTo(null);

            firstField.field.setText(TEXTS[18]);
            secondField.field.setText(TEXTS[8]);
            thirdField.field.setText(TEXTS[7]);

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    protected void validateForm() {

        try {

            // Starts in the failed state, with red text and OK disabled, so every early return
            // below leaves OK off.
            statusLabel.setForeground(Color.red);
            okButton.setEnabled(false);

            // Checks run in a fixed order and only the first failure is reported. For example, a
            // valid input panel with an invalid second path shows TEXTS[6], even if the third path
            // is also invalid.
            if (!docking.validateInput()) {
                statusLabel.setText(TEXTS[2]);
                return;
            }
            if (!firstField.hasValidPath()) {
                statusLabel.setText(TEXTS[3]);
                return;
            }
            if (!secondField.hasValidPath()) {
                statusLabel.setText(TEXTS[6]);
                return;
            }
            if (!thirdField.hasValidPath()) {
                statusLabel.setText(TEXTS[5]);
                return;
            }

            // Reached only when all four checks pass: the status turns blue and OK is enabled.
            statusLabel.setText(TEXTS[4]);
            statusLabel.setForeground(Color.blue);
            okButton.setEnabled(true);

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void showDialog() {

        try {
            // Validates before showing, so the OK button matches the initial field values.
            // setVisible then blocks until the modal dialog is hidden or disposed.
            validateForm();
            setVisible(true);
            requestFocus();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void onChange(Object oldValue, Object newValue) {

        try {
            validateForm();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void onItemChanged(ItemEvent n) {

        try {
            validateForm();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    protected void saveSettings() throws Exception {

        try {
            // sessionId is set before anything is written, so it holds the new input even if
            // saving fails later.
            sessionId = docking.getInput();
            Settings2 settings = new Settings2(sessionId);

            try {
                // The header records the program version and the save time as Date.toString text.
                settings.getHeader().put(TEXTS[0], Options2.VERSION);
                settings.getHeader().put(TEXTS[1], new Date().toString());
                settings.setValue(Settings2.FIRST_PATH, firstField.field.getText());
                settings.setValue(Settings2.SECOND_PATH, secondField.field.getText());
                settings.setValue(Settings2.THIRD_PATH, thirdField.field.getText());

                // Index 0 selects the primary modes, with the third path as primary target. Any
                // other index selects the secondary modes in the same pattern.
                if (orientationPanel.getSelectedIndex() == 0) {
                    settings.getEntry(Settings2.FIRST_PATH).setPrimaryMode();
                    settings.getEntry(Settings2.SECOND_PATH).setPrimaryMode();
                    settings.getEntry(Settings2.THIRD_PATH).setPrimaryTargetMode();
                } else {
                    settings.getEntry(Settings2.FIRST_PATH).setSecondaryMode();
                    settings.getEntry(Settings2.SECOND_PATH).setSecondaryMode();
                    settings.getEntry(Settings2.THIRD_PATH).setSecondaryTargetMode();
                }

            } catch (Exception ex) {
                throw ex;
            }
            settings.save();
            settings.close();

        } catch (Exception e) {
            // Failures are logged here and rethrown, so actionPerformed skips setting confirmed
            // and disposing.
            ErrorLogger.log(e);
            throw e;
        }
    }

    @Override
    public void actionPerformed(ActionEvent n) {

        try {

            // Revalidates on every action, including actions from sources other than the two
            // buttons.
            validateForm();

            // OK saves before setting confirmed. If saveSettings throws, the dialog stays open and
            // confirmed is not set to true.
            if (n.getSource() == okButton) {
                saveSettings();
                confirmed = true;
                dispose();

            } else if (n.getSource() == cancelButton) {
                confirmed = false;
                dispose();
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
