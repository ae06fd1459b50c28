/*
 * Horizontal bar with a combo box listing the names held by the application's ColorMapRegistry,
 * plus a refresh button and a new-entry button. The list is reloaded at construction, on refresh,
 * and when the registry reports VersionAdded through handle. The new-entry button prompts for a
 * name and checks that it is non-empty and valid. It then creates the entry in the registry,
 * selects the name the registry returns and fires the events handler. A selection change in the
 * combo box fires the same handler, which delivers to the root Titled given at construction.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JOptionPane;

public class ReloadingPanel extends BoxPanel 
	implements ActionListener, ItemListener, Titled, EntryHandler
{
	private static final String[] strings;
	protected ColorMapRegistry repository;
	protected SelectableComboBox model = 
		new SelectableComboBox();
	protected JButton refreshButton;
	protected JButton newButton;
	protected ActionHandler events = 
		new ActionHandler();
	
	public ReloadingPanel(Titled root)
	{
		super(
		    Orientation.Horizontal, 
		    3, 
		    strings[0]);
		
		try
		{
			// The root is registered before anything else, so every later fire from this panel
			// reaches it.
			events.addListener(root);
			repository = AppContext.getInstance().getColorMapRegistry();
			
			// Registering as a handler lets handle reload the list when the registry reports a new
			// version.
			repository.addHandler(this);
			
			addComponent(model, 100);	
			model.getListeners().addListener(this);				
			
			refreshButton = 
		    	ButtonFactory.createButton(
		    		this, 
					ActionType.Refresh, 
					this);
			
			newButton = 
			    	ButtonFactory.createButton(
			    		this, 
						ActionType.FileNew, 
						this);
			
			reloadList();
		}
		catch(Exception error)
		{			
			ErrorLogger.log(error);
		}
	}
	
	/**
	 * Only VersionAdded causes a reload; every other event type, and the key, is ignored.
	 */
	@Override
	public void handle(String key, EventType event)
	{
		try 
		{
			if(event == EventType.VersionAdded)
			{
				reloadList();
			}
		}
		catch (Exception error) 
		{
			ErrorLogger.log(error);
		}
	}
	
	/**
	 * If reading the selection throws, the error is logged and null is returned.
	 */
	public String getSelection()
	{
		try
		{
			return 
				model.readSelection();
		}
		catch (Exception error) 
		{
			ErrorLogger.log(error);
		}
		
		return 
		    null;
	}
	
	public void reloadList()
	{
		try
		{
			// The combo box items are replaced in full with the registry's current names.
			ArrayList<String> source = 
				repository.getNames();
			
			model.setItems(source);
		}
		catch (Exception error) 
		{
			ErrorLogger.log(error);
		}		
	}
	
	@Override
	public void itemStateChanged(ItemEvent e)
	{	
	}
	
	public void onChange(Object source, Object arg) 
	{
		try 
		{
			if(source == model)
			{
				events.fire(this, null);
			}
		}
		catch(Exception error)
		{
			ErrorLogger.log(error);
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent event)
    {   
		try 
		{
	    	 // Sources are compared by identity, and anything other than the two buttons is
	    	 // ignored.
	    	 if(event.getSource() == 
	    		 refreshButton)
	    	 {
	    		 reloadList();
	    		 return;
	    	 }

	    	 if(event.getSource() != newButton)
			 {
			 	return;
			 }

			 String name = 
				 JOptionPane.showInputDialog(
				 	null,
				 	strings[1],
				 	strings[5],
				 	-1);

			 // A null result means the dialog was cancelled, so nothing changes.
			 if(name == null) return;
			 if(name.length() < 1)
			 {
			 	JOptionPane.showMessageDialog(
			 	   null,
				   strings[4],
				   strings[2],
				   JOptionPane.ERROR_MESSAGE);
  
			 	return;
			 }


			 // Runs only for a non-empty name; an invalid name shows its own error and returns
			 // before the registry is touched.
			 if(!NameValidator.isValid(name, true, true))
			 {
			 	JOptionPane.showMessageDialog(
			 	    null,
				    strings[3],
				    strings[2],
				    JOptionPane.ERROR_MESSAGE);
  
			 	return;
			 }

			 // The name returned by createEntry, not the typed one, is the one selected and
			 // announced.
			 name = repository.createEntry(name);
		     model.setValue(name);
		     events.fire(this, null);
			 return;
		}
		catch (Exception error) 
		{
			ErrorLogger.log(error);
		}
    }

	static
	{
		String[] strData = new String[6];
		strData[0] = unwrapStr("");
		strData[1] = unwrapStr("");
		strData[2] = unwrapStr("");
		strData[3] = unwrapStr("");
		strData[4] = unwrapStr("");
		strData[5] = unwrapStr("");

		strings = strData;
	}

	/**
	 * XORs each character with a key that repeats every five positions, then interns the result;
	 * applying it again restores the input.
	 */
	private static String unwrapStr(String str)
   {
       //Step 1. Convert string to char array
       char[] array = str.toCharArray();

       //Step 2. Decrypt each char
       int count = array.length;
       for (int i=0; i<count; i++)
           array[i] ^= ((i%5)==0 ? 81:(((i%5)==1) ? 22:(((i%5)==2) ? 77:(((i%5)==3) ? 70:57))));

       //Step 3. Return decoded string and intern it
       return new String(array).intern();
   }
}
