/*
 * Keeps three numeric parameters in Prefs and uses them in process() to replace each row's
 * spectrum with a synthetic curve. createPanel builds three text fields seeded from Prefs;
 * pressing Enter in a field runs saveValues(true), which reads, stores and then fires a change
 * event, while saveSettings stores without firing. process() saves the fields again and derives a
 * constant b from two of the parameters. For every row it then writes 400 points spaced 4.0 apart:
 * one damped cosine pulse at a position taken from the field column, and a second pulse when a
 * position built from the other two columns falls before the first. The processed set is then
 * offered as output 0.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class FitSettingsPanel extends AbstractParameter
        implements ActionListener
{
    /**
     * Assigned at the start of process(), even for an empty set, so hasData is true for any
     * non-null input.
     */
    protected DataSet2 result = null;

    protected JTextField minField, frequencyField, widthField, thresholdField;

    protected BoxPanel panel = null;

    private static final String[] strings;

    static {
        // Builds the shared strings table once at class load: each character is XORed with a key
        // chosen by its position modulo five, and the interned results serve as the Prefs keys,
        // labels and event name used below.
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        String[] decoded = new String[encoded.length];

        for (int n = 0; n < encoded.length; n++) {
            char[] c = encoded[n].toCharArray();

            for (int i = 0; i < c.length; i++) {
                switch (i % 5) {
                    case 0:
                        c[i] ^= 2;
                        break;
                    case 1:
                        c[i] ^= 124;
                        break;
                    case 2:
                        c[i] ^= 64;
                        break;
                    case 3:
                        c[i] ^= 91;
                        break;
                    default:
                        c[i] ^= 42;
                        break;
                }
            }

            decoded[n] = new String(c).intern();
        }

        strings = decoded;
    }

    public FitSettingsPanel() {
        super();

        try {
            name = strings[14];
            category = strings[13];
            description = strings[13];

            requiresInput = true;
            autoApply = false;
            visible = false;
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public String getTitle() {
        return strings[11];
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        try {
            saveValues(true);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void saveSettings() {
        try {
            saveValues(false);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void saveValues(boolean refresh) {
        try {
            // Before createPanel runs there are no fields, so nothing is stored and nothing is
            // fired.
            if(panel == null) return;

            Prefs.putDouble(strings[2], SwingUtils.parseDoubleFieldClamped(frequencyField, 50.0, -9000.0, 9000.0));

            double linewidth = SwingUtils.parseDoubleFieldClamped(widthField, 2500.0, 600.0, 9000.0);

            // Stored under the same string that labels the width row in createPanel, so the label
            // text and the Prefs key are one value.
            Prefs.putDouble(strings[1], linewidth);

            double yieldValue = SwingUtils.parseDoubleFieldClamped(thresholdField, 6000.0, 1000.0, 25000);

            Prefs.putDouble(strings[4], yieldValue);

            // Only actionPerformed passes true, so only edits made in a field fire the change
            // event; saveSettings and process store silently.
            if(refresh)
            fire(this, strings[12]);
        }
        catch(Exception e) {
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
            if(panel == null)
            {
                panel = BoxPanel.create(3, null);

                // These fallbacks apply until a value has been saved.
                double linewidth = Prefs.getDouble(strings[1], 2400.0);
                double yieldValue = Prefs.getDouble(strings[4], 6000.0);
                double frequency = Prefs.getDouble(strings[2], 0.0);

                frequencyField = new JTextField(Double.toString(frequency));
                widthField = new JTextField(Double.toString(linewidth));
                thresholdField = new JTextField(Double.toString(yieldValue));

                frequencyField.addActionListener(this);
                widthField.addActionListener(this);
                thresholdField.addActionListener(this);

                // Row counter that places the three fields in rows 0, 1 and 2 of the grid.
                int i = 0;

                GridBuilder grid = panel.addGrid(3, strings[0], 0);

                grid.addRow(i++, new JLabel(strings[3]), frequencyField);
                grid.addRow(i++, new JLabel(strings[1]), widthField);
                grid.addRow(i++, new JLabel(strings[4]), thresholdField);

                panel.addSpacing(10);

                // Saving right after the build writes the shown values into Prefs, so process
                // reads the same numbers even if no field is edited.
                saveSettings();
            }
            return panel;
        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }

    }

    protected void process(DataSet2 result)
            throws Exception
    {
        // The loop mode is read once; any nonzero value ends both loops after their first pass.
        int break_ = LoopControl.mode;

        try
        {
            this.result = result;

            // An empty set is still kept as the result, but no spectrum is written.
            if(result.size() < 1) return;

            // The fields are saved first so the Prefs reads below see any edits not yet stored;
            // without a panel this does nothing, and stored or default values are used.
            saveValues(false);

            double linewidth       = Prefs.getDouble(strings[1], 2400.0);
            double yieldValue      = Prefs.getDouble(strings[4], 6000.0);
            double DC              = Prefs.getDouble(strings[2], 0.0);

            // b = sqrt(yieldValue² − linewidth²) / (yieldValue·linewidth); for example, 6000 and
            // 2400 give sqrt(30,240,000)/14,400,000 ≈ 5499/14,400,000 ≈ 3.82e-4. If linewidth
            // exceeds yieldValue the root is NaN, so every p is NaN, p < m is false, and only the
            // first pulse is drawn.
            double b = Math.sqrt( yieldValue*yieldValue - linewidth*linewidth ) / (yieldValue*linewidth);

            int responseColumnIndex = result.getSchema().indexOf(strings[8], strings[2]);
            int incidentColumnIndex = result.getSchema().indexOf(strings[7], strings[2]);
            int magneticFieldIndex = result.getSchema().indexOf(strings[10], strings[9]);

            // 400 points with step 4.0 cover positions 0 to 1596; the pulse formula scales the
            // same grid by 0.001, so it spans 0 to 1.596 in the units of m.
            float dx = 4.0f;
            int xn = 400;

            float[] fit = new float[xn];

            for (int i = 0; i < result.size(); i++)
            {

                DataRow row = result.getRow(i);

                double responseValue = row.values().getDouble(responseColumnIndex);
                double incidentValue = row.values().getDouble(incidentColumnIndex);
                double fieldValue = row.values().getDouble(magneticFieldIndex);

                // Differences from DC are floored at 1, so readings at or below DC still give a
                // positive term.
                double wm = Math.max(1, responseValue - DC);
                double wp = Math.max(1, incidentValue - DC);
                double u = b * wp;
                double v = b * wm;
                // For example, a field of 1200 with a linewidth of 2400 gives m = 0.5, which puts
                // the pulse peak near point 125 (0.5 / 0.004).
                double m = fieldValue / (linewidth);
                // p is the field over yieldValue, shifted by b times the sum of the two floored
                // differences, so larger readings push it later.
                double p = (fieldValue / yieldValue) + v + u;

                // Damped cosine pulse centred at m, plus a second one at p when p comes first
                for (int xi = 0; xi < xn; xi++)
                {
                    // Each point is reset before summing because the same array is reused for
                    // every row.
                    fit[xi] = 0;

                    // Each pulse is 3·cos(g/0.007)·exp(−g/0.012), where g is the distance from the
                    // centre; at g = 0 it equals 3, and by g = 0.05 the envelope has fallen to
                    // about 0.05.
                    float gx = (float) Math.abs(m - (xi * 0.001 * dx));

                    float fitValue = 3.0f * (float) (Math.cos(gx / 0.007f) * Math.exp(0 - (gx / 0.012f)));
                    fit[xi] += fitValue;

                    if (p < m)
                    {
                        float gxb = (float) Math.abs(p - (xi * 0.001 * dx));

                        fitValue = 3.0f * (float) (Math.cos(gxb / 0.007f) * Math.exp(0 - (gxb / 0.012f)));

                        fit[xi] += fitValue;
                    }

                    if(break_ != 0) break;
                }

                // Replaces the row's spectrum with the 400 computed points, starting at 0 and
                // spaced dx apart.
                row.getSpectrum().setValues(fit, fit.length);

                row.getSpectrum().setOffset(0.0f);

                row.getSpectrum().setStep(dx);

                if(break_ != 0) break;
            }
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);

            // A failure marks this parameter invalid and keeps the exception message for display.
            valid = false;
            errorMessage = e.getMessage();
        }
    }


    public int getKind() {
        return 1;
    }

    public boolean hasData(int a)
            throws Exception
    {
        try {
            switch (a) {
                case 0:
                    return (result != null);
                default:
                    return false;
            }
        } catch (Exception e) {
            throw e;
        }
    }

    public String getLabel(int a)
            throws Exception
    {
        try {
            switch (a) {
                case 0:
                    return strings[5];
                default:
                    return strings[6];
            }
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public DataSet2 getDataSet(int a)
            throws Exception
    {
        try {
            switch (a) {
                case 0:
                    return result;
                default:
                    return null;
            }
        } catch (Exception e) {
            throw e;
        }
    }
}
