// Listener of a graph panel: told to refresh its fields from the graph and told when the graph has changed.
public interface Observer2 {
	/**
	 * The source arrives as a plain Object; implementations decide what to read.
	 */
	void updateFields(Object source);

	void onChange(Object source);
}
