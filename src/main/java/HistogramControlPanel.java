/*
 * Builds a horizontal panel that pairs a histogram display with a column of controls: two combo
 * boxes, a pair of exclusive radio buttons, four readout labels, and an apply button with a text
 * field. The radio buttons and the button send their events to a listener the caller supplies, so
 * the actions they trigger are defined outside this panel. showBin reads the histogram model's bin
 * counts and fills the readouts with the chosen bin's number, the totals at or below it and above
 * it, and the share below as a percentage. All fixed text comes from a table that the static
 * initializer decodes once.
 */
import java.awt.Color;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class HistogramControlPanel extends BoxPanel {
    /**
     * Built from the widget passed to the constructor; showBin reads its model, and the
     * constructor sets its bar colour.
     */
    public HistogramPanel histogram;

    public SelectableComboBox optionPanel;
    public JComboBox<String> sourceCombo;

    public ButtonGroup modeGroup;
    public JRadioButton leftRadio;
    public JRadioButton rightRadio;

    public JButton applyButton;
    public JTextField valueField;


    public JLabel binLabel;
    public JLabel belowLabel;
    public JLabel aboveLabel;
    public JLabel percentLabel;

    /**
     * Stored before the histogram is built, because the histogram's constructor receives this same
     * widget.
     */
    final PickHistogramWidget widget;


    public HistogramControlPanel(PickHistogramWidget sessionWidget, Color color, ActionListener handler) {
        super(Orientation.Horizontal, 0, null);

        this.widget = sessionWidget;

        histogram = new HistogramPanel(this.widget);

        optionPanel = new SelectableComboBox();
        sourceCombo = new JComboBox<>();

        modeGroup = new ButtonGroup();
        // Components are created before the try block, so these fields are non-null even if the
        // layout below fails; clearLabels and showBin depend on the labels existing.
        leftRadio = new JRadioButton(labels[2]);
        rightRadio = new JRadioButton(labels[5]);

        valueField = new JTextField(labels[6]);

        // A single space rather than empty text keeps each label's preferred height from
        // collapsing before showBin fills it.
        binLabel = new JLabel(" ");
        belowLabel = new JLabel(" ");
        aboveLabel = new JLabel(" ");
        percentLabel = new JLabel(" ");

        try {
            BoxPanel area = addBox(0, null, 0);

            BoxPanel row1 = area.addBox(0, labels[3], 0);
            row1.addComponent(optionPanel, 0);
            row1.addComponent(sourceCombo, 0);

            BoxPanel row2 = area.addBox(0, labels[7], 0);

            row2.addComponent(leftRadio, 0);
            row2.addComponent(rightRadio, 0);

            // The ButtonGroup makes the two radios mutually exclusive, and selecting rightRadio
            // means one mode is active from the start.
            modeGroup.add(leftRadio);
            modeGroup.add(rightRadio);

            rightRadio.setSelected(true);

            // Both radios and the apply button share one handler, so that handler has to tell them
            // apart by event source.
            leftRadio.addActionListener(handler);
            rightRadio.addActionListener(handler);

            BoxPanel row3 = area.addBox(0, labels[4], 0);

            row3.addComponent(binLabel, 0);
            row3.addComponent(belowLabel, 0);
            row3.addComponent(aboveLabel, 0);
            row3.addComponent(percentLabel, 0);

            BoxPanel row4 = area.addBox(0, labels[0], 0);

            // The returned button is stored in applyButton so a listener can identify it by
            // comparing event sources.
            applyButton = row4.addButton(labels[0], handler, 0);

            row4.addComponent(new JLabel(labels[1]), 0);
            row4.addComponent(valueField, 0);

            area.addSpacing(10);

            // Added to the outer horizontal box after the control area, so the histogram sits to
            // its right; its bar colour is set once it has been added.
            addComponent(histogram, 10);
            histogram.barColor = color;

        } catch (Exception var) {
            ErrorLogger.log(var);

        }

    }

    /**
     * Fills the readouts for bin i after clamping i into the model's range. Counts at indexes 0 to
     * i are summed into below and the remaining counts into above, and the percentage is below
     * over their total. Example, with AppConfig2.stopEarly false: values {2,3,5} and i=1 give bin
     * 2, below 5, above 5, and 100*5/10.001, about 49.995 percent, formatted with 3 as the
     * precision argument. When there is no model the labels are only cleared.
     */
    public void showBin(int i) {
        boolean once = AppConfig2.stopEarly;
        try {
            clearLabels();

            if (this.histogram.model == null)
                return;

            // Out-of-range indexes move to the nearest bin, so -3 becomes 0 and 99 becomes the
            // last bin; an empty values array clamps i to -1, both sums stay 0 and the bin shown
            // is 0.
            i = Math.min(Math.max(i, 0), this.histogram.model.values.length - 1);

            int count;
            int above = 0;
            int below = 0;

            int j;

            for (j = 0; j <= i; ++j) {
                count = this.histogram.model.values[j];

                below += count;

                if (once)
                    break;
            }

            for (j = i + 1; j < this.histogram.model.values.length; ++j) {
                count = this.histogram.model.values[j];

                above += count;

                if (once)
                    break;
            }

            count = below + above;

            // The 0.001 added to the denominator prevents division by zero when every bin is
            // empty, which yields 0 percent; it makes non-zero percentages very slightly smaller.
            double belowPercent = 100.0 * below / (0.001 + count);
            double abovePercent = 100.0 * above / (0.001 + count);

            String s = NameValidator.format(belowPercent, 3);

            // Bins are shown 1-based, so index 0 is displayed as 1.
            binLabel.setText(labels[10] + Integer.toString(i + 1));

            belowLabel.setText(labels[12] + Integer.toString(below));

            aboveLabel.setText(labels[9] + Integer.toString(above));

            percentLabel.setText(labels[11] + s);
        } catch (Exception error) {
            ErrorLogger.log(error);
        }

    }

    /**
     * Sets all four readouts to the same decoded placeholder; showBin calls this first, so an
     * early return leaves the placeholders showing.
     */
    public void clearLabels() {
        binLabel.setText(labels[8]);
        belowLabel.setText(labels[8]);
        aboveLabel.setText(labels[8]);
        percentLabel.setText(labels[8]);
    }

    /**
     * Thirteen display strings indexed by position; the static initializer fills them before any
     * constructor can run.
     */
    private static final String[] labels;

    // Decodes the label table.
    static {
        String[] object = new String[13];
        String[] array = object;
        int i = 0;
        String s = "";
        int n = -1;
        // Each pass XORs the characters of s with a key that cycles through five values by
        // character index, interns the result and stores it at slot i, then n picks the next slot.
        // The starting n of -1 takes the default branch and fills slot 0; each case after that
        // moves on by one slot, and case 11 fills slot 12 and publishes the array, so all 13 slots
        // are set in order.
        while (true) {
            int n2 = n;
            char[] charArray = s.toCharArray();
            int length = charArray.length;
            char[] array2 = charArray;
            for (int j = 0; (length = length) > j; ++j) {
                char[] array3 = array2;
                int n3 = j;
                char c = array3[n3];
                int n4;
                switch (j % 5) {
                    case 0: {
                        n4 = 9;
                        break;
                    }
                    case 1: {
                        n4 = 72;
                        break;
                    }
                    case 2: {
                        n4 = 37;
                        break;
                    }
                    case 3: {
                        n4 = 48;
                        break;
                    }
                    default: {
                        n4 = 49;
                        break;
                    }
                }
                array3[n3] = (char) (c ^ n4);
            }
            String intern = new String(charArray).intern();
            int n5 = length;
            switch (n2) {
                case 0: {
                    array[i] = intern;
                    array = object;
                    i = 2;
                    s = "";
                    n = 1;
                    continue;
                }
                case 1: {
                    array[i] = intern;
                    array = object;
                    i = 3;
                    s = "";
                    n = 2;
                    continue;
                }
                case 2: {
                    array[i] = intern;
                    array = object;
                    i = 4;
                    s = "";
                    n = 3;
                    continue;
                }
                case 3: {
                    array[i] = intern;
                    array = object;
                    i = 5;
                    s = "";
                    n = 4;
                    continue;
                }
                case 4: {
                    array[i] = intern;
                    array = object;
                    i = 6;
                    s = "";
                    n = 5;
                    continue;
                }
                case 5: {
                    array[i] = intern;
                    array = object;
                    i = 7;
                    s = "";
                    n = 6;
                    continue;
                }
                case 6: {
                    array[i] = intern;
                    array = object;
                    i = 8;
                    s = "";
                    n = 7;
                    continue;
                }
                case 7: {
                    array[i] = intern;
                    array = object;
                    i = 9;
                    s = "";
                    n = 8;
                    continue;
                }
                case 8: {
                    array[i] = intern;
                    array = object;
                    i = 10;
                    s = "";
                    n = 9;
                    continue;
                }
                case 9: {
                    array[i] = intern;
                    array = object;
                    i = 11;
                    s = "";
                    n = 10;
                    continue;
                }
                case 10: {
                    array[i] = intern;
                    array = object;
                    i = 12;
                    s = "";
                    n = 11;
                    continue;
                }
                case 11: {
                    array[i] = intern;
                    labels = object;
                    break;
                }
                default: {
                    array[i] = intern;
                    array = object;
                    i = 1;
                    s = "";
                    n = 0;
                    continue;
                }
            }
            break;
        }
    }
}
