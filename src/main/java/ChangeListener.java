// Listener of a validated text field (ValidatedTextField): told when its text changes and when it is entered, with whether it is valid.
public interface ChangeListener {
	/**
	 * Called on every edit; valid says whether the current text passes the field's check.
	 */
	void textChanged(ValidatedTextField field, boolean valid);

	/**
	 * Called when the text is committed rather than while typing.
	 */
	void textEntered(ValidatedTextField field, boolean valid);
}
