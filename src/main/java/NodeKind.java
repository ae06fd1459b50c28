// The kind of a NodeEntry tree node; flag is a flow flag read by loops (it stays 0).
public enum NodeKind {
	Root;

	/**
	 * A static int that nothing here assigns starts at 0 by Java's default.
	 */
	public static int flag;
}
