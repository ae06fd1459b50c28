/*
 * A JMenuItem that also keeps its label in text and a reset flag, false unless set, for whoever
 * handles the click.
 */
import javax.swing.JMenuItem;

// Menu item of a cell's popup: the series name it chooses, or the choice to clear the cell.
public class ActionMenuItem extends JMenuItem {
	public String text;
	public boolean reset = false;

	public ActionMenuItem(String text) {
		super(text);
		this.text = text;
	}
}
