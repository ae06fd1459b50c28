// Flow flag of the table button renderer; it stays 0.
public class RendererFlags {
	/**
	 * Public and static, so any class can read or set it.
	 */
	public static int selectionMode;
}
