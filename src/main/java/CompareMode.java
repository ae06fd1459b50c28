// How PageViewer shows its two pages: one at a time (switched by the expand button) or both side by side.
public enum CompareMode {
	/**
	 * Only two constants; Toggle comes first, so it has ordinal 0.
	 */
	Toggle, SideBySide
}
