/*
 * Scores each row's spectrum with a curve evaluation at a position derived from a stored limit,
 * writes the score into a new column, and, when enabled, flags rows whose score exceeds a stored
 * threshold. It then runs the analyzer and ORs both kinds of row flag into an existing boolean
 * column. All settings live in Prefs under keys from the string table built in the static block.
 * The options panel built by createPanel writes them back through saveSettings, which fires an
 * update event. process keeps the last data set for getDataSet and hasData, and errors are logged
 * and mark the step invalid with the exception message.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Configurable step that scores data rows and flags them.
 */
public class CalibrationPanel extends AbstractParameter implements Configurable, ActionListener {

    /**
     * The curve fitter.
     */
    protected Bundle curveFitter;

    /**
     * The currentdata.
     */
    protected DataSet2 currentData;

    /**
     * The spectrum values.
     */
    protected float[] samples;

    /**
     * The options panel.
     */
    protected BoxPanel optionsPanel;

    /**
     * The masslimit slider control.
     */
    protected SliderControl slider;

    /**
     * The expression one check box.
     */
    protected JCheckBox firstCheck;

    /**
     * The expression one text field.
     */
    protected JTextField firstField;

    /**
     * The expression two check box.
     */
    protected JCheckBox secondCheck;

    /**
     * The expression two text field.
     */
    protected JTextField secondField;

    /**
     * The analyzer.
     */
    protected Analyzer analyzer = new Analyzer();

    /**
     * The update count.
     */
    public static int updateCount;

    /**
     * Creates a new CalibrationPanel.
     */
    public CalibrationPanel() {
        super();

        // The fitter is created once and reused for every row of every process call; samples stays
        // null until the first spectrum is seen, so its size follows the data.
        curveFitter = new Bundle();
        currentData = null;
        samples = null;

        try {
            // Slots are read from the static table, which is fully built before any constructor
            // runs; on failure the exception is logged and the object is still created.
            name = lookupStrings[3];
            description = lookupStrings[4];
            category = lookupStrings[2];
            hasOptions = true;
        }
        catch (Exception exp) {
            ErrorLogger.log(exp);
        }
    }

