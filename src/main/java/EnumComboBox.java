/*
 * Lists the MarkerShape constants as strings in a combo box and converts between a row index and a
 * constant, which works only because rows are added in MarkerShape.values() order. Every method
 * logs exceptions instead of throwing them.
 */
import javax.swing.JComboBox;

/**
 * A combo box where the user can select a enumeration value MarkerShape
 */
public class EnumComboBox
extends JComboBox<String>
{

public EnumComboBox()
{
	try
	{
	boolean breakFlag = Viewport.breakFlag ;
	MarkerShape[] values = MarkerShape.values() ;
	for (int i=0; i < values.length; i++)
	{
		this.addItem(values[i].toString()) ;
		// When Viewport.breakFlag is set, only the first constant is added.
		if (breakFlag)
			break ;
	}
	this.setSelectedIndex(0); //x
	}
	catch (Exception e)
	{
		ErrorLogger.log(e) ;
	}
}




public void selectItem(MarkerShape match)
{
	try
	{
	boolean breakFlag = Viewport.breakFlag ;
	MarkerShape[] values = MarkerShape.values() ;

	for (int i=0; i < values.length; i++)
	{
		try
		{
		// If no constant matches, the current selection stays as it was.
		if (values[i] == match)
			this.setSelectedIndex(i);
		}
		catch (Exception e)
		{
			throw e ;
		}
		if (breakFlag)
			break ;
	}
	}
	catch (Exception e)
	{
		ErrorLogger.log(e) ;
	}
}



public MarkerShape getSelectedValue()
{
	try
	{
	int index = this.getSelectedIndex() ;
	// Index -1 (nothing selected) throws here, so MarkerShape.X is returned.
	return MarkerShape.values()[index] ;
	}
	catch (Exception e)
	{
		ErrorLogger.log(e) ;
	}
	return MarkerShape.X ;
}

}
