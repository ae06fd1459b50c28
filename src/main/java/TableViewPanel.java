/*
 * Shows a section of the data held by a ConfigChecker as a table. The starting row is chosen
 * through a one-based text field and a zero-based slider that are kept in step, and a combo box
 * sets how ByteTableModel reads the values. Owner change events resize the slider range and reload
 * the table through refreshTable, which fires changeNotifier after each successful load. The
 * updating flag keeps the slider, field and combo handlers quiet while another handler or onChange
 * is changing the controls.
 */
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;

public class TableViewPanel extends BoxPanel implements Titled, ActionListener, ItemListener, ChangeListener
{
    //----------------------------------------
    // Fields
    //----------------------------------------

    protected ConfigChecker owner;

    /**
     * Starts true, so the control handlers ignore input until an onChange from a valid owner
     * finishes; it is cleared at the end of stateChanged, of actionPerformed (also on failure) and
     * of a complete onChange.
     */
    protected boolean updating = true;

    protected TableScrollPane tableView = new TableScrollPane();

    protected JTextField rowField = new JTextField("");

    protected JSlider rowSlider = new JSlider();

    protected JComboBox<String> typeCombo = new JComboBox<String>();

    protected ByteTableModel tableModel = new ByteTableModel(this);

    protected ActionHandler changeNotifier = new ActionHandler();

    //----------------------------------------
    // Constructor
    //----------------------------------------

    public TableViewPanel(ConfigChecker z)
    {
        super(Orientation.Vertical, 3, null);

        try
        {
            owner = z;

            owner.getChangeNotifier().addListener(this);

            BoxPanel p = addBox(Orientation.Horizontal, 3, null, 0);

            p.addComponent(typeCombo, 0);

            // Items are added in the order strings[3], [2], [0], [1]; itemStateChanged maps
            // positions 0 to 3 to Int, Short, Float and FloatIBM, so this order must match that
            // mapping.
            typeCombo.addItem(strings[3]);

            typeCombo.addItem(strings[2]);

            typeCombo.addItem(strings[0]);

            typeCombo.addItem(strings[1]);

            typeCombo.setSelectedIndex(0);

            typeCombo.addItemListener(this);

            // Matches the initial selection at index 0, since itemStateChanged is ignored while
            // updating is set.
            tableModel.setValueType(ValueType.Int);

            rowField.setMinimumSize(new Dimension(100, 13));

            rowField.addActionListener(this);

            p.addComponent(rowField, 2);

            p.addComponent(rowSlider, 10);

            rowSlider.addChangeListener(this);

            addComponent(tableView, 10);
        }

        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    //--------------------------------
    // Methods
    //--------------------------------

    public byte[] getBytes()
    {
        return tableModel.getBytes();
    }

    /**
     * Converts the one-based text to a zero-based row, so "1" gives 0; unparsable text is logged
     * and also gives 0.
     */
    public int getSelectedRow()
    {
        try
        {
            return Integer.parseInt(rowField.getText()) - 1;
        }

        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }

        return 0;
    }

