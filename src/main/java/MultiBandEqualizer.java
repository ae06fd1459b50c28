import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 *
 * Multi-band control panel.
 *
 * Collects a cutoff frequency and, for each of ten bands, a frequency and a
 * bandwidth using text fields, and applies the resulting filter to a series.
 *
 */
public class MultiBandEqualizer extends AbstractParameter implements ActionListener {

    private final static String[] labels;

    static {
        String[] decoded = new String[12];
        int index = 0;
        String encoded = "";
        int step = -1;
        while (true) {
            int current = step;
            char[] chars = encoded.toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 56;
                        break;
                    case 1:
                        key = 66;
                        break;
                    case 2:
                        key = 68;
                        break;
                    case 3:
                        key = 62;
                        break;
                    default:
                        key = 12;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            String value = new String(chars).intern();
            switch (current) {
                case 0:
                    decoded[index] = value;
                    index = 2;
                    encoded = "";
                    step = 1;
                    continue;
                case 1:
                    decoded[index] = value;
                    index = 3;
                    encoded = "";
                    step = 2;
                    continue;
                case 2:
                    decoded[index] = value;
                    index = 4;
                    encoded = "";
                    step = 3;
                    continue;
                case 3:
                    decoded[index] = value;
                    index = 5;
                    encoded = "";
                    step = 4;
                    continue;
                case 4:
                    decoded[index] = value;
                    index = 6;
                    encoded = "";
                    step = 5;
                    continue;
                case 5:
                    decoded[index] = value;
                    index = 7;
                    encoded = "";
                    step = 6;
                    continue;
                case 6:
                    decoded[index] = value;
                    index = 8;
                    encoded = "";
                    step = 7;
                    continue;
                case 7:
                    decoded[index] = value;
                    index = 9;
                    encoded = "";
                    step = 8;
                    continue;
                case 8:
                    decoded[index] = value;
                    index = 10;
                    encoded = "";
                    step = 9;
                    continue;
                case 9:
                    decoded[index] = value;
                    index = 11;
                    encoded = "";
                    step = 10;
                    continue;
                case 10:
                    decoded[index] = value;
                    break;
                default:
                    decoded[index] = value;
                    index = 1;
                    encoded = "";
                    step = 0;
                    continue;
            }
            break;
        }
        labels = decoded;
    }

    /**
     * Panel holding equalizer controls
     */
    protected BoxPanel panel = null;

    /**
     * Working input data reference
     */
    protected DataSet2 series = null;

    /**
     * Text field containing cutoff frequency
     */
    protected JTextField cutoffField;

    /**
     * Working copy of ArrayList containing frequency text fields
     */
    protected ArrayList<JTextField> frequencyFields;

    /**
     * Working copy of ArrayList containing bandwidth text fields
     */
    protected ArrayList<JTextField> bandwidthFields;

    /**
     * Number of bands
     */
    protected static final int bandCount = 10;

    /**
     * Filter configured from the band settings
     */
    protected CurveConfig filter = new CurveConfig();

