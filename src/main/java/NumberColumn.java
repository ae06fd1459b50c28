/*
 * Keeps a column's cells in a double array that starts with 100 NaN slots and grows on writes, so
 * reading an unset cell or one past the end gives NaN. Every setter goes through put, which rounds
 * whole-number types and narrows float types before storing the value and reporting the row as
 * changed; getters convert back, with NaN giving 0, false or empty text. writeTo and readFrom use
 * a two-int tag, then the name and the full array, in the same order.
 */
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Locale;

// A table column of numbers (Short, Int, Float, FloatIBM or Double); a cell with no value holds NaN.
public class NumberColumn extends Column {
	protected double[] values = new double[100];
	protected ValueType type;

	public NumberColumn(String name, ValueType type) {
		this.name = name;
		this.type = type;
		Arrays.fill(values, Double.NaN);
	}

	@Override
	public String getTypeName() {
		return type.Description;
	}

	@Override
	public ValueType getType() {
		return type;
	}

	protected boolean isWhole() {
		return type == ValueType.Short || type == ValueType.Int;
	}

	protected void ensureCapacity(int index) {
		if (index < values.length) return;
		int size = values.length;
		// Grows by half the old length past the index; writing row 150 into 100 slots gives 50 +
		// 150 + 1 = 201 slots.
		values = Arrays.copyOf(values, values.length / 2 + index + 1);
		Arrays.fill(values, size, values.length, Double.NaN);
	}

	protected void put(int index, double value) {
		ensureCapacity(index);
		// NaN is kept as NaN, because Math.round(NaN) would give 0.
		if (isWhole() && !Double.isNaN(value)) value = Math.round(value);
		// The cast to float and back holds Float-typed cells at float precision; 0.1, for example,
		// is stored as 0.10000000149.
		if (type == ValueType.Float || type == ValueType.FloatIBM) value = (float) value;
		values[index] = value;
		rowChanged(index);
	}

	protected double get(int index) {
		if (index >= values.length) return Double.NaN;
		return values[index];
	}

	@Override
	public void clearRow(int index) {
		ensureCapacity(index);
		values[index] = Double.NaN;
		rowChanged(index);
	}

	@Override
	public void removeAt(int index) {
		if (index >= values.length) return;
		// Rows after the index shift up by one and the last slot becomes NaN, so the array length
		// stays the same.
		System.arraycopy(values, index + 1, values, index, values.length - index - 1);
		values[values.length - 1] = Double.NaN;
		rowChanged(index);
	}

	@Override
	public void writeTo(RandomAccessFile stream) throws Exception {
		try {
			stream.writeInt(92876464);
			stream.writeInt(1000);
			stream.writeUTF(name);
			stream.writeInt(values.length);
			for (int i = 0; i < values.length; i++) {
				stream.writeDouble(values[i]);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
			throw e;
		}
	}

	@Override
	public void readFrom(RandomAccessFile stream) throws Exception {
		try {
			if (stream.readInt() != 92876464) throw new Exception(stream.toString());
			if (stream.readInt() != 1000) throw new Exception(stream.toString());
			this.name = stream.readUTF();
			// The stored length replaces the array; the type is not in the stream and stays as
			// constructed.
			values = new double[stream.readInt()];
			for (int i = 0; i < values.length; i++) {
				values[i] = stream.readDouble();
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
			throw e;
		}
	}

	@Override
	public Column copy() {
		NumberColumn column = new NumberColumn(name, type);
		column.values = Arrays.copyOf(values, values.length);
		return column;
	}

	@Override
	public void setBool(int index, boolean value) {
		put(index, value ? 1 : 0);
	}

	@Override
	public boolean getBool(int index) {
		double value = get(index);
		return !Double.isNaN(value) && value != 0;
	}

	@Override
	public void setLong(int index, long value) {
		put(index, value);
	}

	@Override
	public long getLong(int index) {
		double value = get(index);
		return Double.isNaN(value) ? 0 : Math.round(value);
	}

	@Override
	public void setInt(int index, int value) {
		put(index, value);
	}

	@Override
	public int getInt(int index) {
		double value = get(index);
		return Double.isNaN(value) ? 0 : (int) Math.round(value);
	}

	@Override
	public void setFloat(int index, float value) {
		put(index, value);
	}

	@Override
	public float getFloat(int index) {
		return (float) get(index);
	}

	@Override
	public void setDouble(int index, double value) {
		put(index, value);
	}

	@Override
	public double getDouble(int index) {
		return get(index);
	}

	@Override
	public void setString(int index, String value) throws Exception {
		try {
			// Blank text clears the cell; text that does not parse throws NumberFormatException
			// after it is logged, and the cell is left unchanged.
			if (value == null || value.trim().length() < 1) {
				clearRow(index);
				return;
			}
			put(index, Double.parseDouble(value.trim()));
		} catch (Exception e) {
			ErrorLogger.log(e);
			throw e;
		}
	}

	@Override
	public String getString(int index) {
		double value = get(index);
		if (Double.isNaN(value)) return "";
		if (isWhole()) return Long.toString(Math.round(value));
		// Double cells print in full, while Float and FloatIBM cells print through float, matching
		// the precision put already stored.
		if (type == ValueType.Double) return Double.toString(value);
		return Float.toString((float) value);
	}

	@Override
	public String getText(int row, int decimals) {
		double value = get(row);
		// Whole types, missing cells and negative decimals skip formatting; Locale.US keeps '.' as
		// the mark, so 2.36 with 1 decimal gives "2.4".
		if (Double.isNaN(value) || isWhole() || decimals < 0) return getString(row);
		return String.format(Locale.US, "%." + decimals + "f", value);
	}
}
