/*
 * Holds a table in memory as a list of Column objects, a parallel list of decimal places (entry i
 * belongs to column i) and a row count kept apart from the columns. Every setter and structural
 * change sets the dirty flag, and loadFile, saveFile and reset clear it. The binary file holds a
 * header int, the name, the row count and the column count, then for each column its type ordinal,
 * its decimals and the column's own data; loadFile reads them back in that same order.
 */
import java.io.RandomAccessFile;
import java.util.ArrayList;

// The in-memory table: a name, a row count and a list of typed columns; saved to and loaded from a binary file.
public class DataTableImpl extends DataTable {
	protected String name = "";
	protected int rowCount = 0;
	protected ArrayList<Column> columns = new ArrayList<Column>();
	/**
	 * Must stay the same length as columns; addColumn, removeColumn, clearColumns and loadFile
	 * change both lists together.
	 */
	protected ArrayList<Integer> decimals = new ArrayList<Integer>();
	/**
	 * Grows only on demand in setRowTotal, so it may be shorter than rowCount.
	 */
	protected ArrayList<Double> rowTotals = new ArrayList<Double>();
	protected DataStore source = null;

	public DataTableImpl() {
	}

	///////////////////////////////////////////////// files

	@Override
	public void loadFile(String strFilepath) throws Exception {
		RandomAccessFile file = null;
		try {
			file = new RandomAccessFile(strFilepath, "r");
			// The header is checked before reset, so a file that does not start with it throws
			// with the path as the message and leaves the current contents untouched.
			if (file.readInt() != 92876465) throw new Exception(strFilepath);
			reset();
			name = file.readUTF();
			int count = file.readInt();
			int columnCount = file.readInt();
			for (int i = 0; i < columnCount; i++) {
				// The type is stored as its enum ordinal, so the order of the ValueType constants
				// must stay the same between saving and loading.
				ValueType type = ValueType.values()[file.readInt()];
				int decs = file.readInt();
				Column column = Column.create("", type);
				column.readFrom(file);
				columns.add(column);
				decimals.add(decs);
			}
			rowCount = count;
			dirty = false;
		} catch (Exception e) {
			ErrorLogger.log(e);
			throw e;
		} finally {
			if (file != null) file.close();
		}
	}

	@Override
	public void saveFile(String strFilepath) throws Exception {
		RandomAccessFile file = null;
		try {
			file = new RandomAccessFile(strFilepath, "rw");
			// Truncates the file first, so writing over a longer older file leaves no stale bytes
			// at the end.
			file.setLength(0);
			file.writeInt(92876465);
			file.writeUTF(name);
			file.writeInt(rowCount);
			file.writeInt(columns.size());
			for (int i = 0; i < columns.size(); i++) {
				file.writeInt(columns.get(i).getType().ordinal());
				file.writeInt(decimals.get(i));
				columns.get(i).writeTo(file);
			}
			dirty = false;
		} catch (Exception e) {
			ErrorLogger.log(e);
			throw e;
		} finally {
			if (file != null) file.close();
		}
	}

	///////////////////////////////////////////////// meta data

	@Override
	public DataStore getSource() {
		return source;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String strTableName) {
		this.name = strTableName;
	}

	@Override
	public void clearRows() {
		// Clears every cell of rows 0 to rowCount - 1 in each column; the columns and their
		// decimals stay.
		for (Column column : columns) {
			for (int i = 0; i < rowCount; i++) {
				column.clearRow(i);
			}
		}
		rowCount = 0;
		rowTotals.clear();
		dirty = true;
	}

	@Override
	public void clearColumns() {
		// Leaves rowCount as it is; reset calls clearRows first so that rows and columns are both
		// emptied.
		columns.clear();
		decimals.clear();
		dirty = true;
	}

	@Override
	public int getColumnDecimals(int columnIndex) {
		return decimals.get(columnIndex);
	}

	@Override
	public void setDecimalPlaces(int columnIndex, int decs) {
		decimals.set(columnIndex, decs);
	}

	///////////////////////////////////////////////// cells

	protected Column column(int columnIndex) {
		return columns.get(columnIndex);
	}

	@Override
	public void setBool(int rowIndex, int columnIndex, boolean val) throws Exception {
		column(columnIndex).setBool(rowIndex, val);
		dirty = true;
	}

	@Override
	public boolean getBool(int rowIndex, int columnIndex) throws Exception {
		return column(columnIndex).getBool(rowIndex);
	}

	@Override
	public void setInt(int rowIndex, int columnIndex, int val) throws Exception {
		column(columnIndex).setInt(rowIndex, val);
		dirty = true;
	}

	@Override
	public int getInt(int rowIndex, int columnIndex) throws Exception {
		return column(columnIndex).getInt(rowIndex);
	}

	@Override
	public void setFloat(int rowIndex, int columnIndex, float val) throws Exception {
		column(columnIndex).setFloat(rowIndex, val);
		dirty = true;
	}

	@Override
	public float getFloat(int rowIndex, int columnIndex) throws Exception {
		return column(columnIndex).getFloat(rowIndex);
	}