    public MultiBandEqualizer() {
        try {
            name = labels[8];
            category = labels[7];
            description = labels[6];
            enabled = true;
            visible = false;
            autoApply = false;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public String getTitle() {
        return labels[0];
    }

    /**
    * Implement ActionListener interface, invoked when text fields are modified.
    * Cause working copy of text field content to be saved to store.
    */
    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            // Apply latest values
            applyValues(true);
        } catch(Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
    * Save all values of control to store
    */
    @Override
	public void saveSettings() {
        try {
            // Save all values, do not notify change
            applyValues(false);
        } catch(Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
    * Save all values of control to store, optionally notifying listeners
    */
    public void applyValues(boolean b_Notify) {
        // Control parameters
        double d_Base;
        int i_Mode = ControlState.mode;

        // Method parameters
        double d_Hz;
        double d_Bandwidth;

        try {
            // Control not constructed
            if(panel == null) {
                return;
            }

            // Save cutoff frequency
            Prefs.putDouble(labels[4], SwingUtils.parseDoubleFieldClamped(cutoffField, 3000.0, 1000.0, 6000.0));

            // Save list of frequency and bandwidth parameters
            d_Base = 500.0;
            for(int i=0; i<bandCount; i++) {
                // Save filter
                d_Hz = SwingUtils.parseDoubleFieldClamped(frequencyFields.get(i), d_Base + 100.0, d_Base + 10.0, d_Base + 5000.0);
                d_Bandwidth = SwingUtils.parseDoubleFieldClamped(bandwidthFields.get(i), 400.0, 10.0, 5000.0);
                Prefs.putDouble("" + Integer.toString(i), d_Hz);
                Prefs.putDouble("" + Integer.toString(i), d_Bandwidth);

                // Establish new base
                d_Base = d_Hz;
                if(i_Mode != 0) {
                    break;
                }
            }

            // Notify listeners
            if(b_Notify) {
                fire(this, labels[11]);
            }
        } catch(Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
	public boolean isEnabled() {
        return true;
    }

    @Override
    public JComponent createPanel()
            throws Exception {
        // Global variables
        double d_Cutoff;
        double d_Hz;
        double d_Bandwidth;

        // Jog variables
        int i;
        int i_Mode = ControlState.mode;

        try {
            // Ensure control exists
            if(panel == null) {
                panel = BoxPanel.create(3, null);

                // Set cutoff frequency
                d_Cutoff = Prefs.getDouble(labels[4], 3000.0);
                cutoffField = new JTextField(Double.toString(d_Cutoff));
                cutoffField.addActionListener(this);
                panel.addLabeled(new JLabel(labels[3]), 0, cutoffField, 10);

                // Create equal-sized ArrayLists containing band filter text fields
                frequencyFields = new ArrayList<JTextField>();
                bandwidthFields = new ArrayList<JTextField>();
                for(i=0; i<bandCount; i++) {
                    // Frequency text field
                    d_Hz = Prefs.getDouble("" + Integer.toString(i), (double)(5000 + 500 * i));
                    d_Bandwidth = Prefs.getDouble("" + Integer.toString(i), 1000.0);

                    frequencyFields.add(new JTextField(Double.toString(d_Hz)));
                    bandwidthFields.add(new JTextField(Double.toString(d_Bandwidth)));
                    if(i_Mode != 0) {
                        break;
                    }
                }

                // Create header row
                GridBuilder grid = panel.addGrid(0, null, 0);
                i = 0;
                grid.addRow(i++, new JLabel(""), new JLabel(labels[2]), new JLabel(labels[1]));

                // Add filter entry rows
                for(i=0; i<bandCount; i++) {
                    frequencyFields.get(i).addActionListener(this);
                    bandwidthFields.get(i).addActionListener(this);

                    grid.addRow(i+1, new JLabel(labels[5] + Integer.toString(i+1)), frequencyFields.get(i), bandwidthFields.get(i));
                    if(i_Mode != 0) {
                        break;
                    }
                }
                panel.addSpacing(10);

                // Normalize fonts
                FontScaler.scaleFonts(panel, -2, null, true);

                // Save control values initially
                saveSettings();
            }

            return panel;
        } catch(Exception e) {
            ErrorLogger.log(e);
            throw e;
        }
    }

    /**
     * Configure the filter from the stored values and apply it to the series
     */
    protected void process(final DataSet2 data)
        throws Exception {

        // Method parameters
        double d_Cutoff;
        double d_Hz;
        double d_Bandwidth;
        float f_RBW;

        // Jog variables
        int i;
        int j_Order;
        int i_TableCount;
        int i_Mode = ControlState.mode;

        try {
            // Keep reference to DataSet2 being processed
            series = data;

            // Verify sufficient data exists
            if(data.size() < 1) {
                return;
            }

            // Apply values in text fields to control
            applyValues(false);

            d_Cutoff = Prefs.getDouble(labels[4], 3000.0);
            f_RBW = 4.0f;

            // Base filter length on provided cutoff
            j_Order = (int)(0.50 + d_Cutoff / (double)f_RBW);

            // Read frequencies and bandwidths into the filter
            i_TableCount = bandCount;
            i = 0;
            filter.setBandCount(i_TableCount);
            while(i < i_TableCount) {
                d_Hz = Prefs.getDouble("" + Integer.toString(i), (double)(5000 + 500 * i));
                d_Bandwidth = Prefs.getDouble("" + Integer.toString(i), 1000.0);
                filter.setBand(i, d_Bandwidth, d_Hz);
                i++;
                if(i_Mode != 0) {
                    break;
                }
            }

            // Commit band settings
            filter.update();

            filter.apply(data, data.size(), 100000.0, 0.0f, f_RBW, j_Order);
        } catch(Exception e) {
            ErrorLogger.log(e);
            valid = false;
            errorMessage = e.getMessage();
        }
    }

    /**
    * Return number of channels
    */
    public int getKind() {
        return 1;
    }

    /**
    * Return whether data exists for channel
    */
	public boolean hasData(int i_Channel)
            throws Exception {
        try {
            if(i_Channel != 0) {
                return false;
            }

            return (series != null);
        } catch(Exception e) {
            throw e;
        }
    }

    /**
    * Return data name for channel
    */
	public String getLabel(int i_Channel)
            throws Exception {
        try {
            if(i_Channel == 0) {
                return labels[9];
            }
        } catch(Exception e) {
            throw e;
        }

        return labels[10];
    }

    /**
    * Return series data for channel.
    */
    @Override
	public DataSet2 getDataSet(int i_Channel)
            throws Exception {
        try {
            if(i_Channel == 0) {
                return series;
            }

            return null;
        } catch(Exception e) {
            throw e;
        }
    }
}
