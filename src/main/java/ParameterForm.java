// Owner of ParameterPanel4 rows (enabled, mode, label, start and end): a form of one row, opened from the Views menu.
public class ParameterForm extends BoxPanel {
	/**
	 * The form passes itself to the row, which owns the five controls laid out below.
	 */
	protected ParameterPanel4 row = new ParameterPanel4(this);

	public ParameterForm() {
		super(Orientation.Horizontal, 3, null);
		try {
			addComponent(row.enabledBox, 0);
			addComponent(row.modeCombo, 0);
			addComponent(row.editor, 10);
			addComponent(row.startField, 10);
			addComponent(row.endField, 10);
		} catch (Exception ex) {
			// A failure is logged; the controls added before it stay on the form.
			ErrorLogger.log(ex);
		}
	}
}
