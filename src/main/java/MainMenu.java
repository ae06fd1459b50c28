/*
 * Builds a menu with three items and dispatches their clicks. One item opens a WorkspaceView
 * widget through the shared SessionManager, one prompts for a name and registers a new
 * ItemDescriptor with AppContext, and one shows an information dialog. createItem attaches this
 * object as each item's listener, and actionPerformed matches the event source against the stored
 * item fields. Exceptions are logged rather than propagated.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * The main menu of the app
 */
public class MainMenu
implements ActionListener
{

protected JMenu menu = new JMenu(strings[8]);
protected JMenuItem openItem;
protected JMenuItem inputItem ;
protected JMenuItem aboutItem;

public MainMenu(JMenuBar menubar)
{
	try
	{
	menubar.add(menu);
	openItem = createItem(menu, strings[7]);
	inputItem = createItem(menu, strings[5]);
	aboutItem = createItem(menu, strings[9]);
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
	return null ;
} //end of createItem


//ActionPerformed()
@Override
public void actionPerformed(ActionEvent ev)
{
	try
	{
	// Fetched before any source check, so if this fails no item's action runs.
	SessionManager npm = AppContext2.getInstance().getSessionManager() ;
	if (ev.getSource() == openItem)
	{
		npm.openWidget(WorkspaceView.class.getName(),
			strings[0], strings[0], true);
		return;
	}
	if (ev.getSource() == inputItem)
	{
		promptAndAdd() ;
		return ;
	}

	if (ev.getSource() == aboutItem)
	{
		showAbout() ;
		return;
	}
	}
	catch (Exception e)
	{
		ErrorLogger.log(e) ;
	}
}


protected void promptAndAdd()
{
	try
	{
	String name = JOptionPane.showInputDialog(
		null,
		strings[2]
		, strings[5], JOptionPane.PLAIN_MESSAGE);
	// null means the dialog was cancelled, and empty input is ignored as well.
	if (name == null)
		return;
	if (name.length() < 1)
		return;
	name = NameValidator.normalize(name) ;
	// Checked again because normalizing can reduce the name to nothing.
	if (name.length() < 1)
		return;

	AppContext zur = AppContext.getInstance() ;

	// The file name is the settings prefix followed directly by the normalized name, and an
	// existing file means the name is taken, so nothing is registered.
	String fileName = zur.getSettingsPrefix() +
		"" + name ;
	if (FileUtils.exists(fileName) == true)
	{
		JOptionPane.showMessageDialog(null, strings[1],
			strings[1], JOptionPane.ERROR_MESSAGE);  //show error
		return;
	}
	// The descriptor gets two boolean flags set to false and the name under a string key before it
	// is registered.
	ItemDescriptor mf = new ItemDescriptor() ;
	mf.properties.putBoolean(strings[3], false);
	mf.properties.putBoolean(strings[6], false);
	mf.properties.putString(strings[4], name);
	zur.register(mf) ;
	}
	catch (Exception e)
	{
		ErrorLogger.log(e) ;
	}
}


protected void showAbout()
{
	try
	{
	// The message joins the strings at index 10, 12 and then 11.
	String s = strings[10]  ;
	s += strings[12] ;
	s += strings[11] ;

	JOptionPane pane = new JOptionPane() ;
	pane.setMessage(s);
	pane.setMessageType(JOptionPane.INFORMATION_MESSAGE);
	// createDialog gives a modal dialog, so setVisible blocks until the user closes it.
	JDialog dialog = pane.createDialog(null, strings[9]);
	dialog.setVisible(true);
	}
	catch (Exception e)
	{
		ErrorLogger.log(e) ;
	}
}


private final static String[] strings = { "", "", "", "", "", "", "", "", "", "", "", "", "" } ;
}
