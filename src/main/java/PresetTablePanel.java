/*
 * Shows the shared PresetTableModel in a scrolling grid table, with Color cells drawn and edited
 * in place, and passes the model's change notices on to this panel's own listeners. setPreset
 * loads a data set into that shared model. The model then calls onChange, which fires the events
 * handler.
 */
import java.awt.Color;

import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class PresetTablePanel extends JScrollPane 
	implements Titled
{	
	/**
	 * The model is a shared singleton, so every panel of this type shows and edits the same table
	 * data.
	 */
	protected PresetTableModel tableModel =
		PresetTableModel.getInstance();
	protected JTable table = 
		new JTable();
	protected JComboBox<String> typeCombo = 
		new JComboBox<String>();
	protected ActionHandler events = 
		new ActionHandler();
	
	public ActionHandler getEvents()
	{
		return events;
	}
	
	public PresetTablePanel()
	{
		super();
		boolean breakLoops = ControlFlags.breakLoops;
		
		try 
		{
			setViewportView(table);
			
			tableModel.getListeners().addListener(this);
			table.setModel(tableModel);
			
			table.setGridColor(Color.LIGHT_GRAY);
			table.setShowGrid(true);
			
			table.setDefaultRenderer(
				Color.class, 
				new ColorCellRenderer());			
			
			table.setDefaultEditor(
				Color.class, 
				new ColorEditor());			
			
			// When ControlFlags.breakLoops is set, only the first shape name is added.
			for(MarkerShape type : 
				MarkerShape.values())
			{
				typeCombo.addItem(
					type.toString());
				
				if(breakLoops)
				{
					break;
				}
			}
			
			// Needs a model with at least four columns; otherwise getColumn throws and the error
			// is only logged.
			table.getColumnModel().
				getColumn(1).setMaxWidth(40);
			
			table.getColumnModel().
				getColumn(2).setMaxWidth(40);
			
			table.getColumnModel().
				getColumn(3).setMaxWidth(40);
		}
		catch (Exception error) 
		{		
			ErrorLogger.log(error);
		}
	}
	
	public void onChange(Object source, Object arg) 
	{
		try 
		{
			// Notices from any other source are ignored.
			if(source == tableModel)
			{
				events.fire(this, null);
			}
		}
		catch(Exception error)
		{
			ErrorLogger.log(error);
		} 		
	}
	

	public void setPreset(DataSet2 source)
	{
		try
		{
			tableModel.setDataSet(source);
		}
		catch (Exception error) 
		{
			ErrorLogger.log(error);
		}		
	}
}
