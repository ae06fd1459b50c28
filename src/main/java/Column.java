/*
 * Defines what every typed column must provide: a name, a value type, typed getters and setters
 * per row that are declared to throw, clearing and removal of rows, copying, and writing to and
 * reading from a random-access file. Subclasses call rowChanged after writing a cell, which sets
 * the shared changed flag until refresh clears it, so a caller can poll whether any cell was
 * written since the last refresh. The static create picks the subclass from the value type.
 */
import java.io.RandomAccessFile;

// One column of an in-memory table (DataTableImpl): a name and one value per row, kept by the typed subclasses.
public abstract class Column {
	protected String name = "";
	/**
	 * Records only that some row was written, never which row; it stays true until refresh.
	 */
	protected boolean changed = false;

	public Column() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public abstract String getTypeName();

	public abstract ValueType getType();

	public abstract void clearRow(int index);

	public abstract void removeAt(int index);

	public abstract void writeTo(RandomAccessFile stream) throws Exception;

	public abstract void readFrom(RandomAccessFile stream) throws Exception;

	public abstract Column copy();

	public abstract void setBool(int index, boolean value) throws Exception;

	public abstract boolean getBool(int index) throws Exception;

	public abstract void setLong(int index, long value) throws Exception;

	public abstract long getLong(int index) throws Exception;

	public abstract void setInt(int index, int value) throws Exception;

	public abstract int getInt(int index) throws Exception;

	public abstract void setFloat(int index, float value) throws Exception;

	public abstract float getFloat(int index) throws Exception;

	public abstract void setDouble(int index, double value) throws Exception;

	public abstract double getDouble(int index) throws Exception;

	public abstract void setString(int index, String value) throws Exception;

	public abstract String getString(int index) throws Exception;

	// the cell as text, numbers with the given count of decimals
	public abstract String getText(int row, int decimals) throws Exception;

	/**
	 * The index is ignored; every written row raises the same flag.
	 */
	protected void rowChanged(int index) {
		changed = true;
	}

	public void refresh() {
		changed = false;
	}

	// a column of the given type: Bool, Text, or numbers (Short, Int, Float, FloatIBM, Double)
	public static Column create(String name, ValueType type) throws Exception {
		// The name must not be null here, since its length is read. An empty name for a Bool
		// column goes to the no-argument constructor instead of being passed on.
		if (type == ValueType.Bool) return name.length() < 1 ? new BooleanColumn() : new BooleanColumn(name);
		if (type == ValueType.Text) return new TextColumn(name);
		return new NumberColumn(name, type);
	}
}
