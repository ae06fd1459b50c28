// Unit of a trace-header field (TraceHeader): none so far.
public enum UnitType {
	/**
	 * The only constant, so a field of this type can only be None.
	 */
	None
}
