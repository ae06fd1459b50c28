/**
 * A single-method contract that returns a String from describe(), taking no arguments.
 */
public interface Describable {
	String describe();

}
