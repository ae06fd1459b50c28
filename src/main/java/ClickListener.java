/*
 * Forwards each mouse click, with its event, to DbConnectionPanel.connectFromListener together
 * with the panel given at construction.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ClickListener extends MouseAdapter
{
	final DbConnectionPanel owner ;

	ClickListener(DbConnectionPanel money)
	{
		super();
		owner= money ;
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
		DbConnectionPanel.connectFromListener(owner , e) ;
	}
}
