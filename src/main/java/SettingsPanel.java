/*
 * Builds a vertical form of three titled sections whose check boxes and text fields mirror fields
 * of a ProcessingConfig, and writes their values back into that config on save. Each check box
 * registers the panel as its action listener, so a click runs actionPerformed, then onChange, then
 * updateEnabledStates, which enables or disables the dependent fields; refresh runs the same
 * update when called from outside. The master check box gates the interval, scale, threshold,
 * fixed-size and size-limit controls, and the fixed-size check box additionally needs the config
 * mode to equal the first string table entry, ignoring case. save parses every text field through
 * a clamped parse whether or not the field is enabled. Labels and initial texts come from a static
 * string table that is built once, when the class loads.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Settings panel that edits a ProcessingConfig.
 * Controls are enabled or disabled according to the selected check boxes
 * and the configured mode.
 */
public class SettingsPanel extends BoxPanel implements Validatable, ActionListener, Titled {

    /** Reference to the processing configuration */
    protected ProcessingConfig options;

    /** Enables the interval, scale and threshold controls */
    protected JCheckBox masterCheck = new JCheckBox(strings[11]);

    /**
     * Enabled only while masterCheck is selected; save stores it in options.interval through the
     * clamped parse with bounds 200 and 10000 and fallback 2000.
     */
    protected JTextField intervalField = new JTextField(strings[7]);

    /**
     * Enabled with intervalField; save stores it in options.scale with bounds 2 to 8 and fallback
     * 4.
     */
    protected JTextField scaleField = new JTextField("");

    /** Enables the threshold fields */
    protected JCheckBox thresholdCheck = new JCheckBox(strings[10]);

    /**
     * Needs both thresholdCheck and masterCheck selected to be enabled; save clamps it to 0 to
     * 50000.
     */
    protected JTextField thresholdField = new JTextField("");

    /**
     * Enabled under the same two check boxes as thresholdField; save clamps it to 0 to 510000 with
     * fallback 20000.
     */
    protected JTextField limitField = new JTextField(strings[9]);

    /** Enables the extra parameter field */
    protected JCheckBox extraCheck = new JCheckBox(strings[6]);

    /**
     * Depends on extraCheck alone, not on masterCheck; save parses it as an int with bounds 2 to
     * 50.
     */
    protected JTextField extraField = new JTextField("");

    /** Enables the width and height fields */
    protected JCheckBox fixedSizeCheck = new JCheckBox(strings[5]);

    /**
     * Enabled only when the mode matches and fixedSizeCheck is selected; save clamps it to 800 to
     * 10000.
     */
    protected JTextField widthField = new JTextField(strings[3]);

    /**
     * save halves the clamped value before storing it, so an entry of 300 becomes
     * options.halfHeight 150, and an entry of 20 is first raised to 40 and stored as 20.
     */
    protected JTextField heightField = new JTextField(strings[8]);

    /** Enables the size and limit fields */
    protected JCheckBox sizeLimitCheck = new JCheckBox(strings[1]);

    /**
     * Enabled only while sizeLimitCheck is selected; save clamps it to 40 to 1000.
     */
    protected JTextField sizeField = new JTextField(strings[4]);

    /**
     * Shares sizeField's enable rule; save clamps it to 1 to 99 with fallback 10.
     */
    protected JTextField limitTwoField = new JTextField(strings[2]);

