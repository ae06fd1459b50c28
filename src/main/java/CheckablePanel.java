// Base of a settings panel that can be switched on and off: it saves its fields into its settings and commits them (saves and tells its listeners).
public abstract class CheckablePanel extends BoxPanel {
	public CheckablePanel(Orientation orientation, int gap, String title) {
		super(orientation, gap, title);
	}

	/**
	 * Implemented by each panel; how the switch affects the panel's fields is up to the subclass.
	 */
	public abstract void setChecked(boolean checked);

	/**
	 * Copies the fields into the settings without committing them.
	 */
	public abstract void saveSettings();

	/**
	 * Protected, so only the panel's own hierarchy can commit.
	 */
	protected abstract void commit();
}
