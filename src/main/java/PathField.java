/*
 * Provides a file-path entry row that a GridBuilder lays out as a label, a text field and a browse
 * button. Any edit to the field, whether typed or filled in from the chooser, reaches the
 * DocumentListener callbacks. Each callback recolours the field and then fires the ActionHandler
 * notifier to the listener given at construction. The field shows errorColor when highlighting is
 * on and FileUtils.exists rejects the text.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class PathField
implements DocumentListener, ActionListener
{
protected ActionHandler notifier = new ActionHandler() ;
public JTextField field = new JTextField();
public JLabel label = new JLabel() ;
public JButton browseButton = new JButton (strings) ;
public boolean highlightInvalid = true ; //if true, invalid file names are hilighted for the user to change
protected Color errorColor = new Color(255,200,200) ;

public PathField(GridBuilder gbb, int y, String describe, Titled listener)
{
	try
	{
	this.label.setText(describe);
	gbb.addRow(y, this.label, this.field, this.browseButton, 0, 10, 0);
	
	this.field.getDocument().addDocumentListener(this) ;
	this.browseButton.addActionListener(this) ;
	this.notifier.addListener(listener) ;
	
	// Sets the starting colour, since the initial empty text fires no document event.
	this.updateBackground() ;
	}
	catch (Exception e)
	{
		ErrorLogger.log(e) ;
	}
}


public ActionHandler getNotifier()
{
	return this.notifier ;
}


public boolean hasValidPath()
{
	try
	{
	if (FileUtils.exists(this.field.getText()) == true)
		return true ;
	else 
		return false ;
	}
	catch (Exception e)
	{
		ErrorLogger.log(e) ;
	}
	// Reached only when the existence check threw, so a failure counts as an invalid path.
	return false ;
}




/**
* Event
*/	
@Override
public void actionPerformed(ActionEvent ev)
{
	try
	{
	if (ev.getSource() == this.browseButton)
	{
		// null means the chooser was cancelled and the field stays unchanged. Otherwise setText
		// fires the document callbacks, which recolour the field and notify listeners.
		String filePath = FileChooser.chooseFile() ;
		if (filePath == null)
			return;
		
		this.field.setText(filePath) ;
	}
	}
	catch (Exception e)
	{
		ErrorLogger.log(e) ;
	}
} //end of actionPerformed()



/**
* Set the background color from white to the error color, if highlighting
* is on and the path is invalid.
*/
protected void updateBackground()
{
	try
	{
	// With highlighting off the field is white whatever the path is.
	if (this.highlightInvalid == false)
	{
		this.field.setBackground(Color.white);
		return;
	}
	if (this.hasValidPath() == false)
	{
		this.field.setBackground(this.errorColor) ;
		return;
	}

	this.field.setBackground(Color.white);
	}
	catch (Exception e)
	{
		ErrorLogger.log(e) ;
	}
}

		
/**
* DocumentListener
*/
@Override
public void insertUpdate(DocumentEvent ev)
{
	try
	{
	updateBackground();
	// Fires with this object as the source and null as the second argument, after the colour has
	// been updated.
	this.notifier.fire(this, null) ;
	}
	catch (Exception e)
	{
		ErrorLogger.log(e) ;
	}
}
		
/**
* DocumentListener
*/
@Override
public void removeUpdate(DocumentEvent ev)
{
	try
	{
	updateBackground();
	this.notifier.fire(this, null) ;
	}
	catch (Exception e)
	{
		ErrorLogger.log(e) ;
	}
}

/**
* DocumentListener
*/
@Override
public void changedUpdate(DocumentEvent ev)
{
	try
	{
	updateBackground();
	this.notifier.fire(this, null) ;
	}
	catch (Exception e)
	{
		ErrorLogger.log(e) ;
	}
}
		
		

private final static String strings = "" ;
}