    /**
     * Analyze the data set.
     * @param set the data set
     * @exception Exception if an error occurs
     */
    protected void process(DataSet2 set) throws Exception {
        // Snapshot of the shared static counter, taken before any row is touched and compared in
        // both row loops below.
        final int count1 = updateCount;

        // Runs exactly once: every path through the body ends in a return, and exceptions are
        // caught inside it.
        do {
            try {
                // Stored before any validation, so getDataSet and hasData report this set even
                // when the run ends invalid.
                currentData = set;

                // Limit, threshold and score enable are read with defaults 100.0, 10.0 and true;
                // the setters and saveSettings write these same keys.
                final double massLimit = Prefs.getDouble(lookupStrings[10], 100.0);
                final double massDeviation = Prefs.getDouble(lookupStrings[7], 10.0);
                final boolean firstEnabled = Prefs.getBoolean(lookupStrings[1], true);

                // A limit whose magnitude is below 4.0, for example 3.5 or -2.0, stops the run
                // before any column is added, so the set is left unchanged.
                if (Math.abs(massLimit) < 4.0) {
                    valid = false;
                    errorMessage = lookupStrings[6];
                    return;
                }

                // Slot of the new score column, used for every row below.
                final int scoreSlot = set.getSchema()
                    .addColumn(lookupStrings[8], lookupStrings[11], ValueType.Double);

                for (int index = 0; index < set.size(); ++index) {
                    final DataRow row = set.getRow(index);

                    // Rows without a spectrum get no score and keep whatever scoreFlag they
                    // already had.
                    if (row.hasSpectrum()) {
                        final ClipSpectrum spectrum = row.getSpectrum();

                        // Allocates the shared buffer on the first spectrum: the first pass
                        // creates it and the next pass finds it non-null and breaks out.
                        do {
                            try {
                                if (samples != null) {
                                    break;
                                }

                                samples = new float[spectrum.size()];
                            }
                            catch (Exception exp) {
                                throw exp;
                            }
                        }
                        while (true);

                        // Runs once; it reallocates only when this spectrum's length differs, so
                        // consecutive rows of equal size reuse one array.
                        do {
                            try {
                                if (samples.length != spectrum.size()) {
                                    samples = new float[spectrum.size()];
                                }
                            }
                            catch (Exception exp) {
                                throw exp;
                            }

                            break;
                        }
                        while (true);

                        // The buffer length now equals the spectrum size, so copyTo fills it
                        // exactly before evaluation.
                        spectrum.copyTo(samples);

                        // Converts the limit to a sample index by dividing by the spectrum step
                        // and truncating toward zero: a limit of 100.0 with step 0.5 gives index
                        // 200, and with step 0.3 gives 333.
                        final int index1 = (int)(massLimit / spectrum.getStep());
                        // The fitter result is scaled by 100 as a float; a result of 0.125 gives a
                        // score of 12.5.
                        final float score = 100.0F * curveFitter.evaluate(samples, index1);

                        try {
                            row.values().setDouble(scoreSlot, score);
                            // Cleared first so a flag left from an earlier run cannot survive when
                            // the score no longer exceeds the threshold.
                            row.scoreFlag = false;

                            if (firstEnabled) {
                                // Strictly greater: with the default threshold 10.0, a score of
                                // exactly 10.0 stays unflagged and 10.5 is flagged.
                                if (score > massDeviation) {
                                    try {
                                        row.scoreFlag = true;
                                    }
                                    catch(Exception innerEx) {
                                        throw innerEx;
                                    }
                                }
                            }
                        }
                        catch (Exception exp) {
                            throw exp;
                        }
                    }

                    if (count1 != 0)
                        break;
                }

                // Analyzer settings are read after scoring, with defaults 150.0 and true.
                final double foldDiff = Prefs.getDouble(lookupStrings[5], 150.0);
                final boolean massCheck = Prefs.getBoolean(lookupStrings[0], true);
                // Called before the merge pass, which reads each row's analyzerFlag.
                analyzer.process(set, massCheck, foldDiff);

                // The merge runs only when the schema already holds this boolean column; without
                // it the flags stay on the row objects only.
                if (set.getSchema().hasColumn(lookupStrings[8], lookupStrings[9])) {
                    final int index2 = set.getSchema()
                        .indexOf(lookupStrings[8], lookupStrings[9]);

                    for (int index3 = 0; index3 < set.size(); ++index3) {
                        final DataRow row1 = set.getRow(index3);
                        // Starts from the column's current value, so the merge can turn false into
                        // true but never clears a row that is already marked.
                        boolean b1 = row1.values().getBoolean(index2);

                        try {
                            if (firstEnabled) {
                                // Each OR applies only when its check is enabled; for example an
                                // existing false with scoreFlag true gives true whatever massCheck
                                // is.
                                b1 = b1 || row1.scoreFlag;
                            }

                            if (massCheck) {
                                b1 = b1 || row1.analyzerFlag;
                            }

                            row1.values().setBoolean(index2, b1);
                        }
                        catch (Exception exp) {
                            throw exp;
                        }

                        if (count1 != 0)
                            break;
                    }
                }
            }
            catch (Exception exp) {
                // Any exception in the run ends here: it is logged, the step is marked invalid and
                // the message is kept; scores written before the failure stay in the set.
                ErrorLogger.log(exp);
                valid = false;
                errorMessage = exp.getMessage();
            }

            // The shared counter advances only in debug mode and only after a run reaches this
            // point, which the early return for a small limit skips.
            if (AppContext.debugMode) {
                updateCount++;
            }

            return;
        }
        while (true);
    }

    /**
     * Answers the value of the getdata property.
     * @return the property value
     */
    @Override
    public DataSet2 getDataSet(int index) throws Exception {
        // Only index 0 is served, returning the last set passed to process, or null before any
        // run; every other index gives null.
        try {
            if (index == 0) {
                return currentData;
            }
        }
        catch (Exception ex) {
            throw ex;
        }
        return null;
    }

    /**
     * Answers the value of the gettitle property.
     * @return the title
     */
    @Override
    public String getTitle() {
        // Title comes from table slot 14.
        return lookupStrings[14];
    }

