// Listener of an ActionHandler: told of each change with its sender and an argument.
public interface Titled {
	/**
	 * Sender and argument arrive as plain Objects; implementers check their types before use.
	 */
	void onChange(Object sender, Object arg);
}