    /**
     * An empty model is put in first, so the table stays empty if the owner is invalid or a later
     * step throws.
     */
    protected void refreshTable()
    {
        try
        {
            // clear current table

            tableView.getTable().setModel(new DefaultTableModel());

            if (!owner.isValid())
            {
                return;
            }

            int row = Integer.parseInt(rowField.getText()) - 1;

            int col = owner.getColumnCount();

            // Loads from the owner's data starting at the zero-based row, using the header's
            // format and the owner's column count.
            tableModel.load(owner.getData(), row, owner.getHeader().format, col);

            tableView.getTable().setModel(tableModel);

            changeNotifier.fire(this, null);
        }

        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    //-------------------
    // Notifier
    //-------------------

    public ActionHandler getChangeNotifier()
    {
        return changeNotifier;
    }

    //-------------------
    // ChangeListener
    //-------------------

    @Override
    public void stateChanged(ChangeEvent e)
    {
        try
        {
            // Returns while another handler is updating, which also absorbs the change event
            // raised by actionPerformed's setValue.
            if (updating)
            {
                return;
            }

            // The slider is zero-based and the field one-based: slider value 0 shows "1".
            updating = true;

            // copy slider value to edit field

            rowField.setText(Integer.toString(1 + rowSlider.getValue()));

            refreshTable();

            updating = false;
        }

        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    //----------------------------
    // ItemListener
    //----------------------------

    @Override
    public void itemStateChanged(ItemEvent e)
    {
        try
        {
            if (updating)
            {
                return;
            }

            // Each index is checked separately, so only the check matching the current selection
            // sets a type; an index outside 0 to 3 changes nothing.
            if (0 == typeCombo.getSelectedIndex())
            {
                tableModel.setValueType(ValueType.Int);
            }

            try
            {
                if (1 == typeCombo.getSelectedIndex())
                {
                    tableModel.setValueType(ValueType.Short);
                }
            }

            finally {}

            try
            {
                if (2 == typeCombo.getSelectedIndex())
                {
                    tableModel.setValueType(ValueType.Float);
                }
            }

            finally {}

            try
            {
                if (3 == typeCombo.getSelectedIndex())
                {
                    tableModel.setValueType(ValueType.FloatIBM);
                }
            }

            finally {}
        }

        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    //--------------------------
    // ActionListener
    //--------------------------

    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            // do stuff when return key is pressed

            if (updating)
            {
                return;
            }

            updating = true;

            // Text "0" or "-3" sets the slider to 0, and "15" sets it to 14; because updating is
            // set, the slider's change event does not rewrite the field.
            int r = Math.max(Integer.parseInt(rowField.getText()) - 1, 0);

            rowSlider.setValue(r);

            refreshTable();

            updating = false;
        }

        catch (Exception ex)
        {
            // Clears the flag on failure, for example on unparsable text, so later input is still
            // handled.
            updating = false;

            ErrorLogger.log(ex);
        }
    }

    //-----------------------------
    // Titled
    //-----------------------------

    public void onChange(Object sender, Object evtArgs)
    {
        try
        {
            // Only the owner's events are handled; updating is set before any control is touched,
            // so their listeners stay quiet.
            if (sender != owner)
            {
                return;
            }

            updating = true;

            typeCombo.setEnabled(owner.isValid());

            rowSlider.setEnabled(owner.isValid());

            rowField.setEnabled(owner.isValid());

            // When the owner is invalid, the controls are disabled and the method returns with
            // updating still true.
            if (!owner.isValid())
            {
                return;
            }

            // owner messages data source has changed
            // reload table section and change slider range

            int n = owner.getCount();

            // Keeps the start at least 8 rows short of the end: with 20 rows the highest start is
            // 12, so a slider at 15 moves to 12 and the field then shows "13".
            if (rowSlider.getValue() > n - 8)
            {
                int r = Math.max(n - 8, 0);

                rowSlider.setValue(r);
            }

            rowField.setText(Integer.toString(1 + rowSlider.getValue()));

            rowSlider.setMaximum(n - 8);

            refreshTable();

            updating = false;
        }

        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    //----------------------------------------
    // Resources
    //----------------------------------------

    private static final String[] strings;

    /**
     * Builds the four combo strings at class load. Each pass XORs every character of st with one
     * of five keys picked by position modulo 5, interns the result and stores it in slot ln + 1.
     * The case for 2 fills index 3 and exits through the decode label.
     */
    static
    {
        String[] sa = new String[4];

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
                    case 0: key = 18; break;

                    case 1: key = 56; break;

                    case 2: key = 95; break;

                    case 3: key = 67; break;

                    default: key = 56; break;
                }

                ca[i] ^= key;
            }

            String s = new String(ca).intern();

            switch (ln)
            {
                case -1: sa[0] = s; st = ""; ln = 0; break;

                case 0: sa[1] = s; st = ""; ln = 1; break;

                case 1: sa[2] = s; st = ""; ln = 2; break;

                case 2: sa[3] = s; break decode;
            }
        }

        strings = sa;
    }
}
