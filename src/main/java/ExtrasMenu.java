/*
 * Adds a menu with a single item to the given menu bar and opens a ParameterDialog2 when that item
 * is chosen. createItem registers this object as each item's listener, and actionPerformed tells
 * items apart by comparing the event source with the stored helpItem reference.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * A menu with one item that opens a ParameterDialog2
 */
public class ExtrasMenu
implements ActionListener
{

protected JMenu mainMenu = new JMenu(strings[2]);
	protected JMenuItem helpItem;
	protected JMenu helpMenu = new JMenu(strings[3]);

public ExtrasMenu(JMenuBar menubar)
{
	try
	{
	menubar.add(mainMenu);
	// helpItem must be stored here, because actionPerformed matches the event source against this
	// field.
	helpItem = createItem(mainMenu , strings[1]);
	}
	catch (Exception e)
	{
		ErrorLogger.log(e) ;
	}
}

//CreateItem()
protected JMenuItem createItem(JMenu menu, String name)
{
	try
	{
	JMenuItem item = new JMenuItem(name);
	menu.add(item);
	item.addActionListener(this);
	return item;
	}
	catch (Exception e)
	{
		ErrorLogger.log(e) ;
	}
	// null is returned only when creating or adding the item failed.
	return null ;
} //end of createItem

protected void reportError()
throws Exception
{
	try
	{
	// The exception is caught right below, so calling this only logs it and nothing reaches the
	// caller.
	throw new Exception (strings[0]) ;
	}
	catch (Exception e)
	{
		ErrorLogger.log(e) ;
	}
}


//ActionPerformed()
@Override
public void actionPerformed(ActionEvent ev)
{
	try
	{
	if (ev.getSource() == helpItem)
	{
		new ParameterDialog2() ;
		return ;
	}

	
	}
	catch (Exception e)
	{
		ErrorLogger.log(e) ;
	}
}


private final static String[] strings = { "", "", "", "" } ;
}
