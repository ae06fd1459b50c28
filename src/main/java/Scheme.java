// How an axis model places the traces across: evenly, or at the value of a trace header.
public enum Scheme {
	/**
	 * Constants in declaration order; values() lists UniformSpacing first.
	 */
	UniformSpacing, TraceHeader
}
