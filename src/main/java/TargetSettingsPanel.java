/*
 * Provides a form for editing a ProcessingConfig, with grid, name and range inputs on top. Below
 * them, a grid holds an enabled checkbox, width and limit text fields and a six-item choice box.
 * Nothing is written to the config until save copies every input into it. save parses the width
 * and limit fields through SwingUtils and stores the choice as a one-based index. isInputValid
 * checks only the grid input, and refresh and reset do nothing.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class TargetSettingsPanel extends BoxPanel implements Validatable, ActionListener, Titled
{
    //-------------------
    // Fields
    //-------------------

    protected ProcessingConfig target;

    protected InputFieldPanel gridInput = new InputFieldPanel(3);

    protected ChoiceField nameInput = new ChoiceField(3, strings[14]);

    protected RadioChoicePanel rangeInput = new RadioChoicePanel(3);

    protected JCheckBox enabledBox = new JCheckBox(strings[9]);

    protected JTextField widthField = new JTextField(strings[7]);

    protected JComboBox<String> choiceBox = new JComboBox<String>();

    protected JTextField limitField = new JTextField(strings[6]);

    //-------------------
    // Constructor
    //-------------------

    public TargetSettingsPanel(ProcessingConfig t)
    {
        super(Orientation.Vertical, 3, null);

        try
        {
            target = t;

            addComponent(gridInput, 0);

            addComponent(nameInput, 0);

            addComponent(rangeInput, 0);

            enabledBox.setSelected(false);
            
            // r counts rows from 0, so the four rows land at 0 to 3, each laid out as a label, a
            // control and a trailing label.
            GridBuilder g = addGrid(0, strings[1], 0);

            int r = 0;

            g.addRow(r++, new JLabel(" "), enabledBox, new JLabel(" "));

            g.addRow(r++, new JLabel(strings[5]), widthField, new JLabel(" "));

            g.addRow(r++, new JLabel(strings[2]), choiceBox, new JLabel(strings[3]));

            g.addRow(r++, new JLabel(strings[13]), limitField, new JLabel(strings[0], SwingConstants.LEFT));

            // The item order fixes the number that save stores: the first item becomes choice 1
            // and the sixth choice 6.
            choiceBox.addItem(strings[12]);

            choiceBox.addItem(strings[15]);

            choiceBox.addItem(strings[11]);

            choiceBox.addItem(strings[8]);

            choiceBox.addItem(strings[10]);

            choiceBox.addItem(strings[4]);

            addSpacing(10);

            // Registers this panel with the name input's notifier; the panel's onChange handler is
            // empty.
            nameInput.getChangeNotifier().addListener(this);
        }

        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    //--------------------------------
    // Methods
    //--------------------------------

    public void onChange(Object sender, Object evtArgs)
    {

    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Action events are routed to onChange with no sender and no arguments.
        try
        {
            onChange(null, null);
        }

        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    //-------------------------
    // Validatable
    //-------------------------

    @Override
    public ActionHandler getChangeNotifier()
    {
        return null;
    }

    @Override
    public void reset()
    {

    }

    //-----------------------------
    // Validatable
    //-----------------------------

    @Override
    public boolean isInputValid()
    {
        // Only the grid input is validated; an exception is logged and reported as invalid.
        try
        {
            return gridInput.validateInput();
        }
        
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }

        return false;
    }

    @Override
    public void refresh()
    {
        // do nothing
    }

    //-----------------------------
    // Public methods
    //-----------------------------

    @Override
    public void save()
    {
        try
        {
            // transfer data from inputs to target

            target.name = nameInput.getValue();

            target.grid = gridInput.getInput();

            target.range = rangeInput.getSelectedText();

            // Width is parsed with the constants 25, 10 and 200 and cast to float; the limit below
            // is parsed with 0, 0 and 100000.
            target.width = (float)SwingUtils.parseDoubleFieldClamped(widthField, 25.0, 10.0, 200.0);

            target.enabled = enabledBox.isSelected();

            // getSelectedIndex is zero-based, so the stored choice is one-based; with no selection
            // it returns -1 and the stored value is 0.
            target.choice = 1 + choiceBox.getSelectedIndex();

            target.limit = SwingUtils.parseIntFieldClamped(limitField, 0, 0, 100000);
        }

        catch (Exception ex)
        {
            // A failure partway through leaves the fields already assigned above in place on
            // target.
            ErrorLogger.log(ex);
        }
    }

    //-----------------------------
    // Resources
    //-----------------------------

    private static final String[] strings;

    /**
     * Builds the sixteen UI strings at class load. Each pass XORs every character of st with one
     * of five keys picked by position modulo 5, interns the result and stores it in slot ln + 1.
     */
    static
    {
        String[] sa = new String[16];

        int ln = -1;

        String st = "";

        decode:
        for (;;)
        {
            char[] ca = st.toCharArray();

            int n = ca.length;

            for (int i = 0; i < n; i++)
            {
                int key;

                switch (i % 5)
                {
                    case 0: key = 27; break;

                    case 1: key = 49; break;

                    case 2: key = 77; break;

                    case 3: key = 115; break;

                    default: key = 50; break;
                }

                ca[i] ^= key;
            }

            String s = new String(ca).intern();

            // The case for 14 fills the last slot, index 15, and leaves the loop through the
            // decode label.
            switch (ln)
            {
                case -1: sa[0] = s; st = ""; ln = 0; break;

                case 0: sa[1] = s; st = ""; ln = 1; break;

                case 1: sa[2] = s; st = ""; ln = 2; break;

                case 2: sa[3] = s; st = ""; ln = 3; break;

                case 3: sa[4] = s; st = ""; ln = 4; break;

                case 4: sa[5] = s; st = ""; ln = 5; break;

                case 5: sa[6] = s; st = ""; ln = 6; break;

                case 6: sa[7] = s; st = ""; ln = 7; break;

                case 7: sa[8] = s; st = ""; ln = 8; break;

                case 8: sa[9] = s; st = ""; ln = 9; break;

                case 9: sa[10] = s; st = ""; ln = 10; break;

                case 10: sa[11] = s; st = ""; ln = 11; break;

                case 11: sa[12] = s; st = ""; ln = 12; break;

                case 12: sa[13] = s; st = ""; ln = 13; break;

                case 13: sa[14] = s; st = ""; ln = 14; break;

                case 14: sa[15] = s; break decode;
            }
        }

        strings = sa;
    }
}
