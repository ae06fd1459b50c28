/*
 * Exposes one slider-set value as a processing parameter. createPanel builds the slider once and
 * seeds it from the Prefs value, with a default of 2000. A text label is put together from the
 * decoded string table. onChanged saves the slider value to Prefs and fires an event. process
 * keeps the input gather, reads the same Prefs value back, and marks the step invalid when the
 * value is near zero or Analyzer.validate rejects it.
 */
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * A processing parameter that is set with a slider.
 */
public class ParameterStep extends AbstractParameter implements Configurable {

    protected DataSet2 gather = null;
    protected float[] values = null;
    protected BoxPanel panel;
    protected SliderControl slider;

    // strings are stored XOR-encoded and decoded when the class is loaded
    private static final String[] strings = {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };

    /**
     * Reverses the XOR encoding with a key chosen by position modulo 5, so each key comes back
     * every fifth character. The result is interned.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 63;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 90;
                    break;
                case 3:
                    key = 123;
                    break;
                default:
                    key = 46;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }


    public ParameterStep() {
        try {
            name = strings[3];
            category = strings[4];
            description = strings[2];
            hasOptions = true;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }


    /**
     * Returns the name of this parameter.
     */
    @Override
    public String getTitle() {
        return strings[5];
    }


    public void onChanged(Object sender) {
        try {

        // Saving comes before firing, so any code that reads the Prefs value in response to this
        // event sees the new slider value.
        saveSettings();
        fire(this, strings[17]);

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** store the slider value */
    @Override
    public void saveSettings() {


    try {


        // Before createPanel has run there is no slider, so nothing is written and the stored
        // Prefs value is left unchanged.
        if (panel == null) {
            return;
        }

        Prefs.putDouble(strings[16], slider.getValue());

    } catch (Exception e) {
        ErrorLogger.log(e);
    }

    }



    @Override
    public boolean isEnabled() {
        return true;
    }


    /**
     * Create the GUI for this parameter.
     */
    @Override
    public JComponent createPanel() throws Exception {

        try {

        // The panel and slider are built only on the first call. Later calls return the same
        // panel, so edits here don't reach a panel that already exists.
        if (panel == null) {

            panel = new BoxPanel(Orientation.Vertical, 0, null);

            double default_value = 2000.0;

            double value = Prefs.getDouble(strings[16], default_value);

            slider = new SliderControl(this, null, strings[7], 0, value, 200.0, 12000.0);
            slider.setDecimal(true);


        // text shown below the slider
        
        String tip = strings[15] + strings[14] + strings[11];
        tip += strings[8];
        tip += strings[9];
        tip += strings[10];
        tip += strings[12];
        tip += strings[6];
        tip += strings[13];

            panel.add(slider, 0);


            panel.addSpacing(20);
            panel.add(new JLabel(tip), 10);
            FontScaler.scaleFonts(panel, -1, null, true);

        }


        } catch (Exception ex) {
         ErrorLogger.log(ex);
         // The exception is logged and then rethrown, so the caller still sees the failure.
         throw ex;
        }


        return panel;
    }


    
    /**
     * Set the given data set as input.
     */
    protected void process(DataSet2 gather) throws Exception {
        // The gather is stored before any check, so hasData(0) and getDataSet(0) report it even
        // when validation fails.
        this.gather = gather;

        try {

        double default_value = 2000.0;

        double s = Prefs.getDouble(strings[16], default_value);   

        // Values within 1e-3 of zero, such as 0.0005 or -0.0002, are rejected before
        // Analyzer.validate is called.
        if (Math.abs(s) < 1.0e-3) {

         valid = false;
         errorMessage = strings[18];
         return;
        }


        boolean ok = Analyzer.validate(gather, s);

        if (!ok) {
         // This method only ever clears valid and never sets it to true. When every check passes,
         // valid keeps whatever value it had before.
         valid = false;
         errorMessage = strings[19];
        }

        } catch (Exception ex) {
         ErrorLogger.log(ex);
         // Any failure also makes the step invalid and uses the exception's message as the error
         // text. That message may be null.
         valid = false;
         errorMessage = ex.getMessage();
        }

    }


    /**
     * Returns the kind of this parameter.
     */
    public int getKind() {
        return 1;
    }


    /**
     * Checks if the specified result is valid.
     */
    public boolean hasData(int index) throws Exception {

        // Only index 0 has data, and only after process has stored a non-null gather.
        if (index == 0) {
            return gather != null;
        } else {
            return false;
        }

    }


    /**
     * Returns the label for specified output data set.
     */
    public String getLabel(int index) throws Exception {

        if (index == 0) {
            // Index 0 gets one label from the table, and every other index, including negative
            // ones, gets the second label.
            return strings[0];
        } else {
            return strings[1];
        }

    }


    /**
     * Returns the specified data set.
     */
    @Override
    public DataSet2 getDataSet(int index) throws Exception {

        if (index == 0) {
            return gather;
        } else {
            return null;
        }

    }


}
