/*
 * Lists the tables in the shared data store, shows the chosen one in a table, and lets the user
 * choose its x, y and value columns. It then spreads those point values onto the store's first and
 * second tables by inverse-distance weighting. Choosing a symbol triggers onChange and so
 * refreshTable, which reloads the table view and the three column combos. The compute button runs
 * computeInterpolation, which fills the sample arrays, calls fillInterpolatedValues on both target
 * tables, saves them and clears the arrays again. The new button opens a dialog on the store and
 * then reloads the symbol list.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

public class VolumeWellTopManagerWidget extends BoxPanel implements ListSelectionListener, ActionListener, Titled, Labeled
{
// ---------------------- GET / SET ----------------------

    @Override
    public String getLabel2()
    {
        return strings[3];
    }

    @Override
    public String getDescription2()
    {
        return strings[0];
    }

    @Override
    public String getHint()
    {
        return strings[0];
    }

    @Override
    public boolean isActive()
    {
        return true;
    }



    protected JButton newButton;
    protected JTable table = new JTable();
    protected SelectableComboBox symbolCombo = new SelectableComboBox();
    protected SelectableComboBox xColumnCombo = new SelectableComboBox();
    protected SelectableComboBox yColumnCombo = new SelectableComboBox();
    protected SelectableComboBox valueColumnCombo = new SelectableComboBox();
    /**
     * Initialized per instance, after the static block has filled strings, so slot 12 is available
     * here.
     */
    protected JButton computeButton = new JButton(strings[12]);

    public VolumeWellTopManagerWidget()
    {
        super(Orientation.Horizontal, 3, null);

        try
        {
            // The left tool column holds the new button, the symbol chooser and the column-choice
            // grid, while the scrollable table takes the rest of the horizontal box.
            BoxPanel tools = addBox(3, null, 0);
            newButton = tools.addBox(0, strings[7], 0)
                .addButton(strings[10], this, 10);
            tools.addBox(0, strings[6], 0)
                .addComponent(symbolCombo, 2);
            symbolCombo.getListeners().addListener(this);
            GridBuilder lane0 = tools.addGrid(0,strings[11], 0);
            int y = 0;
            lane0.addRow(y++, new JLabel(strings[9]),xColumnCombo);
            lane0.addRow(y++, new JLabel(strings[13]),yColumnCombo);
            lane0.addRow(y++, new JLabel(strings[8]),valueColumnCombo);
            lane0.addRow(y++, new JLabel(" "),computeButton);
            computeButton.addActionListener(this);

            tools.addSpacing(10);
            
            this.table.setGridColor(Color.LIGHT_GRAY);
            this.table.setShowGrid(true);
            this.addComponent(new JScrollPane(table), 10);
            this.table.getSelectionModel().addListSelectionListener(this);
            this.table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            
            // Loads symbols last, once the combos and table exist, because loadSymbols ends by
            // calling refreshTable, which uses them.
            loadSymbols();
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }

    }

    /**
     * Looks up the store through the application context on every call rather than keeping a
     * reference.
     */
    protected DataStore
	    getDataSource()
    {
        return AppContext.getInstance().getDataStore();
    }

    /**
     * Registered on symbolCombo, so every symbol change reloads the table and the column choices.
     */
    public void
	onChange(Object sender, Object context)
    {
        try
        {
            refreshTable();
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }
    
    protected void refreshTable()
    {
        try
        {
            // The model is reset before the null and empty checks, so choosing no symbol leaves an
            // empty table instead of stale data.
            this.table.setModel(new DefaultTableModel());
            String symbol = this.symbolCombo.readSelection();
            if (null == symbol)
            {
                return;
            }
            if (symbol.length() < 1)
            {
                return;
            }
            String origin = strings[5] + symbol;
            DataTable dt = this.getDataSource().queryTable(
                    symbol, origin, Options2.DEFAULT);
            this.table.setModel(new DataTableModel(dt));
            // The three column combos all get the same child-name list, so x, y and value can even
            // name the same column.
            ArrayList<String> columnNames = this.getDataSource().listChildren(symbol);

            this.xColumnCombo.setItems(columnNames);
            this.yColumnCombo.setItems(columnNames);
            this.valueColumnCombo.setItems(columnNames);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
        
    }

    protected void loadSymbols()
    {
        try
        {

            ArrayList<String> names = this.getDataSource().listNames();
            this.symbolCombo.setItems(names);
            refreshTable();
            
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }
    /**
     * Called whenever the value of the selection changes.
     *
     * @param e the event that characterizes the change.
     */
    @Override
    public void valueChanged(ListSelectionEvent e)
    {
    
    }
    
    /**
     * Sample coordinates and values, valid only during computeInterpolation; count is the number
     * of slots filled, which may be less than the array length.
     */
    protected double[]xs;
    protected double[]ys;
    protected double[]weights;
    protected int count;
    /**
     * Reads every row of the chosen table and keeps only rows whose x, y and value cells all pass
     * NameValidator.isNumber, packing them at the front of the arrays; with 5 rows of which 2
     * fail, count ends at 3 and slots 3 and 4 stay unused.
     */
    protected void computeInterpolation()
    {
        try
        {
            String symbol = this.symbolCombo.readSelection();
            if (null == symbol)
            {
                return;
            }
            if (symbol.length() < 1)
            {
                return;
            }
            String origin = strings[5] + symbol;
            DataTable dt = this.getDataSource().queryTable(
                    symbol, origin, Options2.DEFAULT);
            // A table with no rows stops here, before either target table gets a new column.
            if (dt.getRowCount() < 1)
            {
                return;
            }
            this.count = 0;
            this.xs = new double[dt.getRowCount()];
            this.ys = new double[dt.getRowCount()];
            this.weights = new double[dt.getRowCount()];
            int xn = dt.getColumnIndex(this.xColumnCombo.readSelection());
            int yn = dt.getColumnIndex(this.yColumnCombo.readSelection());
            int vn = dt.getColumnIndex(this.valueColumnCombo.readSelection());
            for (int ir = 0; ir < dt.getRowCount(); ir++)
            {
                String sx = dt.getText(ir, xn);
                String sy = dt.getText(ir, yn);
                String sw = dt.getText(ir, vn);
                if (!NameValidator.isNumber(sx))
                {
                    continue;
                }
                if (!NameValidator.isNumber(sy))
                {
                    continue;
                }
                if (!NameValidator.isNumber(sw))
                {
                    continue;
                }
                this.xs[this.count] = Double.parseDouble(sx);
                this.ys[this.count] = Double.parseDouble(sy);
                this.weights[this.count] = Double.parseDouble(sw);
                this.count++;
            }
            AppContext bc = AppContext.getInstance();
 
            // Both target tables are filled before either is saved, and both are saved under the
            // chosen value column's name.
            this.fillInterpolatedValues(bc.getFirstTable());
            this.fillInterpolatedValues(bc.getSecondTable());
            bc.getDataStore().saveTableAs(bc.getFirstTable(), this.valueColumnCombo.readSelection());
            bc.getDataStore().saveTableAs(bc.getSecondTable(), this.valueColumnCombo.readSelection());
            bc.refresh();
            // Dropping the arrays here means fillInterpolatedValues can only be used inside this
            // method, after the sample loop has set them.
            this.xs = null;
            this.ys = null;
            this.weights = null;
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    // Each row gets a weighted average of the sample values; weights fall off with squared distance.
    protected void fillInterpolatedValues(DataTable dt)
    {
        try
        {
            int xn = dt.getColumnIndex(strings[2]);
            int yn = dt.getColumnIndex(strings[1]);
            // Adds a Double column named after the chosen value column and reads positions from
            // the columns in slots 2 and 1 of each target table.
            int vn = dt.addColumn(this.valueColumnCombo.readSelection(), ValueType.Double);
            for (int ir = 0; ir < dt.getRowCount(); ir++)
            {
                double vf = 0.0;
                // Starting the weight sum at a tiny positive value avoids a zero division when
                // count is 0, in which case every row gets 0.
                double wf = 1e-60;
                double xf = dt.getDouble(ir,xn);
                double yf = dt.getDouble(ir,yn);
                for (int ii = 0; ii < this.count; ii++)
                {
                    double dx = xf - this.xs[ii];
                    double dy = yf - this.ys[ii];
                    // Weight is (1000 / (1000 + d²))²: a sample at d² = 0 weighs 1 and one at d² =
                    // 1000 weighs 0.25; with values 10 and 20 at those distances, the row gets (10
                    // + 5) / 1.25 = 12.
                    double dr = 1e3 / (1e3 + dx * dx + dy * dy);
                    double w = dr * dr;
                    vf += w * this.weights[ii];
                    wf += w;
                }
                dt.setDouble(ir,vn,vf/wf);
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            // Compute and new are handled, and events from any other source are ignored.
            if (e.getSource() == this.computeButton)
            {
                computeInterpolation();
                return;
            }
            if (e.getSource() != this.newButton)
            {
                return;
            }
            // The dialog is opened on the current store; once the call returns, the symbol list
            // and table are reloaded so that new entries appear.
            InfoDialog idl = new InfoDialog(null,
                    strings[4],
                    this.getDataSource(), true);
            loadSymbols();
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }
    private static final String[] strings;

    /**
     * Fills the 14-slot table by XOR-ing each encoded character with a mask picked by position
     * modulo 5 (position 6 gives 6 % 5 = 1 and so mask 1); key starts at -1, so default writes
     * slot 0, cases 0 to 11 write slots 1 to 12, and case 12 writes slot 13 and publishes the
     * array.
     */
    static 
    {
        String[] inlineStrings = new String[14];
        String[] temp = inlineStrings;
        int i = 0;
        String encoded = "";
        int key = -1;
        while (true)
        {
            int index = key;
            char[] data = encoded.toCharArray();
            int length = data.length;
            char[] chars = data;

            for (int j = 0; (length = length) > j; j++)
            {
                char[] cs = chars;
                int n = j;
                char ch = cs[n];
                int mask;
                switch (j % 5)
                {
                case 0:
                    mask = 20;
                    break;
                case 1:
                    mask = 1;
                    break;
                case 2:
                    mask = 127;
                    break;
                case 3:
                    mask = 8;
                    break;
                default:
                    mask = 79;
                    break;
                }

                cs[n] = (char)(ch ^ mask);
            }

            String res = new String(chars).intern();
            switch (index)
            {
            case 0:
                temp[i] = res;
                temp = inlineStrings;
                i = 2;
                encoded = "";
                key = 1;
                continue;
            case 1:
                temp[i] = res;
                temp = inlineStrings;
                i = 3;
                encoded = "";
                key = 2;
                continue;
            case 2:
                temp[i] = res;
                temp = inlineStrings;
                i = 4;
                encoded = "";
                key = 3;
                continue;
            case 3:
                temp[i] = res;
                temp = inlineStrings;
                i = 5;
                encoded = "";
                key = 4;
                continue;
            case 4:
                temp[i] = res;
                temp = inlineStrings;
                i = 6;
                encoded = "";
                key = 5;
                continue;
            case 5:
                temp[i] = res;
                temp = inlineStrings;
                i = 7;
                encoded = "";
                key = 6;
                continue;
            case 6:
                temp[i] = res;
                temp = inlineStrings;
                i = 8;
                encoded = "";
                key = 7;
                continue;
            case 7:
                temp[i] = res;
                temp = inlineStrings;
                i = 9;
                encoded = "";
                key = 8;
                continue;
            case 8:
                temp[i] = res;
                temp = inlineStrings;
                i = 10;
                encoded = "";
                key = 9;
                continue;
            case 9:
                temp[i] = res;
                temp = inlineStrings;
                i = 11;
                encoded = "";
                key = 10;
                continue;
            case 10:
                temp[i] = res;
                temp = inlineStrings;
                i = 12;
                encoded = "";
                key = 11;
                continue;
            case 11:
                temp[i] = res;
                temp = inlineStrings;
                i = 13;
                encoded = "";
                key = 12;
                continue;
            case 12:
                temp[i] = res;

                strings = inlineStrings;
                break;

            default:
                temp[i] = res;
                temp = inlineStrings;
                i = 1;
                encoded = "";
                key = 0;
                continue;
            }
            break;
        }
    } // static
}
