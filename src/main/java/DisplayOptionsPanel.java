/*
 * Shows four checkboxes (grid, smooth, hatch, outline), stores each as a boolean preference, and
 * passes the current data selection with those four flags to the application's data set viewer.
 * createPanel builds the checkboxes once and makes this object their listener. A click then saves
 * all four states and fires a change event. process records the selection and, when the viewer is
 * active, reads the same preference keys back and calls showDataSet. Data is exposed only in mode
 * 0: hasData, getDataSet and getLabel treat every other mode differently.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class DisplayOptionsPanel extends AbstractParameter implements Configurable, ActionListener {
    /**
     * Written by process and read by hasData and getDataSet. It stays null until process runs.
     */
    protected DataSet2 currentSelection = null;
    protected float[] rangeValues = null;
    /**
     * Stays null until createPanel runs. saveSettings uses this to tell whether the checkboxes
     * exist yet.
     */
    protected BoxPanel optionsPanel;
    protected JCheckBox gridCheck;
    protected JCheckBox smoothCheck;
    protected JCheckBox hatchCheck;
    protected JCheckBox outlineCheck;

    public DisplayOptionsPanel() {
        // An exception here is logged and does not stop construction, so the object can exist with
        // these fields unset.
        try {
            this.name = lookupStrings[2];
            this.category = lookupStrings[0];
            this.description = lookupStrings[1];

            this.hasOptions = true;
            this.enabled = true;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public String getTitle() {
        return lookupStrings[15];
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        try {
            this.saveSettings();
            this.fire(this, lookupStrings[16]);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Configuration changes are ignored. Display state comes only from the checkboxes and the
     * preferences.
     */
    public void onChanged(Object cfg) {

    }

    @Override
    public void saveSettings() {
        try {
            // Before createPanel has run the checkboxes are null, so there is nothing to save.
            if (this.optionsPanel == null) {
                return;
            }

            // Key pairing: grid uses entry 3, hatch 6, smooth 5 and outline 4. These must stay in
            // step with the reads in createPanel and process.
            Prefs.putBoolean(lookupStrings[3], this.gridCheck.isSelected());
            Prefs.putBoolean(lookupStrings[6], this.hatchCheck.isSelected());
            Prefs.putBoolean(lookupStrings[5], this.smoothCheck.isSelected());
            Prefs.putBoolean(lookupStrings[4], this.outlineCheck.isSelected());

        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public JComponent createPanel() throws Exception {
        JComponent result;

        try {
            if (this.optionsPanel == null) {
                JLabel label;
                BoxPanel selected;

                // selected is only another reference to this same vertical panel, so both labels
                // land in it.
                this.optionsPanel = new BoxPanel(Orientation.Vertical, 0, null);
                selected = this.optionsPanel;

                label = new JLabel(lookupStrings[14]);

                selected.addComponent(label, 0);
                this.optionsPanel.addSpacing(15);

                selected = this.optionsPanel;

                label = new JLabel(lookupStrings[11]);

                selected.addComponent(label, 0);
                this.optionsPanel.addSpacing(15);

                // A missing preference defaults to true, so on first use every option starts
                // checked. The u, v and w variables hold the hatch, grid and outline keys
                // respectively.
                boolean smoothEnabled = Prefs.getBoolean(lookupStrings[5], true);
                boolean uDoubleEnabled = Prefs.getBoolean(lookupStrings[6], true);
                boolean vDoubleEnabled = Prefs.getBoolean(lookupStrings[3], true);
                boolean wDoubleEnabled = Prefs.getBoolean(lookupStrings[4], true);

                this.gridCheck = new JCheckBox(lookupStrings[10]);
                this.smoothCheck = new JCheckBox(lookupStrings[12]);
                this.hatchCheck = new JCheckBox(lookupStrings[9]);
                this.outlineCheck = new JCheckBox(lookupStrings[13]);

                this.gridCheck.setSelected(vDoubleEnabled);
                this.smoothCheck.setSelected(smoothEnabled);
                this.outlineCheck.setSelected(wDoubleEnabled);
                this.hatchCheck.setSelected(uDoubleEnabled);

                this.optionsPanel.addComponent(this.gridCheck, 0);
                this.optionsPanel.addComponent(this.smoothCheck, 0);
                this.optionsPanel.addComponent(this.hatchCheck, 0);
                this.optionsPanel.addComponent(this.outlineCheck, 0);

                // Every checkbox reports to this object, which routes the click to
                // actionPerformed.
                this.gridCheck.addActionListener(this);
                this.smoothCheck.addActionListener(this);
                this.outlineCheck.addActionListener(this);
                this.hatchCheck.addActionListener(this);

                this.optionsPanel.addFiller(10);
            }

            result = this.optionsPanel;
        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }

        return result;
    }

    /**
     * The selection is stored before the viewer check, so hasData and getDataSet see it even when
     * nothing is shown. On failure the exception is not rethrown. Instead valid becomes false and
     * errorMessage holds the exception's message.
     */
    protected void process(DataSet2 currentSelection) throws Exception {
        try {
            this.currentSelection = currentSelection;

            if (!AppContext.getInstance().isViewerActive()) {
                return;
            }

            // Reads the same keys saveSettings writes, with true when a key is absent.
            boolean smooth = Prefs.getBoolean(lookupStrings[5], true);
            boolean um = Prefs.getBoolean(lookupStrings[3], true);
            boolean outline = Prefs.getBoolean(lookupStrings[4], true);
            boolean hatch = Prefs.getBoolean(lookupStrings[6], true);

            // Arguments go in the order smooth, grid, outline, hatch. This differs from the order
            // the flags are read, so check the viewer's parameter order before rearranging.
            AppContext.getInstance().getDataSetViewer().showDataSet(
                    currentSelection,
                    smooth,
                    um,
                    outline,
                    hatch
            );
        } catch (Exception e) {
            ErrorLogger.log(e);
            this.valid = false;
            this.errorMessage = e.getMessage();
        }
    }

    public int getKind() {
        return 1;
    }

    /**
     * True only for mode 0 with a stored selection. For example, mode 1 gives false even when a
     * selection exists.
     */
    public boolean hasData(int mode) throws Exception {
        boolean result;

        try {
            if (mode != 0) {
                return false;
            }

            result = this.currentSelection != null;
        } catch (Exception e) {
            throw e;
        }

        return result;
    }

    /**
     * Mode 0 gets entry 7. Every other mode shares entry 8.
     */
    public String getLabel(int mode) throws Exception {
        String result;

        try {
            if (mode == 0) {
                result = lookupStrings[7];
            } else {
                result = lookupStrings[8];
            }
        } catch (Exception e) {
            throw e;
        }

        return result;
    }

    @Override
    public DataSet2 getDataSet(int mode) throws Exception {
        DataSet2 s;

        try {
            if (mode == 0) {
                s = this.currentSelection;
            } else {
                s = null;
            }
        } catch (Exception e) {
            throw e;
        }
        return s;
    }

    /**
     * Holds 17 entries, indexed directly by the methods above. It is filled once by the static
     * block below.
     */
    private static final String[] lookupStrings;

    // Decodes the string table
    static {
        // Each pass XORs every character of the current string with one of five keys picked by
        // position mod 5, then interns the result into slot index+1. Index starts at -1, so the
        // first pass fills slot 0. The pass made at index 15 fills slot 16 and stops, leaving all
        // 17 slots set.
        String[] tmpStrings = new String[17];
        int index = -1;
        String tmpCurrentString = "";

        while (true) {
            char[] rawChars = tmpCurrentString.toCharArray();
            char tmpChar;
            for (int tmpIndex = 0, tmpLength = rawChars.length; tmpIndex < tmpLength; tmpIndex++) {
                tmpChar = rawChars[tmpIndex];

                switch (tmpIndex % 5) {
                    case 0:
                        tmpChar ^= 45;
                        break;
                    case 1:
                        tmpChar ^= 45;
                        break;
                    case 2:
                        tmpChar ^= 4;
                        break;
                    case 3:
                        tmpChar ^= 79;
                        break;

                    default:
                        tmpChar ^= 51;
                }
                rawChars[tmpIndex] = tmpChar;
            }

            String tmpData = new String(rawChars).intern();
            tmpStrings[index + 1] = tmpData;

            if (index == 15) {
                break;
            }

            tmpCurrentString = "";
            index++;
        }

        lookupStrings = tmpStrings;
    }
}
