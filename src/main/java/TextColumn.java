/*
 * Keeps each cell as a string in a growable array, writing numbers and flags as text and parsing
 * them back on read. Blank or unparsable text reads as NaN for float and double and as 0 for int
 * and long. writeTo and readFrom store the name and every array slot, so a column read back has
 * the written capacity.
 */
import java.io.RandomAccessFile;
import java.util.Arrays;

// A table column of text; numbers are read from and written to it as text, an empty cell has no value.
public class TextColumn extends Column {
	protected String[] values = new String[100];

	public TextColumn(String name) {
		this.name = name;
	}

	@Override
	public String getTypeName() {
		return ValueType.Text.Description;
	}

	@Override
	public ValueType getType() {
		return ValueType.Text;
	}

	protected void ensureCapacity(int index) {
		if (index < values.length) return;
		// Grows to half the old length plus index + 1, e.g. 100 slots and index 150 give 201.
		values = Arrays.copyOf(values, values.length / 2 + index + 1);
	}

	@Override
	public void clearRow(int index) {
		ensureCapacity(index);
		// Clearing past the end still grows the array.
		values[index] = null;
		rowChanged(index);
	}

	@Override
	public void removeAt(int index) {
		if (index >= values.length) return;
		// Later rows move up one and the last slot is emptied; the length stays the same.
		System.arraycopy(values, index + 1, values, index, values.length - index - 1);
		values[values.length - 1] = null;
		rowChanged(index);
	}

	@Override
	public void writeTo(RandomAccessFile stream) throws Exception {
		try {
			stream.writeInt(92876464);
			stream.writeInt(1000);
			stream.writeUTF(name);
			// Every slot is written, null ones as empty text, so after reading, empty cells are ""
			// rather than null.
			stream.writeInt(values.length);
			for (int i = 0; i < values.length; i++) {
				stream.writeUTF(getString(i));
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
			throw e;
		}
	}

	@Override
	public void readFrom(RandomAccessFile stream) throws Exception {
		try {
			// A wrong header integer throws before anything is read into this column.
			if (stream.readInt() != 92876464) throw new Exception(stream.toString());
			if (stream.readInt() != 1000) throw new Exception(stream.toString());
			this.name = stream.readUTF();
			values = new String[stream.readInt()];
			for (int i = 0; i < values.length; i++) {
				values[i] = stream.readUTF();
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
			throw e;
		}
	}

	@Override
	public Column copy() {
		TextColumn column = new TextColumn(name);
		column.values = Arrays.copyOf(values, values.length);
		return column;
	}

	protected double number(int index) {
		String text = getString(index).trim();
		if (text.length() < 1) return Double.NaN;
		try {
			return Double.parseDouble(text);
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	@Override
	public void setBool(int index, boolean value) {
		setString(index, Boolean.toString(value));
	}

	@Override
	public boolean getBool(int index) {
		double value = number(index);
		// True for "true" in any case or for a nonzero number: "2" is true, "0" and "yes" are
		// false.
		return Boolean.parseBoolean(getString(index).trim()) || (!Double.isNaN(value) && value != 0);
	}

	@Override
	public void setLong(int index, long value) {
		setString(index, Long.toString(value));
	}

	@Override
	public long getLong(int index) {
		double value = number(index);
		// Rounds, e.g. "2.5" gives 3; blank text gives 0.
		return Double.isNaN(value) ? 0 : Math.round(value);
	}

	@Override
	public void setInt(int index, int value) {
		setString(index, Integer.toString(value));
	}

	@Override
	public int getInt(int index) {
		double value = number(index);
		return Double.isNaN(value) ? 0 : (int) Math.round(value);
	}

	@Override
	public void setFloat(int index, float value) {
		setString(index, Float.toString(value));
	}

	@Override
	public float getFloat(int index) {
		// Unlike getInt, blank text gives NaN, not 0.
		return (float) number(index);
	}

	@Override
	public void setDouble(int index, double value) {
		setString(index, Double.toString(value));
	}

	@Override
	public double getDouble(int index) {
		return number(index);
	}

	@Override
	public void setString(int index, String value) {
		ensureCapacity(index);
		values[index] = value;
		rowChanged(index);
	}

	@Override
	public String getString(int index) {
		// Empty and null cells look the same to every getter.
		if (index >= values.length || values[index] == null) return "";
		return values[index];
	}

	@Override
	public String getText(int row, int decimals) {
		// The decimals argument is ignored; text is shown as stored.
		return getString(row);
	}
}
