/*
 * Holds two angle settings, edits them with two sliders and applies them to each incoming data set
 * through a shared CurveComputer. createPanel builds the sliders once, using values stored in
 * Prefs. Slider change, item and action events all write both slider values back to Prefs and fire
 * a notification. process reads the stored degrees from Prefs rather than from the sliders,
 * converts them to radians, updates the computer and attaches it to the data set. That data set is
 * then exposed as the only output, at index 0.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComponent;

public class AnglePanel extends AbstractParameter implements
    Titled,
    ActionListener,
    Configurable,
    ItemListener {

    /**
     * Set by process and null until then, so hasData(0) is false before the first run.
     */
    protected DataSet2 dataSet = null;

    protected BoxPanel container;
    protected SliderControl inclinationSpinner;
    protected SliderControl azimuthSpinner;

    /**
     * One instance is reused for every data set: process updates it in place before attaching it.
     */
    protected CurveComputer curveComputer = new CurveComputer();

    private static final String[] STRINGS = decode(new String[] {
        "", "", "", "", "", "", "", "", ""
    });

    // Text constants are kept XOR-encoded and decoded once at class load
    private static String[] decode(String[] encoded) {
        int[] key = {77, 61, 71, 60, 19};
        for (int n = 0; n < encoded.length; n++) {
            char[] cs = encoded[n].toCharArray();
            for (int i = 0; i < cs.length; i++) {
                cs[i] = (char) (cs[i] ^ key[i % 5]);
            }
            encoded[n] = new String(cs).intern();
        }
        return encoded;
    }

    public AnglePanel() {
        try {
            name = STRINGS[2];
            category = STRINGS[2];
            description = STRINGS[1];
            enabled = true;
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public String getTitle() {
        return STRINGS[0];
    }

    public void onChange(Object source, Object info) {
    }

    public void onChanged(Object source) {
        try {
            saveSettings(true);
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Reads the live slider values, so createPanel must have run first; otherwise the null slider
     * raises an exception that is caught and logged, and nothing is stored. Passing false stores
     * the values without firing.
     */
    protected void saveSettings(boolean notify) {
        try {
            Prefs.putDouble(STRINGS[5], inclinationSpinner.getValue());
            Prefs.putDouble(STRINGS[7], azimuthSpinner.getValue());

            if (notify) {
                fire(this, STRINGS[8]);
            }
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void itemStateChanged(ItemEvent e) {
        try {
            saveSettings(true);
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public void actionPerformed(ActionEvent ev) {
        try {
            saveSettings(true);
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void saveSettings() {
        try {
            // Before createPanel there are no sliders to read, so this returns without touching
            // Prefs.
            if (container == null) {
                return;
            }

            saveSettings(false);
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public boolean isEnabled() {
        return true;
    }

    public JComponent createPanel() throws Exception {
        try {

            // Built only on the first call; later calls return the same container, and the sliders
            // keep their current values.
            if (container == null) {

                container = new BoxPanel(Orientation.Vertical, 0, null);

                // These defaults, 0.0 and 45.0, match the ones in process, so the sliders and the
                // computer agree even when nothing has been saved yet.
                double sv = Prefs.getDouble(STRINGS[5], 0.0);
                double sv2 = Prefs.getDouble(STRINGS[7], 45.0);

                inclinationSpinner = new SliderControl(
                    this,
                    null,
                    STRINGS[6],
                    0,
                    sv,
                    0.0,
                    360.0);

                inclinationSpinner.setReversed(false);

                azimuthSpinner = new SliderControl(
                    this,
                    null,
                    STRINGS[6],
                    0,
                    sv2,
                    0.0,
                    180.0);

                azimuthSpinner.setReversed(true);

                // Both go in at index 0, so the second slider added (azimuthSpinner) ends up above
                // inclinationSpinner.
                container.add(inclinationSpinner, 0);
                container.add(azimuthSpinner, 0);

                container.setSpacing(10);

                FontScaler.scaleFonts(container, -2, null, true);
            }

            return container;
        }
        catch (Exception e) {
            ErrorLogger.log(e);
            // The exception is logged and then rethrown, so the caller still sees that the panel
            // could not be built.
            throw e;
        }
    }

    protected void process(DataSet2 ds) throws Exception {
        boolean active = ModeFlags.active;
        try {
            dataSet = ds;

            // Converts degrees to radians; for example, the default 45 becomes π/4 ≈ 0.785.
            double vt = (Math.PI * Prefs.getDouble(STRINGS[5], 0.0)) / 180;
            double vs = (Math.PI * Prefs.getDouble(STRINGS[7], 45.0)) / 180;

            curveComputer.update(vt, vs, true);

            dataSet.attachComputer(curveComputer);
        }
        catch (Exception e) {
            // A failure is not propagated: the parameter is marked invalid and carries the
            // exception text instead.
            ErrorLogger.log(e);
            valid = false;
            errorMessage = e.getMessage();
        }

        if (AppContext.ready) {
            ModeFlags.active = !active;
        }
    }

    public int getKind() {
        return 1;
    }

    /**
     * Only output index 0 exists; any other index reports no data.
     */
    public boolean hasData(int idx) throws Exception {
        if (idx == 0) {
            return dataSet != null;
        }

        return false;
    }

    public String getLabel(int idx) throws Exception {
        if (idx == 0) {
            return STRINGS[4];
        }

        return STRINGS[3];
    }

    public DataSet2 getDataSet(int idx) throws Exception {
        if (idx == 0) {
            return dataSet;
        }

        return null;
    }
}
