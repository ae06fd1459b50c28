// Data kept beside a value binding of a profile layer (nothing yet).
public class ExtraData {
	/**
	 * Holds no fields, so all instances are alike.
	 */
	public ExtraData() {
	}
}
