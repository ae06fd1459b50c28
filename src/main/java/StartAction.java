// The choice made in the start dialog.
public enum StartAction {
	/**
	 * Constants are in declaration order: Cancel has ordinal 0, Merge ordinal 7.
	 */
	Cancel,
	ImportMarine2D,
	Synthetic2D,
	OpenProject,
	ImportGLI,
	ImportMultiple,
	ImportSegyExp,
	Merge
}
