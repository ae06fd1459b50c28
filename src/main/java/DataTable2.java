/*
 * Wraps a DataTable and forwards column and cell calls to it, taking row indexes as long and
 * narrowing them to int before each call. It also copies rows into another table (fillRows), loads
 * chosen rows into a DataSet2 (selectRows) and writes the table to its source store (commit).
 * Those three methods log any exception and then rethrow it, so callers still see the failure.
 */
import java.util.ArrayList;

// The project's main table (one row per trace, rows counted in longs) over a table loaded from the data store; commit writes it back.
public class DataTable2 {
	protected DataTable data;

	public DataTable2(DataTable data) {
		this.data = data;
	}

	public int getColumnIndex(String name) throws Exception {
		return data.getColumnIndex(name);
	}

	public boolean hasColumn(String name) throws Exception {
		return data.hasColumn(name);
	}

	public int addColumn(String name, ValueType type) throws Exception {
		return data.addColumn(name, type);
	}

	public ValueType getColumnType(int column) throws Exception {
		return data.getColumnType(column);
	}

	public int getColumnCount() {
		return data.getColumnCount();
	}

	public String getColumnName(int column) throws Exception {
		return data.getColumnName(column);
	}

	public ArrayList<String> getColumnNames() throws Exception {
		return data.getColumnNames();
	}

	public boolean containsType(ValueType type) throws Exception {
		// Scans the columns in order and stops at the first one of the given type; a table with no
		// columns gives false.
		for (int column = 0; column < data.getColumnCount(); column++) {
			if (data.getColumnType(column) == type) return true;
		}
		return false;
	}

	public long getRowCount() {
		return data.getRowCount();
	}

	public int getInt(long row, int column) throws Exception {
		// The cast keeps only the low 32 bits, so a row index must fit in an int; the same holds
		// for every long row taken in this class.
		return data.getInt((int) row, column);
	}

	public double getDouble(long row, int column) throws Exception {
		return data.getDouble((int) row, column);
	}

	public void setInt(long row, int column, int value) throws Exception {
		data.setInt((int) row, column, value);
	}

	public void setFloat(long row, int column, float value) throws Exception {
		data.setFloat((int) row, column, value);
	}

	public void setDouble(long row, int column, double value) throws Exception {
		data.setDouble((int) row, column, value);
	}

	public void fillColumn(int column, double value) throws Exception {
		data.fillColumn(column, value);
	}

	// copies the rows start .. start + count - 1 into the target, which gets this table's columns
	public void fillRows(DataTable target, long start, int count) throws Exception {
		try {
			target.clearRows();
			// For each source column this keeps the index that the target's addColumn returns, so
			// values land in the right target column even when the target's columns are in another
			// order.
			int[] targetColumns = new int[data.getColumnCount()];
			for (int column = 0; column < data.getColumnCount(); column++) {
				targetColumns[column] = target.addColumn(data.getColumnName(column), data.getColumnType(column));
			}
			// The end is clipped to this table's row count: start 90 and count 20 over 100 rows
			// copies rows 90 to 99.
			for (long row = start; row < Math.min(start + count, getRowCount()); row++) {
				int targetRow = target.addRow();
				for (int column = 0; column < data.getColumnCount(); column++) {
					ValueType type = data.getColumnType(column);
					// Missing cells are skipped, so the target cell stays as addRow left it.
					if (data.isMissing((int) row, column)) continue;
					// Text and Bool use their own getters and setters; every other type is copied
					// as a double.
					if (type == ValueType.Text) target.setText(targetRow, targetColumns[column], data.getText((int) row, column));
					else if (type == ValueType.Bool) target.setBool(targetRow, targetColumns[column], data.getBool((int) row, column));
					else target.setDouble(targetRow, targetColumns[column], data.getDouble((int) row, column));
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
			throw e;
		}
	}

	// loads the listed rows into the data set, each column as a field of the table's name
	public void selectRows(DataSet2 set, IntList rows, int count) throws Exception {
		try {
			int[] fields = new int[data.getColumnCount()];
			for (int column = 0; column < data.getColumnCount(); column++) {
				// Each column becomes a schema field whose group is this table's name, and the
				// returned field index is kept per column.
				fields[column] = set.getSchema().addColumn(data.getName(), data.getColumnName(column), data.getColumnType(column));
			}
			for (int i = 0; i < count; i++) {
				// count must not exceed the number of entries in rows.
				int row = rows.get(i);
				DataRow dataRow = set.addRow();
				// id holds the index of the source row.
				dataRow.id = row;
				for (int column = 0; column < data.getColumnCount(); column++) {
					if (!data.isMissing(row, column)) dataRow.values().setDouble(fields[column], data.getDouble(row, column));
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
			throw e;
		}
	}

	// writes the table back to the store it came from: the table made anew, then its rows
	public void commit() throws Exception {
		try {
			DataStore store = data.getSource();
			if (store != null) {
				// The table is saved before its rows are appended from index 0; with no source
				// store neither call runs and only the dirty flag is cleared.
				store.saveTable(data);
				store.appendRow(data, 0);
			}
			// Reached only if the store calls succeed, so a failed write leaves the dirty flag as
			// it was.
			data.setDirty(false);
		} catch (Exception e) {
			ErrorLogger.log(e);
			throw e;
		}
	}
}