    /**
     * Constructor.
     * @param options the ProcessingConfig instance to reference and modify
     */
    public SettingsPanel(ProcessingConfig options)
    {
        // The string table used by the field initializers is already filled, because the static
        // block runs when the class loads, before any instance is created.
        super(Orientation.Vertical, 3, null);
        this.options = options;

        try {
            // Sections are stacked top to bottom in this order, and each create method registers
            // this panel as the listener for its own check boxes. If one of them throws, the catch
            // logs it and the sections after it are not added.
            addComponent(createMainPanel(), 0);
            addComponent(createPrimaryPanel(), 0);
            addComponent(createSecondaryPanel(), 0);
            addSpacing(10);
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Refreshes the enabled/disabled status of the controls.
     * Both arguments are ignored.
     * @param arg ignored
     * @param arg2 ignored
     */
    public void onChange(final Object arg,
                             final Object arg2)
    {
        try {
            // Both arguments are unused, so actionPerformed can pass nulls.
            updateEnabledStates();
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Updates the enabled/disabled states of controls based on current selections.
     */
    protected void updateEnabledStates()
    {
        try {
            // The comparison ignores case; a null options.mode throws here before any control has
            // changed, and the catch only logs it.
            boolean modeMatches = options.mode
                    .equalsIgnoreCase(strings[0]);
            boolean mainChecked = masterCheck.isSelected();

            // Reads the check box directly instead of using mainChecked; the two are equal because
            // nothing in between changes the selection.
            intervalField.setEnabled(masterCheck.isSelected());
            scaleField.setEnabled(masterCheck.isSelected());

            extraField.setEnabled(extraCheck.isSelected());

            // Threshold fields need both boxes, so clearing masterCheck disables them even while
            // thresholdCheck stays selected.
            thresholdField.setEnabled(thresholdCheck.isSelected() && masterCheck.isSelected());
            limitField.setEnabled(thresholdCheck.isSelected() && masterCheck.isSelected());

            // Example: mode matches but masterCheck is cleared, so this goes to the else branch,
            // which deselects and disables fixedSizeCheck.
            if (modeMatches && mainChecked) {
                fixedSizeCheck.setEnabled(true);
            }
            else {
                // Clearing the selection before the width and height lines below is what disables
                // those fields once the master box is off, because they test
                // fixedSizeCheck.isSelected() rather than masterCheck.
                fixedSizeCheck.setSelected(false);
                fixedSizeCheck.setEnabled(false);
            }

            // With the mode matching and fixedSizeCheck selected, both size fields become
            // editable; if either condition fails, both are disabled.
            widthField.setEnabled(modeMatches && fixedSizeCheck.isSelected());
            heightField.setEnabled(modeMatches && fixedSizeCheck.isSelected());

            // The size-limit box is enabled whenever masterCheck is selected, with no mode
            // condition.
            sizeLimitCheck.setEnabled(mainChecked);

            // Clearing the selection here, before the two lines below read it, keeps sizeField and
            // limitTwoField disabled whenever the master box is off.
            if (!mainChecked) {
                sizeLimitCheck.setSelected(false);
            }

            limitTwoField.setEnabled(sizeLimitCheck.isSelected());
            sizeField.setEnabled(sizeLimitCheck.isSelected());

            ArrayList<float[]> rangeList = new ArrayList<float[]>();
            for (int i = 0; i < rangeList.size(); i++) {
                float[] range = rangeList.get(i);
            }
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Handles action events from checkboxes and triggers state refresh.
     * @param e the action event
     */
    @Override
    public void actionPerformed(final ActionEvent e)
    {
        try {
            // Every registered check box funnels into the same full recompute, so the source of
            // the event is never inspected.
            onChange(null, null);
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Creates the secondary panel containing the size and limit options.
     * @return a Component containing the panel, or null on error
     */
    protected JComponent createSecondaryPanel()
    {
        try {
            // The warning label is painted red and placed above the size-limit check box.
            JLabel label = new JLabel(strings[21]);
            label.setForeground(Color.red);

            BoxPanel box = BoxPanel.create(3, strings[1]);
            box.addComponent(label, 0);
            box.addComponent(sizeLimitCheck, 0);
            box.addLabeled(new JLabel(strings[20]), 0, sizeField, 10);
            box.addLabeled(new JLabel(strings[19]), 0, limitTwoField, 10);

            // The fields start disabled to match the unselected check box; sizeLimitCheck also
            // starts disabled until updateEnabledStates sees masterCheck selected.
            sizeField.setEnabled(false);
            limitTwoField.setEnabled(false);
            sizeLimitCheck.addActionListener(this);
            sizeLimitCheck.setEnabled(false);
            return box;
        }
        catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    /**
     * Creates the primary panel containing the width and height options.
     * @return a Component containing the panel, or null on error
     */
    protected JComponent createPrimaryPanel()
    {
        try {
            JLabel label = new JLabel(strings[22]);
            label.setForeground(Color.red);
            // The description text is wrapped in its own label under the red warning label.
            String text = strings[26];

            BoxPanel box = BoxPanel.create(3, strings[24]);
            box.addComponent(label, 0);
            box.addComponent(new JLabel(text), 0);
            box.addComponent(fixedSizeCheck, 0);
            box.addLabeled(new JLabel(strings[23]), 0, widthField, 10);
            box.addLabeled(new JLabel(strings[25]), 0, heightField, 10);

            // The fixed-size box and its fields start disabled; only updateEnabledStates can
            // enable the box, and only when the mode matches and masterCheck is selected.
            widthField.setEnabled(false);
            heightField.setEnabled(false);
            fixedSizeCheck.addActionListener(this);
            fixedSizeCheck.setEnabled(false);
            return box;
        }
        catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    /**
     * Creates the main panel containing the master, interval, scale, threshold and extra options.
     * @return a Component containing the panel, or null on error
     */
    protected JComponent createMainPanel()
    {
        try {
            BoxPanel box = BoxPanel.create(3, strings[16]);
            box.addComponent(new JLabel(strings[17]), 0);
            box.addComponent(masterCheck, 0);

            // Rows are numbered by post-increment, so the seven rows get indexes 0 to 6 in the
            // order written; the " " labels leave the left column blank beside the two check
            // boxes.
            GridBuilder grid = box.addGrid(0, 0);
            int row = 0;
            grid.addRow(row++, new JLabel(strings[14]), intervalField);
            grid.addRow(row++, new JLabel(strings[18]), scaleField);
            grid.addRow(row++, new JLabel(" "), thresholdCheck);
            grid.addRow(row++, new JLabel(strings[15]), thresholdField);
            grid.addRow(row++, new JLabel(strings[12]), limitField);
            grid.addRow(row++, new JLabel(" "), extraCheck);
            grid.addRow(row++, new JLabel(strings[13]), extraField);

            // A newly built check box is unselected, so this starts extraField disabled,
            // consistent with the fixed false calls below.
            extraField.setEnabled(extraCheck.isSelected());
            intervalField.setEnabled(false);
            scaleField.setEnabled(false);
            thresholdField.setEnabled(false);
            limitField.setEnabled(false);

            // Listeners are attached only after the grid is built, so no refresh runs while the
            // section is still being assembled.
            extraCheck.addActionListener(this);
            masterCheck.addActionListener(this);
            thresholdCheck.addActionListener(this);
            return box;
        }
        catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    @Override
    public void reset()
    {
    }

    /**
     * Returns the result of this panel.
     * @return always null
     */
    @Override
    public ActionHandler getChangeNotifier()
    {
        return null;
    }

    /**
     * Validates current settings.
     * @return always true
     */
    @Override
    public boolean isInputValid()
    {
        return true;
    }

    /** Saves UI settings back to the ProcessingConfig configuration */
    @Override
    public void save()
    {
        try {
            // Each value is assigned in turn inside one try, so a parse that throws leaves the
            // earlier options updated and the later ones unchanged.
            options.extraEnabled = extraCheck.isSelected();
            options.extraValue = SwingUtils.parseIntFieldClamped(extraField, 2, 2, 50);
            options.masterEnabled = masterCheck.isSelected();
            options.interval = (float) SwingUtils.parseDoubleFieldClamped(intervalField, 2000.0, 200.0, 10000.0);
            options.scale = (float) SwingUtils.parseDoubleFieldClamped(scaleField, 4.0, 2.0, 8.0);
            options.thresholdEnabled = thresholdCheck.isSelected();
            options.threshold = (float) SwingUtils.parseDoubleFieldClamped(thresholdField, 0.0, 0.0, 50000.0);
            options.thresholdLimit = (float) SwingUtils.parseDoubleFieldClamped(limitField, 20000.0, 0.0, 510000.0);
            options.fixedSize = fixedSizeCheck.isSelected();
            // The config keeps half of the entered height; the clamp to 40 to 1000 applies before
            // halving, so stored values range from 20 to 500.
            options.halfHeight = 0.5F * (float) SwingUtils.parseDoubleFieldClamped(heightField, 200.0, 40.0, 1000.0);
            options.fixedWidth = (float) SwingUtils.parseDoubleFieldClamped(widthField, 5000.0, 800.0, 10000.0);
            options.sizeLimitEnabled = sizeLimitCheck.isSelected();
            options.size = (float) SwingUtils.parseDoubleFieldClamped(sizeField, 100.0, 40.0, 1000.0);
            options.sizeLimit = (float) SwingUtils.parseDoubleFieldClamped(limitTwoField, 10.0, 1.0, 99.0);
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** Refreshes the enabled/disabled states of the controls */
    @Override
    public void refresh()
    {
        try {
            // Same recompute that onChange runs, for callers outside the event path.
            updateEnabledStates();
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // Decodes the string table by XOR with a five-value key.
    static {
        // Starting at -1 sends the first pass to the default case, which writes slot 0.
        int i = -1;
        // Holds 27 slots, one per table entry, and is published as strings only after the last
        // slot is filled.
        String[] buf = new String[27];
        String input = "";
        String[] output = buf;
        int iOutput = 0;

        // Each pass decodes the current input, stores it at iOutput, then loads the next index and
        // state, until the state 25 case breaks out of the labeled loop.
        decode:
        while (true) {
            int previous = i;
            char[] arr = input.toCharArray();
            int len = arr.length;

            // The key cycles with the character position: position 7 gives 7 % 5 = 2, so that
            // character is XORed with 88, and position 10 goes back to 59.
            for (int j = 0; j < len; j++) {
                int mask;
                switch (j % 5) {
                    case 0: mask = 59;
                        break;
                    case 1: mask = 107;
                        break;
                    case 2: mask = 88;
                        break;
                    case 3: mask = 9;
                        break;
                    default: mask = 89;
                        break;
                }
                arr[j] = (char) (arr[j] ^ mask);
            }

            // Interning makes equal decoded texts share one String instance.
            String value = new String(arr).intern();

            // previous is the state set on the last pass; state k writes slot k + 1, so the chain
            // default, 0, 1, up to 25 fills slots 0 to 26 once each.
            switch (previous) {
                case 0:
                    output[iOutput] = value;
                    output = buf;
                    iOutput = 2;
                    input = "";
                    i = 1;
                    break;
                case 1:
                    output[iOutput] = value;
                    output = buf;
                    iOutput = 3;
                    input = "";
                    i = 2;
                    break;
                case 2:
                    output[iOutput] = value;
                    output = buf;
                    iOutput = 4;
                    input = "";
                    i = 3;
                    break;
                case 3:
                    output[iOutput] = value;
                    output = buf;
                    iOutput = 5;
                    input = "";
                    i = 4;
                    break;
                case 4:
                    output[iOutput] = value;
                    output = buf;
                    iOutput = 6;
                    input = "";
                    i = 5;
                    break;
                case 5:
                    output[iOutput] = value;
                    output = buf;
                    iOutput = 7;
                    input = "";
                    i = 6;
                    break;
                case 6:
                    output[iOutput] = value;
                    output = buf;
                    iOutput = 8;
                    input = "";
                    i = 7;
                    break;
                case 7:
                    output[iOutput] = value;
                    output = buf;
                    iOutput = 9;
                    input = "";
                    i = 8;
                    break;
                case 8:
                    output[iOutput] = value;
                    output = buf;
                    iOutput = 10;
                    input = "";
                    i = 9;
                    break;
                case 9:
                    output[iOutput] = value;
                    output = buf;
                    iOutput = 11;
                    input = "";
                    i = 10;
                    break;
                case 10:
                    output[iOutput] = value;
                    output = buf;
                    iOutput = 12;
                    input = "";
                    i = 11;
                    break;
                case 11:
                    output[iOutput] = value;
                    output = buf;
                    iOutput = 13;
                    input = "";
                    i = 12;
                    break;
                case 12:
                    output[iOutput] = value;
                    output = buf;
                    iOutput = 14;
                    input = "";
                    i = 13;
                    break;
                case 13:
                    output[iOutput] = value;
                    output = buf;
                    iOutput = 15;
                    input = "";
                    i = 14;
                    break;
                case 14:
                    output[iOutput] = value;
                    output = buf;
                    iOutput = 16;
                    input = "";
                    i = 15;
                    break;
                case 15:
                    output[iOutput] = value;
                    output = buf;
                    iOutput = 17;
                    input = "";
                    i = 16;
                    break;
                case 16:
                    output[iOutput] = value;
                    output = buf;
                    iOutput = 18;
                    input = "";
                    i = 17;
                    break;
                case 17:
                    output[iOutput] = value;
                    output = buf;
                    iOutput = 19;
                    input = "";
                    i = 18;
                    break;
                case 18:
                    output[iOutput] = value;
                    output = buf;
                    iOutput = 20;
                    input = "";
                    i = 19;
                    break;
                case 19:
                    output[iOutput] = value;
                    output = buf;
                    iOutput = 21;
                    input = "";
                    i = 20;
                    break;
                case 20:
                    output[iOutput] = value;
                    output = buf;
                    iOutput = 22;
                    input = "";
                    i = 21;
                    break;
                case 21:
                    output[iOutput] = value;
                    output = buf;
                    iOutput = 23;
                    input = "";
                    i = 22;
                    break;
                case 22:
                    output[iOutput] = value;
                    output = buf;
                    iOutput = 24;
                    input = "";
                    i = 23;
                    break;
                case 23:
                    output[iOutput] = value;
                    output = buf;
                    iOutput = 25;
                    input = "";
                    i = 24;
                    break;
                case 24:
                    output[iOutput] = value;
                    output = buf;
                    iOutput = 26;
                    input = "";
                    i = 25;
                    break;
                case 25:
                    output[iOutput] = value;
                    // Only the final state assigns the static field, after all 27 slots hold a
                    // value.
                    strings = buf;
                    break decode;
                default:
                    output[iOutput] = value;
                    output = buf;
                    iOutput = 1;
                    input = "";
                    i = 0;
                    break;
            }
        }
    }

    /**
     * Assigned once by the static block above, and indexed from 0 to 26 by the field initializers
     * and the panel builders.
     */
    private static final String[] strings;
}