	@Override
	public void setDouble(int rowIndex, int columnIndex, double val) throws Exception {
		column(columnIndex).setDouble(rowIndex, val);
		dirty = true;
	}

	@Override
	public double getDouble(int rowIndex, int columnIndex) throws Exception {
		return column(columnIndex).getDouble(rowIndex);
	}

	@Override
	public void setText(int rowIndex, int columnIndex, String strValue) throws Exception {
		column(columnIndex).setString(rowIndex, strValue);
		dirty = true;
	}

	@Override
	public String getText(int rowIndex, int columnIndex) throws Exception {
		// Formats with the column's stored decimals, while formatCell uses the digits the caller
		// passes.
		return column(columnIndex).getText(rowIndex, decimals.get(columnIndex));
	}

	@Override
	public String formatCell(int rowIndex, int columnIndex, int digits) throws Exception {
		return column(columnIndex).getText(rowIndex, digits);
	}

	///////////////////////////////////////////////// columns

	@Override
	public void renameColumn(String strOldName, String strNewName) throws Exception {
		int columnIndex = getColumnIndex(strOldName);
		// An unknown name throws with that name as the message.
		if (columnIndex < 0) throw new Exception(strOldName);
		column(columnIndex).setName(strNewName);
		dirty = true;
	}

	@Override
	public int getRowCount() {
		return rowCount;
	}

	@Override
	public boolean hasColumn(String strColumnName) {
		return getColumnIndex(strColumnName) >= 0;
	}

	// adds a column of the given type, or gives the index of the column of that name when there is one
	@Override
	public int addColumn(String strColumnName, ValueType columnType) throws Exception {
		int columnIndex = getColumnIndex(strColumnName);
		if (columnIndex >= 0) return columnIndex;
		columns.add(Column.create(strColumnName, columnType));
		// New columns get -1 decimal places.
		decimals.add(-1);
		dirty = true;
		return columns.size() - 1;
	}

	@Override
	public ArrayList<String> getColumnNames() {
		ArrayList<String> names = new ArrayList<String>();
		for (Column column : columns) {
			names.add(column.getName());
		}
		return names;
	}

	@Override
	public String getColumnName(int columnIndex) {
		return column(columnIndex).getName();
	}

	@Override
	public ValueType getColumnType(int columnIndex) {
		return column(columnIndex).getType();
	}

	@Override
	public int getColumnIndex(String strColumnName) {
		for (int i = 0; i < columns.size(); i++) {
			// Names match ignoring case and the first match wins, so "Depth" and "depth" are one
			// column.
			if (columns.get(i).getName().equalsIgnoreCase(strColumnName)) return i;
		}
		return -1;
	}

	@Override
	public void setRowTotal(int rowIndex, double dblTotal) {
		// Pads with 0.0 up to the index: with two totals and rowIndex 4, indexes 2 and 3 get 0.0
		// and index 4 gets the total.
		while (rowTotals.size() <= rowIndex) {
			rowTotals.add(0.0);
		}
		rowTotals.set(rowIndex, dblTotal);
	}

	@Override
	public void reset() {
		// clearRows must run while the columns still exist, since it walks them to clear their
		// cells; dirty is reset afterwards because both calls set it to true.
		clearRows();
		clearColumns();
		dirty = false;
	}

	@Override
	public void addColumnOf(String strColumnName, ColumnSpec columnSize) throws Exception {
		// The spec is not used; the new column is always a Double column.
		addColumn(strColumnName, ValueType.Double);
	}

	@Override
	public void setRowCount(int count) {
		for (Column column : columns) {
			// Only rows dropped by shrinking are cleared: going from 10 to 6 clears rows 6 to 9,
			// and growing clears nothing.
			for (int i = count; i < rowCount; i++) {
				column.clearRow(i);
			}
		}
		rowCount = count;
		dirty = true;
	}

	@Override
	public int getColumnCount() {
		return columns.size();
	}

	@Override
	public void removeRow(int rowIndex) {
		for (Column column : columns) {
			column.removeAt(rowIndex);
		}
		// A total is removed only if the list reached that row, so later totals shift down by one
		// like the cells.
		if (rowIndex < rowTotals.size()) rowTotals.remove(rowIndex);
		rowCount--;
		dirty = true;
	}

	@Override
	public void removeColumn(int columnIndex) {
		columns.remove(columnIndex);
		decimals.remove(columnIndex);
		dirty = true;
	}

	@Override
	public int addRow() {
		for (Column column : columns) {
			// The slot at the current count is cleared before the count grows, and its index is
			// returned: with 3 rows it clears row 3, makes the count 4 and returns 3.
			column.clearRow(rowCount);
		}
		rowCount++;
		dirty = true;
		return rowCount - 1;
	}

	@Override
	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	// the store's table of that name, every row
	public static DataTable load(DataStore store, String name) throws Exception {
		// The name goes through AppBase.quote before it is put into the SQL text.
		return store.queryTable(name, "SELECT * FROM " + AppBase.quote(name), 0);
	}
}
