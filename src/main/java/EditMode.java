// How a session (Session) edits its data: interactively.
public enum EditMode {
	/**
	 * The only constant, so every session edits interactively.
	 */
	Interactive
}
