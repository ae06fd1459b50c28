// Page of a wizard: shown, checked, written to and reloaded from the object it edits; reports changes to its listeners.
public interface Validatable {
	/**
	 * reset, save and refresh take no arguments, so a page must already hold the object it edits.
	 */
	void reset();

	ActionHandler getChangeNotifier();

	boolean isInputValid();

	void save();

	void refresh();
}
