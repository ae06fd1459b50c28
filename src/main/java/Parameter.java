// One trace-header field of a column schema: byte position, value type, scaling, offset and factor.
public class Parameter {
	public int index;
	public int offset;
	/**
	 * The header type and the column type both start as Int.
	 */
	public ValueType type = ValueType.Int;
	public ValueType columnType = ValueType.Int;
	public Alignment alignment = Alignment.None;
	/**
	 * New fields start enabled, with factor 1.0.
	 */
	public boolean enabled = true;
	public double factor = 1.0;
}