    /**
     * Action handler.
     * @param event the action event
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        // Any control event saves every setting and fires an update; failures are logged rather
        // than passed back to the Swing caller.
        try {
            saveSettings(true);
        }
        catch(Exception exp) {
            ErrorLogger.log(exp);
        }
    }

    /**
     * Do a refresh.
     * @param obj an obj
     */
    public void onChanged(Object obj) {
        // Same path as actionPerformed: save all settings, then fire the update event.
        try {
            saveSettings(true);
        }
        catch(Exception exp) {
            ErrorLogger.log(exp);
        }
    }

    /**
     * Save the settings.
     * @param invokeUpdate true to invoke update
     */
    protected void saveSettings(boolean invokeUpdate) {
        // Requires createPanel to have run, since every control is read here.
        try {
            double d1;

            // Each control goes to the key process reads: slider to the limit, first field to the
            // threshold, the check boxes to the two enable keys, the second field to the analyzer
            // value.
            Prefs.putDouble(lookupStrings[10], slider.getValue());
            // d1 holds the first field's parsed value until it is stored, then is reused for the
            // second field.
            d1 = SwingUtils.parseDoubleFieldClamped(firstField, 10.0, 0.01, 100.0);
            Prefs.putDouble(lookupStrings[7], d1);
            Prefs.putBoolean(lookupStrings[1], firstCheck.isSelected());
            Prefs.putBoolean(lookupStrings[0], secondCheck.isSelected());
            d1 = SwingUtils.parseDoubleFieldClamped(secondField, 100.0, 10.0, 3000.0);

            // Runs once; the event fires only after every Prefs write, so listeners see the
            // complete new settings.
            do {
                try {
                    Prefs.putDouble(lookupStrings[5],d1);

                    if (invokeUpdate) {
                        // Fires event slot 22 with this object as the source.
                        fire(this, lookupStrings[22]);
                    }
                }
                catch (Exception exp) {
                    throw exp;
                }

                break;
            }
            while (true);
        }
        catch (Exception exp) {
            ErrorLogger.log(exp);
        }
    }

    /**
     * Refresh the settings.
     */
    @Override
    public void saveSettings() {
        try {
            // Before createPanel the controls are null, so saving is skipped instead of logging a
            // failure inside saveSettings(boolean).
            if (optionsPanel == null) {
                return;
            }

            do {
                try {
                    // Saves without firing an update event.
                    saveSettings(false);
                }
                catch (Exception exp) {
                    throw exp;
                }

                break;
            }
            while (true);
        }
        catch (Exception exp) {
            ErrorLogger.log(exp);
        }
    }

    /**
     * Answers the value of the getmode property.
     * @return the property value
     */
    public int getKind() {
        return 1;
    }

    /**
     * Answers the value of the issupported property.
     * @return the property value
     */
    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * Answers the value of the createpanel property.
     * @return the property value
     * @exception Exception if an error occurs
     */
    @Override
    public JComponent createPanel() throws Exception {
        try {
            double v1;

            // Builds the controls only once; later calls return the same panel, so Prefs are read
            // only on the first call.
            if (optionsPanel == null) {
                optionsPanel = new BoxPanel(Orientation.Vertical, 0, null);
                // Each control is seeded from the same Prefs key that saveSettings writes back.
                v1 = Prefs.getDouble(lookupStrings[10], 100.0);
                slider = new SliderControl(this, null, lookupStrings[16], 0, v1, 12.0, 2000.0);
                slider.setLabelVisible(false);
                FontScaler.scaleFonts(slider, -1, null, true);
                optionsPanel.addComponent(slider, 0);
                BoxPanel boxPanel = optionsPanel.addBox(0, lookupStrings[18], 0);
                boolean chkFlag = Prefs.getBoolean(lookupStrings[1], true);
                firstCheck = new JCheckBox(lookupStrings[17]);
                firstCheck.setSelected(chkFlag);
                // Toggling this box runs actionPerformed, which saves everything and fires an
                // update.
                firstCheck.addActionListener(this);
                boxPanel.addComponent(firstCheck, 0);
                v1 = Prefs.getDouble(lookupStrings[7], 20.0);
                firstField = boxPanel.addTextField(lookupStrings[20], Double.toString(v1), this);
                boxPanel = optionsPanel.addBox(0, lookupStrings[19], 0);
                chkFlag = Prefs.getBoolean(lookupStrings[0], true);
                secondCheck = new JCheckBox(lookupStrings[21]);
                secondCheck.setSelected(chkFlag);
                secondCheck.addActionListener(this);
                boxPanel.addComponent(secondCheck, 0);
                v1 = Prefs.getDouble(lookupStrings[5], 150.0);
                secondField = boxPanel.addTextField(lookupStrings[15], Double.toString(v1), this);
                secondField.addActionListener(this);
                optionsPanel.addSpacing(10);
            }

            return optionsPanel;
        }
        catch (Exception exp) {
            ErrorLogger.log(exp);
            // The error is logged here and still passed to the caller.
            throw exp;
        }
    }

