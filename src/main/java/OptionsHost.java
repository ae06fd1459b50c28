// Owner of OptionsPanel rows (enable box, option list, count and name fields): a panel of one row, opened from the Views menu.
public class OptionsHost extends BoxPanel {
	/**
	 * The host hands itself to the row, which owns the four controls added below.
	 */
	protected OptionsPanel row = new OptionsPanel(this);

	public OptionsHost() {
		super(Orientation.Horizontal, 3, null);
		try {
			addComponent(row.enableBox, 0);
			addComponent(row.optionList, 10);
			addComponent(row.countField, 10);
			addComponent(row.nameField, 10);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
