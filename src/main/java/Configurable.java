// A processing step whose settings are edited in its own panel: its controls call onChanged when a value changes.
public interface Configurable {
	/**
	 * Called with the object that raised the change.
	 */
	void onChanged(Object sender);
}
