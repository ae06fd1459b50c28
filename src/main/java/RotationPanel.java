/*
 * Lets the user set an azimuth and an elevation angle, each through a text field paired with a
 * slider, and uses them to select rows of a data set. stateChanged copies slider moves into the
 * fields. actionPerformed parses a field, normalizes it and moves the slider while the shared
 * updating flag is set, so stateChanged ignores that echo. Every user change ends by firing
 * updater. applyRotation reads both fields in degrees, converts them to radians, updates rotation
 * and the sphereView gauge, and sets each row's selected flag from rotation.test.
 */
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class RotationPanel extends BoxPanel implements ComponentListener, ActionListener, ChangeListener, Titled {
    
    public ActionHandler getUpdater() {
        return updater;
    }

    /**
     * Listeners on this handler are fired with this panel as source after each slider, field or
     * checkbox change and on onChange.
     */
    protected ActionHandler updater = new ActionHandler();

    protected JCheckBox enableBox = new JCheckBox(strings[0]), fullBox = new JCheckBox(strings[5]);
    protected JSlider azimuthSlider = new JSlider();
    protected JSlider elevationSlider = new JSlider();
    protected JTextField azimuthField = new JTextField("");
    protected JTextField elevationField = new JTextField(strings[4]);
    protected PieGaugePanel sphereView = new PieGaugePanel(this);
    protected BoxPanel azimuthPanel;
    protected BoxPanel elevationPanel;
    protected CurveComputer rotation = new CurveComputer();

    /**
     * Set while a slider is moved from code, so stateChanged skips copying the value back and
     * skips firing updater.
     */
    protected boolean updating = false;

    public RotationPanel() {
        super(Orientation.Vertical, 3, strings[1]);

        try {

            BoxPanel pTopBox = addBox(3, null, 0);
            pTopBox.add(enableBox, 1);
            pTopBox.add(fullBox, 1);

            BoxPanel pSlidersBox = addBox(3, null, 10);
            azimuthPanel = pSlidersBox.addBox(0, "", 5);
            azimuthPanel.add(new JLabel(strings[3]), 0);
            azimuthPanel.add(azimuthField, 0);
            azimuthPanel.add(azimuthSlider, 0);
            azimuthPanel.addSpacing(10);

            elevationPanel = pSlidersBox.addBox(0, "", 5);
            elevationPanel.add(new JLabel(strings[2]), 0);
            elevationPanel.add(elevationField, 0);
            elevationPanel.add(elevationSlider, 0);

            elevationPanel.addSpacing(10);

            sphereView.backgroundColor = new JLabel("").getBackground();

            pSlidersBox.add(sphereView, 5);
            sphereView.setMinimumSize(new Dimension(70, 70));
            sphereView.setPreferredSize(new Dimension(70, 70));

            // The azimuth slider covers 0 to 359 degrees, matching the wrapping in
            // actionPerformed. Elevation covers 0 to 180 and starts at 45, the same default passed
            // when the elevation field is parsed.
            azimuthSlider.setMinimum(0);
            azimuthSlider.setMaximum(359);
            azimuthSlider.setValue(0);

            elevationSlider.setMinimum(0);
            elevationSlider.setMaximum(180);
            elevationSlider.setValue(45);

            azimuthSlider.addChangeListener(this);
            elevationSlider.addChangeListener(this);
            enableBox.addActionListener(this);
            fullBox.addActionListener(this);
            azimuthField.addActionListener(this);
            elevationField.addActionListener(this);

            // The box starts cleared, so the four angle controls start disabled; actionPerformed
            // re-syncs them on each action event.
            enableBox.setSelected(false);

            azimuthField.setEnabled(enableBox.isSelected());
            azimuthSlider.setEnabled(enableBox.isSelected());
            elevationField.setEnabled(enableBox.isSelected());
            elevationSlider.setEnabled(enableBox.isSelected());

            addComponentListener(this);


        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void applyRotation(DataSet2 rows, boolean sel) {
        try {
            if (rows == null)
                return;

            // Every row is selected first, so when rotation is disabled or the data lacks the
            // strings[7]/strings[6] column, the method returns with all rows selected.
            for (int i = 0; i < rows.size(); i++) {
                rows.getRow(i).selected = true;
                if (DebugFlags2.debugStop)
                    break;
            }

            if (!enableBox.isSelected())
                return;

            if (!rows.getSchema().hasColumn(strings[7], strings[6]))
                return;

            // The fields hold degrees: azimuth 90 and elevation 45 become π/2 and π/4 radians. 0
            // and 45 are the fallback values passed to the parser.
            double phi1 = Math.PI * SwingUtils.parseDoubleFieldClamped(azimuthField, 0.00, -720.0, 720.0) / 180.0;
            double phi2 = Math.PI * SwingUtils.parseDoubleFieldClamped(elevationField, 45.0, 0.0, 180.0) / 180.0;
            rotation.update(phi1, phi2, fullBox.isSelected());

            // The gauge gets the angles back in degrees, with elevation as the sweep and azimuth
            // as the start.
            sphereView.sweepAngle = 180.0 * phi2 / Math.PI;
            sphereView.startAngle = 180.0 * phi1 / Math.PI;
            sphereView.showSecondArc = fullBox.isSelected();

            sphereView.repaint();

            int column = rows.getSchema().indexOf(strings[7], strings[6]);
            for (int i = 0; i < rows.size(); i++) {
                DataRow row = rows.getRow(i);
                double x = row.values().getDouble(column);
                // When sel is true, a mark survives only on rows that pass the test: a marked row
                // that fails is unmarked, and an unmarked row never becomes marked.
                row.selected = rotation.test(x);
                if (sel)
                    row.marked = row.marked && row.selected;
                if (DebugFlags2.debugStop)
                    break;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        try {
            if (updating)
                return;
            if (e.getSource() == azimuthSlider)
                azimuthField.setText(Integer.toString(azimuthSlider.getValue()));
            if (e.getSource() == elevationSlider)
                elevationField.setText(Integer.toString(elevationSlider.getValue()));
            updater.fire(this, null);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Resize and visibility events are registered in the constructor but need no handling.
     */
    public void componentHidden(ComponentEvent arg0) {
    }

    public void componentMoved(ComponentEvent arg0) {
    }

    public void componentResized(ComponentEvent arg0) {
    }

    public void componentShown(ComponentEvent arg0) {
    }

    public void setRotationEnabled (boolean a) {
        // Setting the box from code fires no action event, so the enabled state of the angle
        // controls is re-synced only at the next actionPerformed.
        enableBox.setSelected (a);
    }

    public boolean isRotationEnabled () {
        return enableBox.isSelected ();
    }

    public double getAzimuth () {
        // The field's degrees are read as an integer, with fallback 0 and bounds -360 and 360
        // passed to the parser, then converted to radians; 180 gives π.
        return Math.PI * SwingUtils.parseIntFieldClamped(azimuthField, 0, -360, 360) / 180.0;
    }

    public void setAzimuth (double a) {
        try {
            // The cast truncates toward zero: 1.0 radian is 57.29 degrees and becomes 57. The
            // slider is moved with updating set, so no update is fired.
            int ai = (int) (a * 180.0 / Math.PI);
            azimuthField.setText(Integer.toString(ai));
            updating = true;
            azimuthSlider.setValue(ai);
            updating = false;
        } catch (Exception e) {
            ErrorLogger.log (e);
        }
    }

    public double getElevation () {
        return Math.PI * SwingUtils.parseIntFieldClamped(elevationField, 45, 0, 180) / 180.0;
    }

    public void setElevation (double a) {
        try {
            int ai = (int) (a * 180.0 / Math.PI);
            elevationField.setText(Integer.toString(ai));
            updating = true;
            elevationSlider.setValue(ai);
            updating = false;
        } catch (Exception e) {
            ErrorLogger.log (e);
        }
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            if (elevationField == e.getSource()) {
                // The parsed value is truncated to whole degrees and clamped to 0..180 again
                // before it moves the slider. The field text is left as typed.
                int a = (int) SwingUtils.parseDoubleFieldClamped(elevationField, 45.0, 0.0, 180.0);
                a = Math.min(Math.max(a, 0), 180);
                updating = true;
                elevationSlider.setValue(a);
                updating = false;
            }
            if (azimuthField == e.getSource()) {
                int a = (int) SwingUtils.parseDoubleFieldClamped(azimuthField, 0.0, -720.0, 720.0);
                // Wraps the azimuth into 0..359 to fit the slider: -90 becomes 270 and 400 becomes
                // 40. The wrapped value is written back to the field.
                while (a < 0) {
                    a += 360;
                    if (DebugFlags2.debugStop)
                        break;
                }
                while (a >= 360) {
                    a -= 360;
                    if (DebugFlags2.debugStop)
                        break;
                }
                azimuthField.setText(Integer.toString(a));
                updating = true;
                azimuthSlider.setValue(a);
                updating = false;
            }
            // This runs for every action, including the two checkboxes, so toggling enableBox
            // enables or disables all four angle controls.
            azimuthField.setEnabled(enableBox.isSelected());
            azimuthSlider.setEnabled(enableBox.isSelected());
            elevationField.setEnabled(enableBox.isSelected());
            elevationSlider.setEnabled(enableBox.isSelected());
            updater.fire(this, null);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void onChange(Object source, Object oldValue) {
        try {
            updater.fire(this, null);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    private static final String[] strings;
    // decode the string table
    static {
        // Labels are built by XOR-ing each character with a key cycling through five values by
        // position, then interned. Class initialization fills the table before any field
        // initializer uses it.
        String[] encoded = { "", "", "", "", "", "", "", "" };
        String[] table = new String[encoded.length];
        for (int position = 0; position < encoded.length; position++) {
            char[] chars = encoded[position].toCharArray();
            int i = 0;
            for (int size = chars.length; i < size; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 10;
                        break;
                    case 1:
                        key = 71;
                        break;
                    case 2:
                        key = 84;
                        break;
                    case 3:
                        key = 54;
                        break;
                    default:
                        key = 48;
                }
                chars[i] ^= key;
            }
            table[position] = new String(chars).intern();
        }
        strings = table;
    }
}
