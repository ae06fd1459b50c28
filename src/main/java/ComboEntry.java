import javax.swing.JComboBox;

/**
 * Combo box entry
 */
public class ComboEntry {
	/**
	 * Anzeigename
	 */
	public String label;

	/**
	 * Index in Combo-Box
	 */
	public int index;

	/**
	 * Datenmodell
	 */
	public JComboBox<String> cb;

	/**
	 * @param owner
	 *            äußeres Objekt
	 * @param label
	 *            Anzeigename
	 * @param cb
	 *            Combo-Box
	 * @param index
	 *            Index in Combo-Box
	 */
	public ComboEntry(ComboModel owner, String label, JComboBox cb, int index) {
		super();
		// Owner
		this.owner = owner;
		// Datenfelder zuschreiben
		this.label = label;
		this.index = index;
		this.cb = cb;
	
	}

	/**
	 * Outer object
	 */
	final ComboModel owner;

}