    /**
     * Set the cutoff property.
     * @param cutoff new cutoff
     */
    public void setCutoff(double cutoff) {
        try {
            // Writes the limit key directly with no update event; the value takes effect on the
            // next process call and is not pushed into an existing slider.
            Prefs.putDouble(lookupStrings[10], cutoff);
        }
        catch(Exception exp) {
            ErrorLogger.log(exp);
        }
    }

    /**
     * Set the window property.
     * @param window new window
     */
    public void setWindow(double window) {
        try {
            // Threshold key used by the strict score comparison in process.
            Prefs.putDouble(lookupStrings[7], window);
        }
        catch(Exception exp) {
            ErrorLogger.log(exp);
        }
    }

    /**
     * Set the firstenabled property.
     * @param value value to set
     */
    public void setFirstEnabled(boolean value) {
        try {
            // Controls both setting scoreFlag and OR-ing it into the boolean column.
            Prefs.putBoolean(lookupStrings[1], value);
        }
        catch(Exception exp) {
            ErrorLogger.log(exp);
        }
    }

    /**
     * Set the secondenabled property.
     * @param value value to set
     */
    public void setSecondEnabled(boolean value) {
        try {
            // Controls the analyzerFlag merge, and the same value is passed to the analyzer.
            Prefs.putBoolean(lookupStrings[0], value);
        }
        catch(Exception exp) {
            ErrorLogger.log(exp);
        }
    }

    /**
     * Does a data set have any data.
     * @param index the index to test
     * @return true if index is 0 and a data set is present
     */
    public boolean hasData(int index) throws Exception {
        try {
            // Only index 0 can hold data.
            if (index != 0) {
                return false;
            }

            do {
                try {
                    // True once process has stored a set, even one whose run ended invalid.
                    return currentData != null;
                }
                catch (Exception exp) {
                    throw exp;
                }
            }
            while (true);
        }
        catch (Exception exp) {
            throw exp;
        }
    }

    /**
     * Answers the value of the getlabel property.
     * @param index index
     * @return the property value
     */
    public String getLabel(int index) throws Exception {
        // Index 0 gets slot 12; any other index, negative ones included, breaks out and gets slot
        // 13.
        do {
            try {
                if (index != 0)
                    break;
            }
            catch (Exception exp) {
                throw exp;
            }

            return lookupStrings[12];
        }
        while (true);

        return lookupStrings[13];
    }

