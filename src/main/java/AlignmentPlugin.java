/*
 * Resamples and smooths the spectra of a data set's rows, group by group, using settings held in
 * Prefs. createPanel builds a three-tab Swing form once, and every edit to it goes through
 * saveSettings, which clamps the field values, writes them to Prefs and fires an event. process
 * reads those Prefs back into searchRange, maxShift and alignShift, groups the data, and for each
 * group of five or more rows calls computeSpectra and then smoothSpectra. Those two share the
 * channels list of ViewNode objects by row index, so computeSpectra must run first to create the
 * nodes and set their dirty flags and transforms. Every caption, preference key and event name is
 * an entry of the labels table built in the static initializer.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class AlignmentPlugin extends AbstractParameter implements Configurable, ActionListener, ItemListener  
{

    /**
     * Prepared with the whole data set in computeSpectra, but only when weighting is switched on.
     */
    Normalizer normalizer = new Normalizer();
    /**
     * Its score of a row's work buffer, scaled by 100, becomes each node's scaleX in
     * computeSpectra.
     */
    protected Bundle scorer = new Bundle();
    /**
     * One view node per row index, reused across groups, so it grows to the size of the largest
     * group processed and later groups overwrite the nodes of earlier ones.
     */
    protected ArrayList<ViewNode> channels = new ArrayList<ViewNode>();
    /**
     * Set by process and returned for track index 0; it stays null until process has run.
     */
    protected DataSet2 track = null;
    protected float[] window = null;
    protected JTabbedPane tabs;
    protected JTextField rangeField;
    protected JTextField spanField;
    protected JCheckBox alignShiftCheck;
    protected JComboBox<String> sizeCombo;
    protected JCheckBox loudnessCheck;
    protected JTextField windowField;
    protected JTextField thresholdField;
    protected JCheckBox weightCheck;
    /**
     * Spacing between the samples each node's matrix holds across the search range.
     */
    protected float binWidth = 4f;
    /**
     * Starts at 200, but process replaces it from Prefs with a default of 300 before any spectra
     * are computed.
     */
    protected float searchRange = 200f;
    /**
     * Starts at 60, but process replaces it from Prefs with a default of 50.
     */
    protected float maxShift = 60f;
    /**
     * When true, smoothSpectra shifts each neighbour by findBestShift before adding it in.
     */
    protected boolean alignShift = false;
    // Work buffers
    protected float[] workBuffer = new float[20];
    /**
     * Indexed by fixed positions throughout the class, so reordering or resizing the table built
     * below changes every caption and preference key.
     */
    private static final String[] labels;

    static {
        // Sized for 38 entries; the phase chain below fills indices 0 to 37 in order.
        String[] decoded = new String[38];
        String[] st = decoded;
        int idx = 0;
        String cur = "";
        int phase = -1;
        // Each pass decodes the current string, stores it at idx, then chooses the next index and
        // source string by phase; the labeled break is the only exit.
        outer:
        while (true) {
            char[] chars = cur.toCharArray();
            int len = chars.length;
            int i = 0;
            while (len > i) {
                int key;
                // The key repeats every five characters, so a character's key depends only on its
                // position modulo 5.
                switch (i % 5) {
                    case 0:
                        key = 33;
                        break;
                    case 1:
                        key = 30;
                        break;
                    case 2:
                        key = 61;
                        break;
                    case 3:
                        key = 23;
                        break;
                    default:
                        key = 4;
                        break;
                }
                // Applying the same XOR a second time gives back the original character.
                chars[i] = (char) (chars[i] ^ key);
                i++;
                len = chars.length;
            }
            String r = new String(chars).intern();
            // Phase starts at -1, so the first pass takes the default branch and fills index 0;
            // each later phase n fills index n + 1.
            switch (phase) {
                case 0:
                    st[idx] = r;
                    st = decoded;
                    idx = 2;
                    cur = "";
                    phase = 1;
                    break;
                case 1:
                    st[idx] = r;
                    st = decoded;
                    idx = 3;
                    cur = "";
                    phase = 2;
                    break;
                case 2:
                    st[idx] = r;
                    st = decoded;
                    idx = 4;
                    cur = "";
                    phase = 3;
                    break;
                case 3:
                    st[idx] = r;
                    st = decoded;
                    idx = 5;
                    cur = "";
                    phase = 4;
                    break;
                case 4:
                    st[idx] = r;
                    st = decoded;
                    idx = 6;
                    cur = "";
                    phase = 5;
                    break;
                case 5:
                    st[idx] = r;
                    st = decoded;
                    idx = 7;
                    cur = "";
                    phase = 6;
                    break;
                case 6:
                    st[idx] = r;
                    st = decoded;
                    idx = 8;
                    cur = "";
                    phase = 7;
                    break;
                case 7:
                    st[idx] = r;
                    st = decoded;
                    idx = 9;
                    cur = "";
                    phase = 8;
                    break;
                case 8:
                    st[idx] = r;
                    st = decoded;
                    idx = 10;
                    cur = "";
                    phase = 9;
                    break;
                case 9:
                    st[idx] = r;
                    st = decoded;
                    idx = 11;
                    cur = "";
                    phase = 10;
                    break;
                case 10:
                    st[idx] = r;
                    st = decoded;
                    idx = 12;
                    cur = "";
                    phase = 11;
                    break;
                case 11:
                    st[idx] = r;
                    st = decoded;
                    idx = 13;
                    cur = "";
                    phase = 12;
                    break;
                case 12:
                    st[idx] = r;
                    st = decoded;
                    idx = 14;
                    cur = "";
                    phase = 13;
                    break;
                case 13:
                    st[idx] = r;
                    st = decoded;
                    idx = 15;
                    cur = "";
                    phase = 14;
                    break;
                case 14:
                    st[idx] = r;
                    st = decoded;
                    idx = 16;
                    cur = "";
                    phase = 15;
                    break;
                case 15:
                    st[idx] = r;
                    st = decoded;
                    idx = 17;
                    cur = "";
                    phase = 16;
                    break;
                case 16:
                    st[idx] = r;
                    st = decoded;
                    idx = 18;
                    cur = "";
                    phase = 17;
                    break;
                case 17:
                    st[idx] = r;
                    st = decoded;
                    idx = 19;
                    cur = "";
                    phase = 18;
                    break;
                case 18:
                    st[idx] = r;
                    st = decoded;
                    idx = 20;
                    cur = "";
                    phase = 19;
                    break;
                case 19:
                    st[idx] = r;
                    st = decoded;
                    idx = 21;
                    cur = "";
                    phase = 20;
                    break;
                case 20:
                    st[idx] = r;
                    st = decoded;
                    idx = 22;
                    cur = "";
                    phase = 21;
                    break;
                case 21:
                    st[idx] = r;
                    st = decoded;
                    idx = 23;
                    cur = "";
                    phase = 22;
                    break;
                case 22:
                    st[idx] = r;
                    st = decoded;
                    idx = 24;
                    cur = "";
                    phase = 23;
                    break;
                case 23:
                    st[idx] = r;
                    st = decoded;
                    idx = 25;
                    cur = "";
                    phase = 24;
                    break;
                case 24:
                    st[idx] = r;
                    st = decoded;
                    idx = 26;
                    cur = "";
                    phase = 25;
                    break;
                case 25:
                    st[idx] = r;
                    st = decoded;
                    idx = 27;
                    cur = "";
                    phase = 26;
                    break;
                case 26:
                    st[idx] = r;
                    st = decoded;
                    idx = 28;
                    cur = "";
                    phase = 27;
                    break;
                case 27:
                    st[idx] = r;
                    st = decoded;
                    idx = 29;
                    cur = "";
                    phase = 28;
                    break;
                case 28:
                    st[idx] = r;
                    st = decoded;
                    idx = 30;
                    cur = "";
                    phase = 29;
                    break;
                case 29:
                    st[idx] = r;
                    st = decoded;
                    idx = 31;
                    cur = "";
                    phase = 30;
                    break;
                case 30:
                    st[idx] = r;
                    st = decoded;
                    idx = 32;
                    cur = "";
                    phase = 31;
                    break;
                case 31:
                    st[idx] = r;
                    st = decoded;
                    idx = 33;
                    cur = "";
                    phase = 32;
                    break;
                case 32:
                    st[idx] = r;
                    st = decoded;
                    idx = 34;
                    cur = "";
                    phase = 33;
                    break;
                case 33:
                    st[idx] = r;
                    st = decoded;
                    idx = 35;
                    cur = "";
                    phase = 34;
                    break;
                case 34:
                    st[idx] = r;
                    st = decoded;
                    idx = 36;
                    cur = "";
                    phase = 35;
                    break;
                case 35:
                    st[idx] = r;
                    st = decoded;
                    idx = 37;
                    cur = "";
                    phase = 36;
                    break;
                case 36:
                    st[idx] = r;
                    // The field is assigned only here, after the last entry is stored, so it never
                    // refers to a partly filled table.
                    labels = decoded;
                    break outer;
                // Taken only on the first pass, when phase is still -1.
                default:
                    st[idx] = r;
                    st = decoded;
                    idx = 1;
                    cur = "";
                    phase = 0;
                    break;
            }
        }
    }

    public AlignmentPlugin() 
    {
        try {
            // These fields come from AbstractParameter; any exception is logged and leaves the
            // object constructed.
            hasOptions = true;
            description = labels[29];
            category = labels[28];
            name = labels[27];
            enabled = true;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public String getTitle() 
    {
        return labels[33];
    }

    /**
     * Saves the form and fires the change event, like the Swing listener methods below.
     */
    public void onChanged(Object view) 
    {
        try {
            saveSettings(true);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void saveSettings() 
    {
        try {
            // The form fields exist only once createPanel has run; without this check
            // saveSettings(false) would fail on a null combo box and only log the error.
            if (tabs == null) {
                return;
            }
            // Passing false stores the values without firing the change event.
            saveSettings(false);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public boolean isEnabled() 
    {
        return true;
    }

    @Override
    public JComponent createPanel() throws Exception 
    {
        try {
            // The panel is built once and cached, so later calls return the same tabs with the
            // listeners already attached.
            if (tabs == null) {
                tabs = new JTabbedPane();

                // The returned width is not used.
                AppContext.getInstance().getPanelWidth();
                JLabel info;
                BoxPanel p;
                BoxPanel section;

                info = new JLabel(labels[6]);
                info.setForeground(Color.blue);
                info.setBorder(BorderFactory.createRaisedBevelBorder());
                p = BoxPanel.create(0, null);
                p.add(info, 0);

                // Defaults to a size of 3, the smallest choice in the combo box.
                int spectrumSize = Prefs.getInt(labels[24], 3);
                // Converts an odd size back to its combo index: size 3 gives 3/2 - 1 = 0 and size
                // 21 gives 10 - 1 = 9, the inverse of the 3 + 2 * index used when saving.
                int sizeIndex = spectrumSize / 2 - 1; // Map to range index

                section = p.addBox(Orientation.Vertical, 0, labels[7], 0);
                sizeCombo = new JComboBox<String>();
                // Builds ten choices with sizes 3, 5, ... 21; item i shows the size 1 + 2i
                // together with i.
                for (int i = 1; i < 11; i++) {
                    String ds = String.format(labels[18], 1 + 2 * i, i);
                    sizeCombo.addItem(ds);
                }
                sizeCombo.setSelectedIndex(sizeIndex);
                // The listener is added after the initial selection, so setting that selection
                // fires no save.
                sizeCombo.addItemListener(this);
                section.add(sizeCombo, 0);

                p.addFiller(10);
                tabs.addTab(labels[13], p);

                p = BoxPanel.create(0, null);
                section = p.addBox(Orientation.Vertical, 0, labels[15], 0);

                double minThresholdVal = 0.01;
                double maxThresholdVal = 1.0;
                // The stored threshold is clamped to 0.01..1.0 for display, defaulting to 0.03.
                double thresholdVal = Math.min(maxThresholdVal, Math.max(minThresholdVal, Prefs.getDouble(labels[2], 0.03)));
                thresholdField = new JTextField(Double.toString(thresholdVal));
                thresholdField.addActionListener(this);

                int minWindowVal = 5;
                int maxWindowVal = 500;
                // The stored window is clamped to 5..500 here, while saveSettings clamps the typed
                // value to 10..1000.
                int windowVal = Math.min(maxWindowVal, Math.max(minWindowVal, Prefs.getInt(labels[17], 20)));
                windowField = new JTextField(Integer.toString(windowVal));
                windowField.addActionListener(this);

                // Checkboxes
                loudnessCheck = new JCheckBox(labels[12]);
                loudnessCheck.addActionListener(this);
                boolean loudnessVal = Prefs.getBoolean(labels[20], false);
                loudnessCheck.setSelected(loudnessVal);
                section.add(loudnessCheck, 0);

                section.addSpacing(10);
                section.add(new JLabel(labels[22]), 0);
                section.add(windowField, 0);
                section.addSpacing(10);
                section.add(new JLabel(labels[19]), 0);
                section.add(thresholdField, 0);

                section = p.addBox(Orientation.Vertical, 0, labels[5], 0);
                weightCheck = new JCheckBox(labels[9]);
                weightCheck.addActionListener(this);
                boolean weightVal = Prefs.getBoolean(labels[4], false);
                weightCheck.setSelected(weightVal);
                section.add(weightCheck, 0);

                p.addFiller(10);
                tabs.addTab(labels[20], p);

                // The span field shows the value stored under labels[14], which process reads as
                // maxShift, and the range field shows labels[10], read as searchRange.
                double maxShiftVal = 60;
                maxShiftVal = Prefs.getDouble(labels[14], maxShiftVal);
                double searchRangeVal = 300;
                searchRangeVal = Prefs.getDouble(labels[10], searchRangeVal);
                spanField = new JTextField(Double.toString(maxShiftVal));
                spanField.addActionListener(this);
                rangeField = new JTextField(Double.toString(searchRangeVal));
                rangeField.addActionListener(this);

                p = BoxPanel.create(0, null);
                info = new JLabel(labels[23]);
                info.setForeground(Color.red);
                info.setBorder(BorderFactory.createRaisedBevelBorder());
                p.add(info, 0);

                alignShiftCheck = new JCheckBox(labels[16]);
                alignShiftCheck.addActionListener(this);
                boolean alignShiftVal = Prefs.getBoolean(labels[11], false);
                alignShiftCheck.setSelected(alignShiftVal);
                p.add(alignShiftCheck, 0);

                GridBuilder gp = p.addGrid(3, 0);
                gp.addRow(0, new JLabel(labels[8]), rangeField);
                gp.addRow(1, new JLabel(labels[3]), spanField);

                p.addFiller(10);
                tabs.addTab(labels[21], p);

                // Apply font scaling
                FontScaler.scaleFonts(tabs, -2, null, true);
            }
            return tabs;
        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }
    }

    /**
     * Reads every form control, clamps the text fields to fixed ranges, writes all values to
     * Prefs, and fires the labels[32] event only when analyze is true; it assumes createPanel has
     * already built the controls.
     */
    protected void saveSettings(boolean analyze) 
    {
        try {

            int idx = sizeCombo.getSelectedIndex();
            // Inverse of the mapping in createPanel: index 0 gives 3 and index 9 gives 21.
            int sizeVal = 3 + 2 * idx;
            Prefs.putInt(labels[24], sizeVal);
            boolean loudnessVal = loudnessCheck.isSelected();
            Prefs.putBoolean(labels[20], loudnessVal);
            double thresholdVal = 0.03;
            // Clamped to 0.01..1.0, with 0.03 as the fallback value.
            thresholdVal = SwingUtils.parseDoubleFieldClamped(thresholdField, thresholdVal, 0.01, 1.0);
            Prefs.putDouble(labels[2], thresholdVal);
            int windowVal = 20;
            // Clamped to 10..1000, with 20 as the fallback value.
            windowVal = SwingUtils.parseIntFieldClamped(windowField, windowVal, 10, 1000);
            Prefs.putInt(labels[17], windowVal);
            boolean weightVal = weightCheck.isSelected();
            Prefs.putBoolean(labels[4], weightVal);
            double maxShiftVal = 300;
            // The range field is clamped to 50..500 and stored under labels[10], which process
            // loads into searchRange.
            maxShiftVal = SwingUtils.parseDoubleFieldClamped(rangeField, maxShiftVal, 50, 500);
            Prefs.putDouble(labels[10], maxShiftVal);
            double searchRangeVal = 50;
            // The span field is clamped to 20..500 and stored under labels[14], which process
            // loads into maxShift.
            searchRangeVal = SwingUtils.parseDoubleFieldClamped(spanField, searchRangeVal, 20, 500);
           
            Prefs.putDouble(labels[14], searchRangeVal);
            Prefs.putBoolean(labels[11], alignShiftCheck.isSelected());
            if (analyze) {
                // Fired only after every value is stored, so listeners reading Prefs see the
                // complete new settings.
                fire(this, labels[32]);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public String getLabel() 
    {
        String label = "";
        try {
            // Concatenates a fixed prefix with the stored string, which defaults to empty; if
            // anything fails, it returns an empty label.
            label = labels[0];
            label += Prefs.getString(labels[1], "");
        } catch (Exception e) {
            ErrorLogger.log(e);
            label = "";
        }
        return label;
    }

    /* Implementation of ItemListener interface */
    @Override
    public void itemStateChanged(ItemEvent e) {
        try {
            // Combo selection changes save the settings and start a new analysis.
            saveSettings(true);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /* Implementation of ActionListener interface */
    @Override
    public void actionPerformed(ActionEvent e) 
    {
        try {
            // Checkbox clicks and Enter in a text field all save the settings and start a new
            // analysis.
            saveSettings(true);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Find the shift value that produces the highest overlap between two
     * spectra.
     */
    protected float findBestShift(ViewNode chA, ViewNode chB) 
    {
        // Returns 0 when either transform has no data, when an error occurs, or when no shift
        // gives a positive overlap.
        float best = 0;
        try {
            if (!chA.transform.hasData()) {
                return 0;
            }
            if (!chB.transform.hasData()) {
                return 0;
            }
            // Highest overlap found so far
            float min = 0;
            float d = 1;
            // Loop through shift range
            for (float s = -maxShift; s <= maxShift; s += d) {
                float sum = 0;
                // Samples in steps of 4 over [-searchRange, searchRange); with searchRange 300
                // that is 150 products per shift.
                for (float y = -searchRange; y < searchRange; y += 4f) {
                    float b = chA.transform.valueAt(y);
                    float c = chB.transform.valueAt(y + s);
                    sum += b * c;
                }
                // Update best score
                if (sum > min) {
                    min = sum;
                    best = s;
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            return 0;
        }
        return best;
    }

    /**
     * Visits each row of the data set together with its view node.
     */
    protected void prepareTracks(DataSet2 ds) 
    {
        try {
            // Fetches each row and its node and discards both; if channels holds fewer nodes than
            // rows, ArrayList.get throws and the error is only logged.
            for (int k = 0; k < ds.size(); k++) {
                ds.getRow(k);
                ViewNode ch = channels.get(k);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Compute the spectra of the data set's rows.
     */
    protected void computeSpectra(DataSet2 ds) 
    {
        try {
            // Weighting needs the normalizer and the index of the weight value
            int idx = -9999;
            boolean weightVal = Prefs.getBoolean(labels[4], false);
            if (weightVal) {
                normalizer.prepare(ds);
                idx = ds.getSchema().indexOf(labels[26], labels[25]);
            }
            boolean loudnessVal = Prefs.getBoolean(labels[20], false);
            double minThresholdVal = 0.01;
            double maxThresholdVal = 1.0;
            double thresholdVal = Math.min(maxThresholdVal, Math.max(minThresholdVal, Prefs.getDouble(labels[2], 0.03)));
            int minWindowVal = 5;
            int maxWindowVal = 500;
            int windowVal = Math.min(maxWindowVal, Math.max(minWindowVal, Prefs.getInt(labels[17], 20)));
            // Number of matrix samples: searchRange 300 and binWidth 4 give 1 + 2 * 75 = 151
            // samples from -300 to 300.
            int cnt = 1 + 2 * (int) (searchRange / binWidth);
            // Add missing view nodes
            while (channels.size() < ds.size()) {
                ViewNode ch = new ViewNode(this);
                channels.add(ch);
            }
            // Loop through rows
            for (int k = 0; k < ds.size(); k++) {
                // Get row, view node, and spectrum
                DataRow sr = ds.getRow(k);
                ViewNode ch = channels.get(k);
                ClipSpectrum sp = sr.getSpectrum();
                try {
                    // Every node is reset first, so rows skipped below stay not dirty, and
                    // smoothSpectra ignores them both as targets and as neighbours.
                    ch.dirty = false;
                    // posX holds the spectrum's step and posY its start, the order in which they
                    // are passed to transform.set below.
                    ch.posX = sp.getStep();
                    ch.posY = sp.getStart();
                    ch.pivotX = 1;
                    ch.pivotY = 1;
                    ch.scaleX = 1;
                    ch.scaleY = 1;
                    // The matrix is allocated once and replaced only when searchRange changes its
                    // length.
                    if (ch.matrix == null) {
                        ch.matrix = new float[cnt];
                    }
                } catch (Exception e) {
                    throw e;
                }
                try {
                    if (ch.matrix.length != cnt) {
                        ch.matrix = new float[cnt];
                    }
                } catch (Exception e) {
                    throw e;
                }
                try {
                    // Only valid rows with more than ten values are used
                    int ssl = sp.size();
                    // Rows with ten or fewer values, or rows that are invalid, leave dirty false
                    // and skip all further work.
                    if (ssl > 10) {
                        if (sr.isValid()) {
                            ch.dirty = true;
                        } else {
                            continue;
                        }
                    } else {
                        continue;
                    }
                } catch (Exception e) {
                    throw e;
                }
                try {
                    // Grows to 100 more than the spectrum size when it is not strictly larger, so
                    // a spectrum of 20 values gives a buffer of 120.
                    if (workBuffer.length <= sp.size()) {
                        workBuffer = new float[100 + sp.size()];
                    }
                    sp.copyTo(workBuffer);
                    // Zeroes the tail so values left from a longer earlier row do not enter the
                    // score or the transform.
                    Arrays.fill(workBuffer, sp.size(), workBuffer.length, 0f);
                    ch.scaleX = 100 * scorer.score(workBuffer, windowVal);
                    // The threshold keeps the divisor above zero for a zero score: a scaleX of 0
                    // and a threshold of 0.03 give a scaleY of about 3333.
                    ch.scaleY = 100 / (ch.scaleX + (float) thresholdVal);

                    // Apply weighting factors
                    if (weightVal) {
                        float av = sr.values().getFloat(idx);
                        // Weight is 1 / (0.0001 + av squared), so av = 0.1 gives about 99; the
                        // small constant bounds the weight at 10000 when av is 0.
                        ch.pivotX = 1 / (0.0001f + av * av);
                        // pivotY was reset to 1 above, so it ends up as the product of only the
                        // enabled factors.
                        ch.pivotY *= ch.pivotX;
                    }
                    try {
                        if (loudnessVal) {
                            ch.pivotY *= ch.scaleY;
                        }
                    } catch (Exception e) {
                        throw e;
                    }
                    // Scales the whole buffer, including its zeroed tail, before the transform is
                    // built from it.
                    for (int i = 0; i < workBuffer.length; i++) {
                        workBuffer[i] *= ch.pivotY;
                    }
                    // transform.set must come before the sampling loop, which reads values back
                    // through valueAt.
                    ch.transform.set(workBuffer, ch.posY, ch.posX);
                    // Sample the transform across the search range
                    for (int i = 0; i < cnt; i++) {
                        float px = -searchRange + i * binWidth;
                        float cpt = ch.transform.valueAt(px);
                        ch.matrix[i] = cpt;
                    }
                } catch (Exception e) {
                    throw e;
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Average each row's spectrum with those of its neighbouring rows.
     */
    protected void smoothSpectra(DataSet2 ds) 
    {
        try {
            int spectrumSize = Prefs.getInt(labels[24], 3);
            // The stored size is halved and clamped to 1..10: size 5 gives rs = 2, a window of
            // rows t - 2 to t + 2.
            int rs = spectrumSize / 2;
            rs = Math.max(1, rs);
            rs = Math.min(10, rs);
            // Loop for each view element
            float[] sup = new float[10];
            for (int t = 0; t < ds.size(); t++) {
                // Get view node
                ViewNode ch = channels.get(t);
                // Get spectrum
                DataRow sr = ds.getRow(t);
                ClipSpectrum sp = sr.getSpectrum();
                try {
                    // Only rows marked dirty by computeSpectra, with a transform that holds data,
                    // are smoothed.
                    if (!ch.dirty || !ch.transform.hasData()) {
                        continue;
                    }
                    try {
                        int dl = sp.size();
                        if (dl > 10) {
                            if (sup.length != sp.size()) {
                                sup = new float[sp.size()];
                            }
                        } else {
                            continue;
                        }
                    } catch (Exception e) {
                        throw e;
                    }
                    // Clear the sum
                    for (int i = 0; i < sup.length; i++) {
                        sup[i] = 0;
                    }
                    // Sum the spectra of the neighbouring rows
                    float sv = sp.getStart();
                    float st = sp.getStep();
                    int ac = 0;
                    // Neighbours outside the group, or not dirty, are skipped and not counted in
                    // ac.
                    for (int h = t - rs; h <= t + rs; h++) {
                        try {
                            if (h < 0 || h >= ds.size()) {
                                continue;
                            }
                        } catch (Exception e) {
                            throw e;
                        }
                        ViewNode avgch = channels.get(h);
                        try {
                            if (!avgch.dirty || !avgch.transform.hasData()) {
                                continue;
                            }
                        } catch (Exception e) {
                            throw e;
                        }
                        ac++;
                        // Conditionally compute best shift
                        float bestShift = 0;
                        if (alignShift) {
                            // Aligns the neighbour to this row before sampling it; with alignShift
                            // off the offset stays 0.
                            bestShift = findBestShift(ch, avgch);
                        }
                        float pos = sv;
                        for (int i = 0; i < sup.length; i++) {
                            // Reads the neighbour's transform at this row's sample positions, so
                            // neighbours with a different start or step are resampled onto this
                            // row's grid.
                            float pt = avgch.transform.valueAt(pos + bestShift);
                            sup[i] += pt;
                            pos += st;
                        }
                    }
                    // At least two contributing rows are needed
                    if (ac < 2) {
                        continue;
                    }
                    // Scale the result
                    float fs = 1f / ac;
                    for (int i = 0; i < sup.length; i++) {
                        sup[i] *= fs;
                    }
                    // Later rows are read through their transforms, which this write does not
                    // change, so each average uses the spectra as they were before smoothing.
                    sp.setValues(sup, sup.length);
                } catch (Exception e) {
                    throw e;
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Loads the current Prefs into fields, groups the data set, and runs computeSpectra then
     * smoothSpectra on each group of five or more rows; a failure marks the result invalid and
     * records its message.
     */
    protected void process(DataSet2 ds) throws Exception {
        try {
            track = ds;
            Prefs.getInt(labels[24], 3);
            // These fields must be set before computeSpectra, which sizes its matrices from
            // searchRange, and before smoothSpectra, which reads alignShift and maxShift.
            alignShift = Prefs.getBoolean(labels[11], false);
            searchRange = (float) Prefs.getDouble(labels[10], 300.0);
            // Get maximum shift
            maxShift = (float) Prefs.getDouble(labels[14], 50.0);
            Model model = new Model();
            model.load(track);
            model.groupBy(labels[37], labels[36]);
            // For each group
            for (int i = 0; i < model.entries.size(); i++) {
                TrackEntry ent = (TrackEntry) model.entries.get(i);
                // This local variable hides the track field, which keeps the whole ungrouped data
                // set.
                DataSet2 track = ent.dataSet;
                try {
                    track.setLabels(0, labels[37], labels[34], labels[37], labels[35]);
                    // Only groups with at least five rows are processed
                    if (track.size() >= 5) {
                        computeSpectra(track);
                        // Smooth spectra
                        smoothSpectra(track);
                    }
                } catch (Exception e) {
                    throw e;
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            // Marks the result invalid and keeps the exception's message.
            valid = false;
            errorMessage = e.getMessage();
        }
        try {
            if (AppContext.debugMode) {
                // Counts runs only in debug mode; it runs whether or not processing succeeded.
                ViewNode.initCount++;
            }
        } catch (Exception e) {
            throw e;
        }
    }

    public int getKind() {
        return 1;
    }

    /**
     * Only track index 0 exists, and it has data once process has stored a data set.
     */
    public boolean hasData(int trackIndex) throws Exception {
        try {
            if (trackIndex != 0) {
                return false;
            }
            return track != null;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Index 0 gets one caption; every other index gets the same fallback caption.
     */
    public String getLabel(int trackIndex) throws Exception {
        try {
            if (trackIndex == 0) {
                return labels[31];
            }
        } catch (Exception e) {
            throw e;
        }
        return labels[30];
    }

    @Override
    public DataSet2 getDataSet(int trackIndex) throws Exception {
        try {
            if (trackIndex == 0) {
                return track;
            }
        } catch (Exception e) {
            throw e;
        }
        return null;
    }
}
