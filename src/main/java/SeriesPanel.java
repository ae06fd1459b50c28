import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

/**
 Panel with controls for choosing a table and its x, y and label columns for an xy series.
 **/
public class SeriesPanel extends BoxPanel implements ActionListener, Titled
{
    protected ActionHandler handler = new ActionHandler();
    public ActionHandler getHandler(){return handler;}
    //region variables
    protected JCheckBox seriesCheck=new JCheckBox(strings[5]);
    protected JCheckBox markersCheck=new JCheckBox(strings[1]);
    protected JCheckBox extraCheck=new JCheckBox(strings[5]);
    protected SelectableComboBox keyList=new SelectableComboBox();
    protected JButton refreshButton;
    protected SelectableComboBox xList=new SelectableComboBox();
    protected SelectableComboBox yList=new SelectableComboBox();
    protected SelectableComboBox labelList=new SelectableComboBox();
    protected xy series=new xy();
    //endregion
    /**
    Build the controls and register for selection changes on the combo boxes.
     */
    public SeriesPanel()
    {
        super(Orientation.Vertical, 0, null);
        try
        {
            this.addComponent(seriesCheck,0);
            this.addComponent(markersCheck,0);
            markersCheck.addActionListener(this);
            seriesCheck.addActionListener(this);
            BoxPanel selectionRow = addBox(0, strings[0], 0);
            selectionRow.addComponent(keyList,0);
            refreshButton=selectionRow.addButton(strings[4],this,0);
            GridBuilder gridBuilder=addGrid(0,strings[3],0);
            gridBuilder.addRow(0,new JLabel(""),xList);
            gridBuilder.addRow(1, new JLabel(""), yList);
            gridBuilder.addRow(2,new JLabel(strings[2]),labelList);
            xList.getListeners().addListener(this);
            yList.getListeners().addListener(this);
            labelList.getListeners().addListener(this);
            keyList.getListeners().addListener(this);
            refreshLists();
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }

    /**
    Build the series from the selected table and columns.

     @return xy specification with string names for x, y, and label, or null if the series check is off
     */
    public xy buildSeries()
    {
        try
        {
            if (!isSeriesChecked())
            {
                return null;
            }
            String key=this.keyList.readSelection();
            String xLabel=this.xList.readSelection();
            String yLabel=this.yList.readSelection();
            String seriesLabel=this.labelList.readSelection();
            String title=String.format(strings[6],key);
            DataTable result=AppContext.getInstance().getDataStore().queryTable(key,title,Options2.DEFAULT);
            this.series.setTable(result);
            series.setXColumn(xLabel);
            series.setYColumn(yLabel);
            series.setLabelColumn(seriesLabel);
            series.showPoints=isPointsChecked();
            series.markerSize=13;
            series.markerShape=MarkerShape.FilledOval;
            return series;
        }
        catch(Exception ex)
        {
            ErrorLog.log(ex);
            return null;
        }
    }

    /**
    Get true for marker check selected
     @return true if marker check selected
     */
    public boolean isPointsChecked()
    {
        try
        {
            return markersCheck.isSelected();
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
            return false;
        }
    }

    /**
    Get true for series check selected
     @return true if series check selected
     */
    public boolean isSeriesChecked()
    {
        try
        {
            return (seriesCheck.isSelected());
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
            return false;
        }
    }

    /**
    Get the current label selection
     @return text of current label selection
     */
    public String getSelectedName()
    {
        try
        {
            return labelList.readSelection();
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
            return strings[7];
        }
    }

    /**
    Refresh the table list and the series check from the data store.
     */
    protected void refreshLists()
    {
        try
        {
            DataStore store=AppContext.getInstance().getDataStore();
            ArrayList<String> keys=store.listNames();
            try
            {
                this.seriesCheck.setEnabled(keys.size()>=1);
            }
            catch (Exception ex)
            {
                throw ex;
            }
            try
            {
                if (keys.size()<1)
                {
                    this.seriesCheck.setSelected(false);
                }
            }
            catch (Exception ex)
            {
                throw ex;
            }
            this.keyList.setItems(keys);
            refreshDependents();
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }

    /**
    Refresh the x, y, and label lists from the selected table
     */
    protected void refreshDependents()
    {
        try
        {
            DataStore store=AppContext.getInstance().getDataStore();
            if (store.listNames().size()<1)
            {
                this.xList.setItems(new ArrayList<String>());
                this.yList.setItems(new ArrayList<String>());
                this.labelList.setItems(new ArrayList<String>());
                return;
            }
            ArrayList<String> columns=store.listChildren(this.keyList.readSelection());
            this.xList.setItems(columns);
            this.yList.setItems(columns);
            this.labelList.setItems(columns);
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }

    /**
    Refresh lists on the refresh button; notify listeners when a check box changes
     @param evt
     */
    @Override
    public void actionPerformed(ActionEvent evt)
    {
        try
        {
            if (evt.getSource()== refreshButton)
            {
                refreshLists();
                return;
            }
            if (evt.getSource()== markersCheck)
            {
                handler.fire(this,null);
                return;
            }
            if (evt.getSource()==seriesCheck)
            {
                handler.fire(this,null);
                return;
            }
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }

    /**
    Refresh the column lists when the table changes; notify listeners when the label changes
     @param sender selection list
     @param arg
     */
    @Override
    public void onChange(Object sender,Object arg)
    {
        try
        {
            if (sender==keyList)
            {
                refreshDependents();
                return;
            }
            if (sender==labelList)
            {
                handler.fire(this,null);
                return;
            }
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }

    private static final String[] strings;
    // decodes the obfuscated UI strings
    static
    {
        String[] encoded={"","","","","","","",""};
        strings=new String[encoded.length];
        for (int index=0;index<encoded.length;index++)
        {
            char[] chars=encoded[index].toCharArray();
            for (int pos=0;pos<chars.length;pos++)
            {
                int mask;
                switch (pos%5)
                {
                    case 0: mask=40; break;
                    case 1: mask=26; break;
                    case 2: mask=43; break;
                    case 3: mask=115; break;
                    default: mask=38; break;
                }
                chars[pos]=(char)(chars[pos]^mask);
            }
            strings[index]=new String(chars).intern();
        }
    }
}
