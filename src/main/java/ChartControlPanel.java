/*
 * Builds a horizontal panel that pairs a ChartView2 with a column of controls: a status label
 * showing the rounded length of the dataset's charge offset, clear and apply buttons that act on
 * templates, a compute button with an angle threshold field, and a checkbox mirroring the shared
 * AppContext.branchOption flag. setDataset feeds both the chart and the status label, and
 * recalculateBranches marks rows whose branch angle exceeds the threshold in the dataset and in
 * the project data table. Chart changes and completed recalculations are re-fired on
 * changeNotifier. The checkbox stays in step across panels through EventBus posts and onEvent. All
 * UI text comes from the strings table, which is filled at class initialisation, before any
 * instance field initialiser reads it.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class ChartControlPanel extends BoxPanel implements ActionListener, Titled, ChangeHandler
{
    //--------------------------
    // Fields
    //--------------------------

    protected ChartView2 chart;

    /**
     * Shows the charge length set by setDataset, or a blank when there is no dataset or legacy
     * mode is on.
     */
    protected JLabel statusLabel = new JLabel("", SwingConstants.CENTER);

    protected JButton applyButton;
    protected JButton clearButton;

    /**
     * Null until setDataset is called; recalculateBranches returns early while it is null, but the
     * clear and apply handlers pass it on as it is.
     */
    protected DataSet2 dataset;

    protected DebugFlags2 viewSettings;

    /**
     * The text is parsed on each recalculateBranches call, so an edit takes effect on the next
     * compute click.
     */
    protected JTextField thresholdField = new JTextField(strings[13]);

    protected JButton computeButton;

    protected JCheckBox branchOptionBox = new JCheckBox(strings[6]);

    /**
     * Fired with this panel as sender when the chart changes, and after recalculateBranches has
     * marked at least one row.
     */
    protected ActionHandler changeNotifier = new ActionHandler();

    //--------------------------
    // Constructor
    //--------------------------

    public ActionHandler getChangeNotifier()
    {
        return changeNotifier;
    }

    /**
     * The whole layout is built inside one try block, so an exception is logged and the panel
     * keeps whatever components were added before it.
     */
    public ChartControlPanel()
    {
        super(Orientation.Horizontal, 0, null);

        try
        {
            AppContext context = AppContext.getInstance();

            chart = new ChartView2();

            // Routes the chart's change events to onChange, which re-fires them on this panel's
            // own notifier.
            chart.getChangeNotifier().addListener(this);

            addComponent(chart, 10);

            BoxPanel buttonPanel = addBox(4, null, 0);

            buttonPanel.addComponent(statusLabel, 0);

            statusLabel.setForeground(Color.blue);

            statusLabel.setBorder(BorderFactory.createRaisedBevelBorder());

            applyButton = buttonPanel.addButton(strings[11], this, 0);

            clearButton = buttonPanel.addButton(strings[9], this, 0);

            BoxPanel branchSettingsPanel = buttonPanel.addBox(0, null, 0);

            branchSettingsPanel.setBorder(BorderFactory.createRaisedBevelBorder());

            computeButton = branchSettingsPanel.addButton(strings[7], this, 0);

            JLabel thresholdLabel = new JLabel(strings[8]);
            
            branchSettingsPanel.addLabeled(thresholdLabel, 0, thresholdField, 9);

            buttonPanel.addSpacing(10);

            buttonPanel.addLabel(strings[12], 2, 0);

            buttonPanel.addSpacing(10);

            BoxPanel optionPanel = buttonPanel.addBox(0, null, 0);
            
            optionPanel.addComponent(new JLabel(strings[5]), 0);
            
            optionPanel.addComponent(new JLabel(strings[10]), 0);
            
            optionPanel.addComponent(branchOptionBox, 0);
            
            // The listener is added before setSelected, but setSelected on a JCheckBox fires no
            // ActionEvent, so loading the shared flag here does not post a change.
            branchOptionBox.addActionListener(this);
            
            branchOptionBox.setSelected(context.branchOption);

            FontScaler.scaleFonts(this, -2, null, true);

            // Registers for bus events so that onEvent can resync the checkbox when the shared
            // flag is changed elsewhere.
            EventBus.getInstance().register(this);
        }

        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }
    
    //--------------------------
    // Methods
    //--------------------------

    public void onEvent(EventType eventType, Object param1, Object param2)
    {
        try
        {
            // Every event type except the branch option change is ignored; setSelected below fires
            // no ActionEvent, so resyncing cannot post the event again.
            if (eventType != EventType.UpdateBranchOptionChanged)
            {
                return;
            }

            AppContext context = AppContext.getInstance();

            branchOptionBox.setSelected(context.branchOption);
        }
        
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }        
    }
    
    public void onChange(Object sender, Object evtArgs)
    {
        try
        {
            // Only chart changes are relayed; the event arguments are dropped and listeners see
            // this panel as the sender.
            if (sender == chart)
            {
                changeNotifier.fire(this, null);
            }
        }

        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Stores the settings and hands them to the chart before repainting, so the chart draws with
     * them.
     */
    public void setViewSettings(DebugFlags2 y)
    {
        viewSettings = y;

        chart.setViewSettings(y);

        repaint();
    }

    public void setDataset(DataSet2 dataSet)
    {
        try
        {
            dataset = dataSet;

            chart.setDataset(dataset);

            if (dataset != null)
            {
                // The length is sqrt(x*x + y*y) with 0.000001 added under the root; offsets 3 and
                // 4 give about 5.0000001, and adding 0.5 before the int cast rounds to the nearest
                // integer, giving 5, while a length of 2.4 gives 2.
                ChargeOffset charge = dataset.getChargeOffset();

                // get charge

                double chrg = Math.sqrt(0.000001 + charge.offsetX * charge.offsetX + charge.offsetY * charge.offsetY);

                double angle = 180 * Math.atan2(charge.offsetY, charge.offsetX) / 3.1416;

                // The label reads strings[0], then the rounded number, then strings[1].
                try { statusLabel.setText(strings[0] + Integer.toString((int) (0.5 + chrg)) + strings[1]); }

                finally {}

                // In legacy mode the text just set is overwritten with a blank.
                if (AppConfig2.legacyMode)
                {
                    statusLabel.setText(" ");
                }
            }
            
            else
            {
                try { statusLabel.setText(" "); }

                finally {}
            }

            repaint();
        }

        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Runs BranchCalculator over the dataset, then checks each row's branch info. Each qualifying
     * row gets -9999 in the dataset's angle column, and its length-column integer is collected.
     * The collected integers, in ascending order, are used as row indexes in the project data
     * table, whose strings[4] column also gets -9999. The table is committed and listeners are
     * notified only if at least one row qualified.
     */
    public void recalculateBranches()
    {
        try
        {
            if (dataset == null)
            {
                return;
            }

            // recalculate branch info

            IntList branches = new IntList();

            int branchCount = 0;

            // The threshold is read through SwingUtils with the constants 20, 5 and 500. With a
            // threshold of 20, a row with count 2 and angle 35 is marked, while one with angle
            // exactly 20 or with count 0 is not, because the angle test is strictly greater.
            float angleThreshold = (float)SwingUtils.parseDoubleFieldClamped(thresholdField, 20.0, 5.0, 500.0);

            // Both columns are looked up under the same first name, strings[2], with strings[4]
            // and strings[3] as the second name.
            int angleColumn = dataset.getSchema().indexOf(strings[2], strings[4]);
            
            int lengthColumn = dataset.getSchema().indexOf(strings[2], strings[3]);

            // Runs before the loop, which reads each row's branch info.
            BranchCalculator.getInstance().calculate(dataset);

            for (int i = 0; i < dataset.size(); i++)
            {
                BranchInfo tf = dataset.getRow(i).getBranchInfo();

                if (tf.count >= 1 && tf.angle > angleThreshold)
                {
                    dataset.getRow(i).values().setFloat(angleColumn, -9999.0F);
                    
                    int len = dataset.getRow(i).values().getInt(lengthColumn);

                    // branchCount is also the next free slot, so the values land at 0, 1, 2 and so
                    // on, in the order the rows appear.
                    branches.set(branchCount++, len);
                }

                // In legacy mode only the first row is examined.
                if (AppConfig2.legacyMode)
                {
                    break;
                }
            }

            // mark the collected rows in the table

            if (branchCount > 0)
            {
                AppContext context = AppContext.getInstance();

                int col = AppContext.getProject().getDataTable().getColumnIndex(strings[4]);

                // sort is given the number of filled slots; with a single value, sorting is
                // skipped.
                if (branchCount >= 2)
                {
                    branches.sort(branchCount);
                }

                for (int i = 0; i < branchCount; i++)
                {
                    int val = branches.get(i);

                    // Each collected length-column value serves as a row index into the project
                    // data table.
                    AppContext.getProject().getDataTable().setFloat(val, col, -9999.0F);

                    if (AppConfig2.legacyMode)
                    {
                        break;
                    }
                }

                // Commit runs once, after all writes.
                AppContext.getProject().getDataTable().commit();

                // notify listeners

                changeNotifier.fire(this, null);
            }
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
            AppContext context = AppContext.getInstance();
            
            // Checkbox clicks write the shared flag before posting the bus event, so handlers that
            // read AppContext in onEvent see the new value.
            if (e.getSource() == branchOptionBox)
            {
                context.branchOption = branchOptionBox.isSelected();
                
                EventBus.post(EventType.UpdateBranchOptionChanged, this, null);
            }
            
            else if (e.getSource() == computeButton)
            {
                recalculateBranches();
            }
            
            else if (e.getSource() == clearButton)
            {
                // Template ids below 1 mean no template, so each clear runs only for an id of 1 or
                // more; both templates can be cleared in one click.
                int ligandTemplateID = Analyzer.getLigandTemplateId(dataset);

                int proteinTemplateID = Analyzer.getProteinTemplateId(dataset);

                try
                {
                    if (ligandTemplateID >= 1)
                    {
                        context.clearLigandTemplate(dataset, ligandTemplateID);
                    }
                }

                finally {}

                try
                {
                    if (proteinTemplateID >= 1)
                    {
                        context.clearProteinTemplate(dataset, proteinTemplateID);
                    }
                }

                finally {}
            }
            
            else if (e.getSource() == applyButton)
            {
                // The target point is origin plus offset: origin (10, 5) with offset (2, -1) gives
                // (12, 4).
                ChargeOffset charge = dataset.getChargeOffset();

                double chrgX = charge.originX + charge.offsetX;

                double chrgY = charge.originY + charge.offsetY;

                int ligandTemplateID = Analyzer.getLigandTemplateId(dataset);

                int proteinTemplateID = Analyzer.getProteinTemplateId(dataset);

                // A protein template takes precedence; the ligand template is applied only when
                // the protein template id is below 1.
                if (proteinTemplateID >= 1)
                {
                    context.applyProteinTemplate(proteinTemplateID, chrgX, chrgY);
                }

                else if (ligandTemplateID >= 1)
                {
                    context.applyLigandTemplate(ligandTemplateID, chrgX, chrgY);
                }
            }
        }
        
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }
    
    //--------------------------
    // Resources
    //--------------------------

    private static final String[] strings;

    /**
     * Builds the fourteen UI strings at class load. Each pass XORs every character of st with a
     * key chosen by its position modulo 5, so positions 0 and 5 share a key. The result is
     * interned and stored in the next slot.
     */
    static
    {
        String[] sa = new String[14];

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
                    case 0: key = 55; break;

                    case 1: key = 83; break;

                    case 2: key = 66; break;

                    case 3: key = 69; break;

                    default: key = 117; break;
                }

                ca[i] ^= key;
            }

            String s = new String(ca).intern();

            // ln holds the last filled slot, starting at -1, so each case fills slot ln + 1 and
            // advances; the case for 12 fills the last slot, index 13, and leaves the loop through
            // the decode label.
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

                case 12: sa[13] = s; break decode;
            }
        }

        strings = sa;
    }
}
