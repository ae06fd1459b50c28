// Owner of DataTypePanel rows (name list, text and value type): a panel of one row, opened from the Views menu; carries
// flow flags (left false).
public class Toggle extends BoxPanel {
	/**
	 * Neither flag is assigned here, so both keep Java's default false.
	 */
	public static boolean flag;
	public static boolean state;

	protected DataTypePanel row = new DataTypePanel(this);

	public Toggle() {
		super(Orientation.Horizontal, 3, null);
		try {
			// The editor, text field and type box go left to right in one row.
			addComponent(row.editor, 10);
			addComponent(row.textField, 10);
			addComponent(row.typeCombo, 0);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
