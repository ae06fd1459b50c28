import javax.swing.JComponent;

/**
 *
 * Parameter that raises every sample of each row to an adjustable power,
 * keeping the sign of negative samples.
 *
 * The exponent is adjusted using a slider in the sidebar.
 *
 */
public class GammaControl
    extends AbstractParameter
    implements Configurable {

    private final static String[] labels;

    static {
        String[] decoded = new String[8];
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
                        key = 30;
                        break;
                    case 1:
                        key = 102;
                        break;
                    case 2:
                        key = 51;
                        break;
                    case 3:
                        key = 60;
                        break;
                    default:
                        key = 8;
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

    // --- Sidebar Controls ---
    protected BoxPanel panel;

    /**
     * Continuously-adjustable control for gamma factor
     */
    protected SliderControl slider;

    // --- Working Data ---

    /**
     * Current series instance; set during apply
     */
    protected DataSet2 series = null;

    /**
     * Working buffer holding the samples of one row
     */
    protected float[] samples = null;

    public GammaControl() {
        try {
            name = labels[6];
            category = labels[4];
            description = labels[5];
            enabled = true;
        } catch(Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public String getTitle() {
        return labels[3];
    }

    /**
    * Set parameter file saved value
    */
    public void setValue(double d) {
        try {
            // Constrain parameter range
            d = Math.max(0.10, d);

            // Save value
            Prefs.putDouble(labels[2], d);
        } catch(Exception e) {
            ErrorLogger.log(e);
        }
    }


    /**
    * Save the current value and notify listeners of the change
    */
    public void onChanged(Object source) {
        try {
            saveSettings();

            // Notify listeners
            fire(this, labels[7]);
        } catch(Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
    * Accessor for enabled state
    */
    @Override
	public boolean isEnabled() {
        return true;
    }

    /**
    * Creates the control panel, used for gamma adjustment.
    */
    @Override
    public JComponent createPanel()
            throws Exception {
        // Method parameters
        boolean r_HorizAlign = true;

        try {
            // Create panel
            if(panel == null) {
                panel = new BoxPanel(Orientation.Vertical, 0, null);

                // Create slider panel
                double d_Value = Prefs.getDouble(labels[2], 1.0);
                slider = new SliderControl(this, null, labels[2], 0, d_Value, 0.10, 10.00);
                slider.setHorizontal(r_HorizAlign);

                // Scale slider fonts
                FontScaler.scaleFonts(slider, -1, null, true);

                panel.addComponent(slider, 0);
                panel.addSpacing(10);
            }

            return panel;
        } catch(Exception e) {
            ErrorLogger.log(e);
            throw e;
        }
    }

    /**
    * Place the saved value of the control into the parameter store.
    */
    @Override
    public void saveSettings() {
        // Method parameters
        double d_Value;

        try {
            // Panel not created
            if(panel == null) {
                return;
            }

            // Get value of current slider
            d_Value = slider.getValue();

            // Save changed value
            Prefs.putDouble(labels[2], d_Value);
        } catch(Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
    * Apply the gamma correction factor to every row of the given series.
    */
    protected void process(final DataSet2 current)
        throws Exception {

        // Control values
        int i;
        int j;
        int i_Mode = DataSeriesView.mode;

        // Method parameters
        double d_Gamma;
        float f_Value;

        try {
            // Save information about DataSet2 being modified
            series = current;

            // Get gamma value
            d_Gamma = Prefs.getDouble(labels[2], 1.0);

            i = 0;
            do {
                if(i >= current.size()) {
                    return;
                }

                DataRow row = current.getRow(i);
                if(row.hasSpectrum()) {
                    ClipSpectrum buffer = row.getSpectrum();

                    // Reallocate working buffer when its size does not match
                    if(samples == null) {
                        samples = new float[buffer.size()];
                    }
                    if(samples.length != buffer.size()) {
                        samples = new float[buffer.size()];
                    }
                    buffer.copyTo(samples);

                    // Apply power law, keeping the sign of negative samples
                    j = 0;
                    while(j < samples.length) {
                        f_Value = samples[j];
                        if(f_Value > 0.0f) {
                            f_Value = (float)Math.exp(d_Gamma * Math.log(f_Value));
                        }
                        if(f_Value < 0.0f) {
                            f_Value = 0.0f - (float)Math.exp(d_Gamma * Math.log(0.0f - f_Value));
                        }
                        samples[j] = f_Value;
                        j++;
                        if(i_Mode != 0) {
                            break;
                        }
                    }
                    buffer.setValues(samples, samples.length);
                }
                i++;
            } while (i_Mode == 0);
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
                return labels[0];
            }
        } catch(Exception e) {
            throw e;
        }

        return labels[1];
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
