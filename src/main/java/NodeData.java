/*
 * Stores one double per schema field in an array that grows on demand, filling new slots with NaN
 * so that unset fields read as missing. The typed getters and setters all go through getDouble and
 * setDouble and convert on the way: whole numbers are rounded, booleans become 1 and 0, and NaN
 * reads as 0 or false. getString looks up the field's type in the schema to choose how to print
 * the number.
 */
import java.util.Arrays;

// The header values of one data-set row (DataRow), one per field of the data set's schema; a value never set is NaN.
public class NodeData {
	protected double[] values = new double[0];
	final FieldSchema schema;

	public NodeData(FieldSchema schema) {
		this.schema = schema;
	}

	protected void ensureCapacity(int index) {
		if (index < values.length) return;
		int size = values.length;
		// The array grows to at least the schema size at once; setting index 2 on an empty array
		// with 8 fields allocates 8 slots.
		values = Arrays.copyOf(values, Math.max(index + 1, schema.size()));
		Arrays.fill(values, size, values.length, Double.NaN);
	}

	public double getDouble(int index) {
		// Reading past the end is not an error: it returns NaN without growing the array.
		if (index < 0 || index >= values.length) return Double.NaN;
		return values[index];
	}

	public void setDouble(int index, double value) {
		ensureCapacity(index);
		values[index] = value;
	}

	public float getFloat(int index) {
		return (float) getDouble(index);
	}

	public void setFloat(int index, float value) {
		setDouble(index, value);
	}

	public int getInt(int index) {
		double value = getDouble(index);
		return Double.isNaN(value) ? 0 : (int) Math.round(value);
	}

	public void setInt(int index, int value) {
		setDouble(index, value);
	}

	public long getLong(int index) {
		double value = getDouble(index);
		return Double.isNaN(value) ? 0 : Math.round(value);
	}

	public boolean getBoolean(int index) {
		double value = getDouble(index);
		return !Double.isNaN(value) && value != 0;
	}

	public void setBoolean(int index, boolean value) {
		setDouble(index, value ? 1 : 0);
	}

	public boolean isMissing(int index) {
		return Double.isNaN(getDouble(index));
	}

	// the value as text: whole numbers for whole-number and flag fields, empty when missing
	public String getString(int index) {
		double value = getDouble(index);
		if (Double.isNaN(value)) return "";
		// An index beyond the schema prints as a Double.
		ValueType type = index < schema.size() ? schema.getType(index) : ValueType.Double;
		if (type == ValueType.Int || type == ValueType.Short) return Long.toString(Math.round(value));
		if (type == ValueType.Bool) return Boolean.toString(value != 0);
		if (type == ValueType.Float || type == ValueType.FloatIBM) return Float.toString((float) value);
		return Double.toString(value);
	}

	public NodeData copy(FieldSchema schema) {
		NodeData data = new NodeData(schema);
		// The values are copied but the given schema is taken as is, so index i names the same
		// field only if the new schema keeps the same order.
		data.values = Arrays.copyOf(values, values.length);
		return data;
	}
}
