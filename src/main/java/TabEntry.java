// A tab of a CardTabPanel: the card it shows, its icon, name and action, and the strip span its icon was last painted at.
import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class TabEntry {
	public JComponent component;
	public ImageIcon icon;
	public String name = "";
	public ActionType actionType;
	// left and right pixel of the tab in the strip (set while painting)
	public int startX = -1;
	/**
	 * Like startX, it starts at -1 until a span is stored.
	 */
	public int endX = -1;

	/**
	 * Set once; the protected constructor limits creation to this package and subclasses.
	 */
	final CardTabPanel owner;

	protected TabEntry(CardTabPanel owner) {
		this.owner = owner;
	}
}