    /**
     * String table, decoded by XOR with a five-value key.
     */
    private static final String[] lookupStrings;
    static {
        // Twenty-three slots, each filled by one pass of the loop below.
        String[] t = new String[23];
        String key = "";
        String[] target = t;
        int index = 0;
        // Starting at -1 sends the first pass to the default branch, which fills slot 0.
        int shiftKey = -1;
        while (true) {
            int sk = shiftKey;
            char[] chars = key.toCharArray();
            int length = chars.length;
            char[] work = chars;
            // Each character is XORed with a mask chosen by its position modulo 5; position 6
            // gives 6 % 5 = 1 and so uses 44.
            for (int pos = 0;(length = length) > pos; pos++) {
                char[] buffer = work;
                int at = pos;
                char ch = buffer[at];
                int mask;
                switch (pos % 5) {
                    case 0: mask = 79;
                        break;
                    case 1: mask = 44;
                        break;
                    case 2: mask = 77;
                        break;
                    case 3: mask = 83;
                        break;
                    default: mask = 85;
                        break;
                }
                buffer[at] = ((char)(ch ^ mask));
            }
            // The result is interned, so equal entries share one String instance.
            String decoded = new String(work).intern();
            int decodedLength = length;
            // Case k stores the current slot, then targets slot k + 2 with shiftKey k + 1, so
            // slots fill in order from 0 to 22.
            switch (sk) {
                case 0:
                    target[index] = decoded;
                    target = t;
                    index = 2;
                    key = "";
                    shiftKey = 1;
                    continue;
                case 1:
                    target[index] = decoded;
                    target = t;
                    index = 3;
                    key = "";
                    shiftKey = 2;
                    continue;
                case 2:
                    target[index] = decoded;
                    target = t;
                    index = 4;
                    key = "";
                    shiftKey = 3;
                    continue;
                case 3:
                    target[index] = decoded;
                    target = t;
                    index = 5;
                    key = "";
                    shiftKey = 4;
                    continue;
                case 4:
                    target[index] = decoded;
                    target = t;
                    index = 6;
                    key = "";
                    shiftKey = 5;
                    continue;
                case 5:
                    target[index] = decoded;
                    target = t;
                    index = 7;
                    key = "";
                    shiftKey = 6;
                    continue;
                case 6:
                    target[index] = decoded;
                    target = t;
                    index = 8;
                    key = "";
                    shiftKey = 7;
                    continue;
                case 7:
                    target[index] = decoded;
                    target = t;
                    index = 9;
                    key = "";
                    shiftKey = 8;
                    continue;
                case 8:
                    target[index] = decoded;
                    target = t;
                    index = 10;
                    key = "";
                    shiftKey = 9;
                    continue;
                case 9:
                    target[index] = decoded;
                    target = t;
                    index = 11;
                    key = "";
                    shiftKey = 10;
                    continue;
                case 10:
                    target[index] = decoded;
                    target = t;
                    index = 12;
                    key = "";
                    shiftKey = 11;
                    continue;
                case 11:
                    target[index] = decoded;
                    target = t;
                    index = 13;
                    key = "";
                    shiftKey = 12;
                    continue;
                case 12:
                    target[index] = decoded;
                    target = t;
                    index = 14;
                    key = "";
                    shiftKey = 13;
                    continue;
                case 13:
                    target[index] = decoded;
                    target = t;
                    index = 15;
                    key = "";
                    shiftKey = 14;
                    continue;
                case 14:
                    target[index] = decoded;
                    target = t;
                    index = 16;
                    key = "";
                    shiftKey = 15;
                    continue;
                case 15:
                    target[index] = decoded;
                    target = t;
                    index = 17;
                    key = "";
                    shiftKey = 16;
                    continue;
                case 16:
                    target[index] = decoded;
                    target = t;
                    index = 18;
                    key = "";
                    shiftKey = 17;
                    continue;
                case 17:
                    target[index] = decoded;
                    target = t;
                    index = 19;
                    key = "";
                    shiftKey = 18;
                    continue;
                case 18:
                    target[index] = decoded;
                    target = t;
                    index = 20;
                    key = "";
                    shiftKey = 19;
                    continue;
                case 19:
                    target[index] = decoded;
                    target = t;
                    index = 21;
                    key = "";
                    shiftKey = 20;
                    continue;
                case 20:
                    target[index] = decoded;
                    target = t;
                    index = 22;
                    key = "";
                    shiftKey = 21;
                    continue;
                case 21:
                    target[index] = decoded;
                    // The final field is assigned only here, after slot 22 is filled; the break
                    // below then leaves the while loop.
                    lookupStrings = t;
                    break;
                // First pass only: stores slot 0 and moves to slot 1 with shiftKey 0.
                default:
                    target[index] = decoded;
                    target = t;
                    index = 1;
                    key = "";
                    shiftKey = 0;
                    continue;
            }
            break;
        }
    }
}
