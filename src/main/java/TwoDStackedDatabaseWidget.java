/*
 * Builds a split pane with a control column on the left and a grid of map charts on the right, and
 * plots data read from the application's shared data store into one chart per row. The constructor
 * creates the chart panel first, then the controls, then loads the database name lists into the
 * combos. The refresh button reloads those names, and the run button rebuilds the layers of the
 * first N charts, where N follows the count combo. Every method catches and logs its own
 * exceptions, so a failure leaves the widget partly built or partly plotted rather than
 * propagating.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

public class TwoDStackedDatabaseWidget extends JSplitPane implements ActionListener, Titled, ItemListener, Labeled
{
    @Override
    public String getLabel2()
    {
        return strings[15];
    }

    @Override
    public String getDescription2()
    {
        return strings[16];
    }

    @Override
    public String getHint()
    {
        return strings[16];
    }

    @Override
    public boolean isActive()
    {
        return false;
    }

    /**
     * One options row per chart, in the same order as chartPanel's layer sets; plotRow(i) pairs
     * rows.get(i) with chartPanel.getLayers(i).
     */
    protected ArrayList<OptionsPanel2> rows = new ArrayList<>();
    protected EnumComboBox startTimeSelector = new
            EnumComboBox();
    /**
     * Supplies the marker shape for the first (red) layer, while startTimeSelector supplies the
     * shape for the second (blue) layer.
     */
    protected EnumComboBox endTimeSelector = new EnumComboBox();
    /**
     * Read as an integer marker size for both layers, not as a path.
     */
    protected JTextField pathField = new JTextField("");
    /**
     * Holds the choices "1" to rowCount, so selected index k means k + 1 charts are shown and
     * plotted.
     */
    protected JComboBox<String> countCombo = new JComboBox<>();
    protected SelectableComboBox dbCombo = new SelectableComboBox();
    protected JButton refreshButton;
    protected JButton runButton;
    /**
     * Number of option rows and chart slots; it sizes the chart panel and the count combo, so both
     * must agree with it.
     */
    protected int rowCount = 5;
    protected MapGridPanel chartPanel;

    public TwoDStackedDatabaseWidget()
    {
        super(JSplitPane.HORIZONTAL_SPLIT);
        try
        {
            // The chart panel must exist before buildControls runs, because filling and selecting
            // countCombo fires itemStateChanged, which calls chartPanel.
            chartPanel = new MapGridPanel(rowCount);
            chartPanel.setVisibleCount(3);
            chartPanel.setLinked(false);
            this.setLeftComponent(buildControls());
            this.setRightComponent(chartPanel);
            // Runs after buildControls so that rows is already populated and each row's binder
            // receives the name list.
            reloadSources();
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Lays out the two buttons, a settings grid and one options row per chart, and returns null
     * after logging if any step throws.
     */
    protected JComponent buildControls()
    {
        try
        {
            BoxPanel buttonPanel = new BoxPanel(Orientation.Vertical, 0, null);
            refreshButton = buttonPanel.addButton(strings[2], this, 0);
            runButton = buttonPanel.addButton(strings[6], this, 0);

            GridBuilder lane0 = buttonPanel.addGrid(0, strings[8], 0);
            int y0 = 0;
            lane0.addRow(y0++, new JLabel(strings[10]),
                    countCombo);
            lane0.addRow(y0++, new JLabel(strings[3]),
                    dbCombo);
            lane0.addRow(y0++, new JLabel(strings[4]),
                    pathField);
            lane0.addRow(y0++, new JLabel(strings[5]),
                    startTimeSelector);
            lane0.addRow(y0++, new JLabel(strings[11]),
                    endTimeSelector);

            dbCombo.setValue(strings[7]);
            dbCombo.getListeners().addListener(this);
            // The listener is added before the loop fills the combo, so adding items and the
            // setSelectedIndex call below both update the chart panel's visible count.
            countCombo.addItemListener(this);

            GridBuilder lane1 = buttonPanel.addGrid(0,strings[9], 0);
            // Each pass adds the count choice y + 1 and an options row with both checkboxes
            // ticked, so by default every plotted row shows both layers.
            for (int y = 0; y < rowCount; y++)
            {
                countCombo.addItem(Integer.toString(y + 1));
                OptionsPanel2 opt = new OptionsPanel2(this,
                        this, this);
                lane1.addRow(y, opt.binder,
                        opt.firstBox, opt.secondBox, 10, 0, 0);
                opt.secondBox.setSelected(true);
                opt.firstBox.setSelected(true);
                rows.add(opt);
            }
            // Index 2 selects "3", matching the setVisibleCount(3) in the constructor, so three
            // charts are visible and plotted at start.
            countCombo.setSelectedIndex(2);
            buttonPanel.addSpacing(10);
            FontScaler.scaleFonts(buttonPanel, -2, null, true);

            return buttonPanel;
        }
        catch (Exception caught)
        {
            ErrorLogger.log(caught);
            return null;
        }
    }



    /**
     * Plots rows 0 through the selected count index inclusive (index 2 plots rows 0, 1 and 2),
     * then redraws all charts once at the end instead of after each row.
     */
    protected void plotSelected()
    {
        try
        {
            for (int i = 0;
                 i <= this.countCombo.getSelectedIndex(); i++)
            {
                plotRow(i);
            }
            this.chartPanel.refreshCharts();
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Rebuilds one chart: it clears its layers, then adds a cursor and a red layer if the first
     * box is ticked and a blue layer if the second is, each read from a table whose name is
     * formatted from the chosen database and the row's tag.
     */
    protected void plotRow(int i)
    {
        try
        {
            AppContext bc = AppContext.getInstance();
            OptionsPanel2 opt = rows.get(i);
            MapLayers ml = this.chartPanel.getLayers(i);
            Viewport lc = ml.getOptions();
            lc.setType(LayerType2.Normal);
            // Clearing first keeps repeated runs from stacking new layers on top of the old ones.
            ml.clearLayers();
            String dbName = dbCombo.readSelection();
            String tag = opt.binder.readSelection();

            if (opt.firstBox.isSelected())
            {
                // The cursor is added only with the first layer, so a row with only the second box
                // ticked gets no cursor.
                ml.addLayer(new Cursor2(), -9999);
                // The two layers differ only in which format arguments and query source they use
                // (slots 13 and 1 here, slots 14 and 0 below), in their shape selector and in
                // their color.
                String tableName = String.format(strings[12], dbName, tag, strings[13],
                        strings[1]);
                DataTable dt = bc.getDataStore().queryTable(strings[1], tableName,
                        Options2.DEFAULT);
                // A new style object replaces any earlier one, so the row always refers to the
                // layer that was plotted last.
                opt.leftView = new LayerStyle();
                opt.leftView.visible = true;
                opt.leftView.setTable(dt);
                opt.leftView.setDatabaseName(dbName);
                opt.leftView.setTag(tag);
                opt.leftView.size = SwingUtils.parseIntFieldClamped(pathField,
                        3, 3, 21);
                opt.leftView.shape = endTimeSelector.getSelectedValue();
                opt.leftView.color = Color.RED;
                ml.addLayer(opt.leftView, -9999);
            }
            if (true == opt.secondBox.isSelected())
            {
                String tableName = String.format(strings[12], dbName, tag, strings[14],
                        strings[0]);
                DataTable dt = bc.getDataStore().queryTable(strings[0], tableName,
                        Options2.DEFAULT);
                opt.rightView = new LayerStyle();
                opt.rightView.visible = true;
                opt.rightView.setTable(dt);
                opt.rightView.setDatabaseName(dbName);
                opt.rightView.setTag(tag);
                opt.rightView.size = SwingUtils.parseIntFieldClamped(pathField,
                        3, 3, 21);
                opt.rightView.shape = startTimeSelector.getSelectedValue();
                opt.rightView.color = Color.BLUE;
                ml.addLayer(opt.rightView, -9999);
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Fetches the name list for the source given by slots 0 and 1 and gives the same list to every
     * row's binder and to the database combo.
     */
    protected void reloadSources()
    {
        try
        {
            ArrayList<String> dbNames = AppContext.getInstance().getDataStore().listNamesIn(
                    strings[0], strings[1]);
            for (OptionsPanel2 row : rows)
            {
                row.binder.setItems(dbNames);
            }
            dbCombo.setItems(dbNames);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Callback from dbCombo's listener list; choosing a database takes effect only at the next
     * run.
     */
    public void onChange(Object sender, Object context)
    {
// no op
    }

    @Override
    public void itemStateChanged(ItemEvent e)
    {
        try
        {
            if (e.getSource() == countCombo)
            {
                // Index + 1 because index 0 is the choice "1".
                chartPanel.setVisibleCount(countCombo. getSelectedIndex() + 1);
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
            AppContext bc = AppContext.getInstance();
            // Refresh and run are handled, and events from any other source are ignored.
            if (e.getSource() == refreshButton)
            {
                reloadSources();
                return;
            }
            if (e.getSource() != runButton)
            {
                return;
            }
            plotSelected();
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }
    private static final String[] strings;

    /**
     * Fills the 17-slot table by XOR-ing every encoded character with a five-value mask chosen by
     * position modulo 5 and interning the result; key starts at -1, so default writes slot 0,
     * cases 0 to 14 write slots 1 to 15, and case 15 writes slot 16 and publishes the array.
     */
    static 
    {
        String[] inlineStrings = new String[17];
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
                    mask = 19;
                    break;
                case 1:
                    mask = 40;
                    break;
                case 2:
                    mask = 125;
                    break;
                case 3:
                    mask = 69;
                    break;
                default:
                    mask = 124;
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
                temp = inlineStrings;
                i = 14;
                encoded = "";
                key = 13;
                continue;
            case 13:
                temp[i] = res;
                temp = inlineStrings;
                i = 15;
                encoded = "";
                key = 14;
                continue;
            case 14:
                temp[i] = res;
                temp = inlineStrings;
                i = 16;
                encoded = "";
                key = 15;
                continue;
            case 15:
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
