/*
 * Panel for editing the displayed range of the chart model held by a HistogramPanel2, stacking a
 * status label, an enable checkbox, min and max fields, the graph and a reset button vertically.
 * The checkbox gates the two fields and the model's fixed-range flag. Pressing Enter in either
 * field parses both fields, writes a new range into the model, repaints the graph and notifies the
 * optional callback. getCurve reads the model through the graph each time, so the fields and the
 * graph always work on the same model object.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class CurveEditorPanel extends BoxPanel implements Observer2, ActionListener {
    private static final String[] strings;
    /**
     * Held weakly, so the panel does not keep the callback reachable. It is null when no listener
     * was given, and notifyListener then does nothing.
     */
    protected WeakReference<Callback> listenerRef;
    protected HistogramPanel2 graph;
    protected JLabel statusLabel;
    protected JButton resetButton;
    protected JTextField maxField = new JTextField(" ");
    protected JTextField minField = new JTextField(" ");
    /**
     * Starts unchecked. While it is unchecked, both range fields stay disabled.
     */
    protected JCheckBox enableBox = new JCheckBox(strings[2]);
    public static boolean verbose;

    public CurveEditorPanel(Callback listener) {
        super(Orientation.Vertical, 0, null);

        try {
            if (listener != null) {
                this.listenerRef = new WeakReference<>(listener);
            }

            this.statusLabel = this.addLabel("", 0, 0);
            this.statusLabel.setBorder(BorderFactory.createRaisedBevelBorder());
            this.statusLabel.setForeground(Color.blue);
            this.addComponent(this.enableBox, 0);
            GridBuilder gridBuilder = this.addGrid(0, 0);
            gridBuilder.addRow(0, new JLabel(strings[1]), this.minField);
            gridBuilder.addRow(1, new JLabel(strings[0]), this.maxField);
            // The initial state matches the enable handler: an unchecked box with disabled fields.
            // The fields therefore accept input only once the fixed range is turned on.
            this.enableBox.setSelected(false);
            this.minField.setEnabled(false);
            this.maxField.setEnabled(false);
            this.minField.addActionListener(this);
            this.maxField.addActionListener(this);
            this.enableBox.addActionListener(this);
            // The graph is given this panel at construction and is created after the listeners are
            // attached, so it exists before any user event can reach actionPerformed.
            this.graph = new HistogramPanel2(this);
            this.addComponent(this.graph, 10);
            this.resetButton = this.addButton(strings[3], this, 0);
            FontScaler.scaleFonts(this, -2, null, true);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

    }

    @Override
    public void updateFields(Object source) {
        try {
            double minValue = this.getCurve().getMin();
            double maxValue = this.getCurve().getMax();
            // Both values are formatted with the span max − min as the second argument. For a
            // curve from 2 to 10, each call passes 8.
            this.minField.setText(NameValidator.format(minValue, maxValue - minValue));
            this.maxField.setText(NameValidator.format(maxValue, maxValue - minValue));
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

    }

    @Override
    public void onChange(Object source) {
        try {
            this.notifyListener();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

    }

    public void repaintGraph() {
        this.graph.repaint();
    }

    public void setStatus(String text) {
        try {
            // A null text clears the label instead of being passed to setText.
            if (text == null) {
                this.statusLabel.setText("");
                return;
            }

            this.statusLabel.setText(text);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

    }

    protected void notifyListener() {
        try {
            if (this.listenerRef == null) {
                return;
            }

            // The referent may already have been collected, and a cleared reference is skipped
            // silently. Any exception thrown by the callback is logged here and never reaches the
            // caller.
            Callback listener = this.listenerRef.get();

            try {
                if (listener != null) {
                    listener.handle(this);
                }
            } catch (Exception ex) {
                throw ex;
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

    }

    public ChartModel getCurve() {
        return this.graph.getModel();
    }

    @Override
    public void actionPerformed(ActionEvent action) {
        try {
            // Checking the box only enables the fields and turns the fixed flag on. Unchecking it
            // also repaints the graph and notifies the listener before returning.
            if (action.getSource() == this.enableBox) {
                boolean selected = this.enableBox.isSelected();

                try {
                    this.minField.setEnabled(selected);
                    this.maxField.setEnabled(selected);
                    this.graph.getModel().setFixedRange(selected);
                    if (!selected) {
                        this.graph.repaint();
                        this.notifyListener();
                    }

                    return;
                } catch (Exception ex) {
                    throw ex;
                }
            }

            if (action.getSource() == this.minField) {
                // When min is edited, min is parsed first within ±1e20, falling back to the
                // curve's current min. Max is then read with min + 0.01 as its lower bound, so
                // entering min 5 passes 5.01 as max's floor.
                double minValue = SwingUtils.parseDoubleFieldClamped(this.minField, this.getCurve().getMin(), -1.0E20D, 1.0E20D);
                double maxValue = SwingUtils.parseDoubleFieldClamped(this.maxField, this.getCurve().getMax(), minValue + 0.01D, 1.0E20D);
                // The fixed flag is cleared while setRange runs and set again afterwards, so the
                // curve ends with the new range and the fixed flag on.
                this.getCurve().setFixedRange(false);
                this.getCurve().setRange(minValue, maxValue);
                this.getCurve().setFixedRange(true);
                this.graph.repaint();
                this.notifyListener();
                return;
            }

            // Any source other than the two fields is either the reset button, which restores the
            // model's range, or is ignored.
            if (action.getSource() != this.minField && action.getSource() != this.maxField) {
                if (action.getSource() == this.resetButton) {
                    this.getCurve().resetRange();
                    this.graph.repaint();
                    this.notifyListener();
                }
                return;
            }

            // Only the max field reaches this point. It mirrors the min case with max taking
            // priority: min gets max − 0.01 as its upper bound, so max 10 caps min at 9.99.
            double maxValue = SwingUtils.parseDoubleFieldClamped(this.maxField, this.getCurve().getMax(), -1.0E20D, 1.0E20D);
            double minValue = SwingUtils.parseDoubleFieldClamped(this.minField, this.getCurve().getMin(), -1.0E20D, maxValue - 0.01D);
            this.getCurve().setFixedRange(false);
            this.getCurve().setRange(minValue, maxValue);
            this.getCurve().setFixedRange(true);
            this.graph.repaint();
            this.notifyListener();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

    }

    static {
        // Decodes the string table of this class
        String[] table = new String[4];
        int index = 0;
        String encoded = "";
        int step = -1;

        // Each pass XORs the characters of encoded with a key chosen by position mod 5. The switch
        // on step then stores the result at index and prepares the next pass. The default branch
        // runs first and fills slot 0, and case 2 fills the last slot, publishes the array to
        // strings and leaves the loop.
        while (true) {
            int current = step;
            char[] chars = encoded.toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 4;
                        break;
                    case 1:
                        key = 92;
                        break;
                    case 2:
                        key = 16;
                        break;
                    case 3:
                        key = 63;
                        break;
                    default:
                        key = 43;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }

            String decoded = new String(chars).intern();
            switch (current) {
                case 0:
                    table[index] = decoded;
                    index = 2;
                    encoded = "";
                    step = 1;
                    continue;
                case 1:
                    table[index] = decoded;
                    index = 3;
                    encoded = "";
                    step = 2;
                    continue;
                case 2:
                    table[index] = decoded;
                    strings = table;
                    break;
                default:
                    table[index] = decoded;
                    index = 1;
                    encoded = "";
                    step = 0;
                    continue;
            }
            break;
        }
    }
}
