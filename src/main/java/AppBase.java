/*
 * Implements DataStore over a JDBC connection held in the connection field, which nothing here
 * opens: a group is a table of the connection's current schema and a key is one of its columns,
 * each matched by case-insensitive name through the database metadata. Reads turn a ResultSet into
 * a DataTableImpl; most writes build CREATE, INSERT, UPDATE or ALTER statements with quoted
 * identifiers and bound values, commit on success, and on failure roll back, log and rethrow. A
 * cell is addressed by its position in _ROWID_ order, and settings nodes are kept as Properties
 * text in APP_SETTINGS.NODES.
 */
import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Properties;

// The data store over a JDBC connection: a table is a database table (groups), its columns are the keys; settings nodes are kept in a table of their own.
public abstract class AppBase implements DataStore {
	protected String driverPrefix = "";
	protected String databaseName = "";
	protected String connectionUrl = "";
	protected Connection connection;
	protected boolean connected = false;

	protected DataTable loadedTable;
	protected DataTable selectedTable;

	// the schema and table that hold the settings nodes, apart from the project's tables
	protected static final String NODE_SCHEMA = "APP_SETTINGS";
	protected static final String NODE_TABLE = "NODES";

	///////////////////////////////////////////////// connection

	@Override
	public void close() {
		// Pending work is committed before closing; connected is cleared even when there was no
		// connection, but stays set if commit or close throws, since that failure is only logged.
		try {
			if (connection != null && !connection.isClosed()) {
				connection.commit();
				connection.close();
			}
			connected = false;
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public boolean isOpen() {
		try {
			// Open needs both the flag and a live connection; a failing check counts as closed.
			return connected && connection != null && !connection.isClosed();
		} catch (Exception e) {
			ErrorLogger.log(e);
			return false;
		}
	}

	@Override
	public String getSourceName() {
		return databaseName;
	}

	///////////////////////////////////////////////// names

	// a table or column name as an SQL identifier
	protected static String quote(String name) {
		// Embedded quotes are doubled, so a"b becomes "a""b", and quoted names keep their case
		// exactly.
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	protected static String sqlType(ValueType type) {
		// FloatIBM is stored as REAL like Float; Text and any other type become VARCHAR.
		if (type == ValueType.Bool) return "BOOLEAN";
		if (type == ValueType.Short) return "SMALLINT";
		if (type == ValueType.Int) return "INTEGER";
		if (type == ValueType.Float || type == ValueType.FloatIBM) return "REAL";
		if (type == ValueType.Double) return "DOUBLE PRECISION";
		return "VARCHAR";
	}

	protected static ValueType valueType(int sqlType) {
		// Several SQL types share one ValueType when read back: BIT with BOOLEAN, TINYINT with
		// SMALLINT, BIGINT as Int, DECIMAL and NUMERIC as Double, and anything unlisted, dates
		// included, as Text.
		switch (sqlType) {
			case Types.BOOLEAN:
			case Types.BIT:
				return ValueType.Bool;
			case Types.SMALLINT:
			case Types.TINYINT:
				return ValueType.Short;
			case Types.INTEGER:
			case Types.BIGINT:
				return ValueType.Int;
			case Types.REAL:
			case Types.FLOAT:
				return ValueType.Float;
			case Types.DOUBLE:
			case Types.DECIMAL:
			case Types.NUMERIC:
				return ValueType.Double;
			default:
				return ValueType.Text;
		}
	}

	// the name under which the database keeps the table (names match regardless of case), or null
	protected String tableName(String group) throws Exception {
		// Lists the current schema's tables, skipping types without TABLE or with SYSTEM so views
		// and system tables are never matched; the first case-insensitive match wins, e.g. shots
		// finds SHOTS and returns SHOTS.
		try (ResultSet tables = connection.getMetaData().getTables(null, connection.getSchema(), "%", null)) {
			while (tables.next()) {
				String type = tables.getString("TABLE_TYPE");
				if (type == null || !type.toUpperCase().contains("TABLE") || type.toUpperCase().contains("SYSTEM")) continue;
				if (tables.getString("TABLE_NAME").equalsIgnoreCase(group)) return tables.getString("TABLE_NAME");
			}
		}
		return null;
	}

	protected String requireTable(String group) throws Exception {
		String name = tableName(group);
		// A missing table is reported as an Exception whose message is just the group name.
		if (name == null) throw new Exception(group);
		return name;
	}

	// the column names of a table in their order
	protected ArrayList<String> columnNames(String table) throws Exception {
		ArrayList<String> names = new ArrayList<String>();
		DatabaseMetaData meta = connection.getMetaData();
		String escape = meta.getSearchStringEscape();
		// Escapes the pattern's wildcards so a name like A_B matches only itself; the escape
		// string itself is doubled first, else the escapes added for _ and % would be doubled too.
		String pattern = table.replace(escape, escape + escape).replace("_", escape + "_").replace("%", escape + "%");
		try (ResultSet columns = meta.getColumns(null, connection.getSchema(), pattern, "%")) {
			while (columns.next()) {
				names.add(columns.getString("COLUMN_NAME"));
			}
		}
		return names;
	}

	protected String columnName(String table, String key) throws Exception {
		// Returns the first column whose name matches regardless of case, or null when none does.
		for (String name : columnNames(table)) {
			if (name.equalsIgnoreCase(key)) return name;
		}
		return null;
	}

	protected void execute(String sql) throws Exception {
		// The statement is closed even when execution throws.
		try (Statement statement = connection.createStatement()) {
			statement.execute(sql);
		}
	}

	///////////////////////////////////////////////// tables

	@Override
	public boolean containsGroup(String group) throws Exception {
		return tableName(group) != null;
	}

	@Override
	public ArrayList<String> listNames() throws Exception {
		ArrayList<String> names = new ArrayList<String>();
		try (ResultSet tables = connection.getMetaData().getTables(null, connection.getSchema(), "%", null)) {
			while (tables.next()) {
				String type = tables.getString("TABLE_TYPE");
				// This uses the same filter as tableName, so every name listed here is also found
				// there.
				if (type == null || !type.toUpperCase().contains("TABLE") || type.toUpperCase().contains("SYSTEM")) continue;
				names.add(tables.getString("TABLE_NAME"));
			}
		}
		return names;
	}

	@Override
	public ArrayList<String> listChildren(String group) throws Exception {
		return columnNames(requireTable(group));
	}

	// the column names that both tables have
	@Override
	public ArrayList<String> listValues(String group, String key) throws Exception {
		ArrayList<String> names = new ArrayList<String>();
		// Both tables must exist, else requireTable throws; the result keeps the group's order and
		// spelling.
		ArrayList<String> others = listChildren(key);
		for (String name : listChildren(group)) {
			for (String other : others) {
				if (other.equalsIgnoreCase(name)) {
					names.add(name);
					break;
				}
			}
		}
		return names;
	}

	// makes the table anew in the database, with the table's columns and no rows
	@Override
	public void saveTable(DataTable table) throws Exception {
		try {
			String name = table.getName();
			// An existing table of the same name, in any case, is dropped first, so its rows and
			// any columns it had beyond the table's are lost.
			String old = tableName(name);
			if (old != null) execute("DROP TABLE " + quote(old));
			StringBuilder sql = new StringBuilder("CREATE TABLE " + quote(name) + " (");
			for (int column = 0; column < table.getColumnCount(); column++) {
				if (column > 0) sql.append(", ");
				sql.append(quote(table.getColumnName(column))).append(' ').append(sqlType(table.getColumnType(column)));
			}
			sql.append(')');
			execute(sql.toString());
			// selectedTable is updated only after the commit succeeds.
			connection.commit();
			selectedTable = table;
		} catch (Exception e) {
			connection.rollback();
			ErrorLogger.log(e);
			throw e;
		}
	}

	// writes the table's rows from the given row on into its database table
	@Override
	public void appendRow(DataTable table, int col) throws Exception {
		try {
			String name = requireTable(table.getName());
			int count = table.getColumnCount();
			// Columns are listed by name, so the database table's column order doesn't matter, but
			// each of the table's columns must exist there.
			StringBuilder sql = new StringBuilder("INSERT INTO " + quote(name) + " (");
			StringBuilder marks = new StringBuilder();
			for (int column = 0; column < count; column++) {
				if (column > 0) {
					sql.append(", ");
					marks.append(", ");
				}
				sql.append(quote(table.getColumnName(column)));
				marks.append('?');
			}
			sql.append(") VALUES (").append(marks).append(')');
			try (PreparedStatement statement = connection.prepareStatement(sql.toString())) {
				// col is the first row written: col 5 writes rows 5 to the last and flushes a
				// batch after every 1000 rows, at rows 1004, 2004 and so on; the final
				// executeBatch sends the rest.
				for (int row = col; row < table.getRowCount(); row++) {
					for (int column = 0; column < count; column++) {
						bind(statement, column + 1, table, row, column);
					}
					statement.addBatch();
					if ((row - col) % 1000 == 999) statement.executeBatch();
				}
				statement.executeBatch();
			}
			connection.commit();
			selectedTable = table;
		} catch (Exception e) {
			connection.rollback();
			ErrorLogger.log(e);
			throw e;
		}
	}

	// puts one cell into a statement parameter (NULL for a cell with no value)
	protected void bind(PreparedStatement statement, int index, DataTable table, int row, int column) throws Exception {
		ValueType type = table.getColumnType(column);
		if (table.isMissing(row, column)) {
			// A missing cell becomes NULL typed BOOLEAN, VARCHAR, or DOUBLE for every numeric
			// type; index is the 1-based parameter position.
			statement.setNull(index, type == ValueType.Bool ? Types.BOOLEAN : type == ValueType.Text ? Types.VARCHAR : Types.DOUBLE);
		} else if (type == ValueType.Bool) {
			statement.setBoolean(index, table.getBool(row, column));
		} else if (type == ValueType.Text) {
			statement.setString(index, table.getText(row, column));
		} else if (type == ValueType.Short || type == ValueType.Int) {
			statement.setInt(index, table.getInt(row, column));
		} else {
			// Float, FloatIBM and Double cells are bound as double.
			statement.setDouble(index, table.getDouble(row, column));
		}
	}

	// writes one column of the table back into its database table, row by row (the column is added there when missing)
	@Override
	public void saveTableAs(DataTable table, String name) throws Exception {
		try {
			String group = tableName(table.getName());
			// A table not yet in the database is saved whole, all columns and rows, and the name
			// argument is then not used.
			if (group == null) {
				saveTable(table);
				appendRow(table, 0);
				return;
			}
			int column = table.getColumnIndex(name);
			// The column must exist in the in-memory table; if it doesn't, an exception is thrown
			// with the name as its message.
			if (column < 0) throw new Exception(name);
			String key = columnName(group, name);
			if (key == null) {
				key = table.getColumnName(column);
				execute("ALTER TABLE " + quote(group) + " ADD COLUMN " + quote(key) + " " + sqlType(table.getColumnType(column)));
			}
			ArrayList<Long> rowIds = rowIds(group);
			try (PreparedStatement statement = connection.prepareStatement("UPDATE " + quote(group) + " SET " + quote(key) + " = ? WHERE _ROWID_ = ?")) {
				// Row i of the table updates the i-th smallest _ROWID_, and only the shorter count
				// is written, so with 10 database rows and 12 table rows the last two table rows
				// are not saved.
				for (int row = 0; row < Math.min(rowIds.size(), table.getRowCount()); row++) {
					bind(statement, 1, table, row, column);
					statement.setLong(2, rowIds.get(row));
					statement.addBatch();
					if (row % 1000 == 999) statement.executeBatch();
				}
				statement.executeBatch();
			}
			connection.commit();
			selectedTable = table;
		} catch (Exception e) {
			connection.rollback();
			ErrorLogger.log(e);
			throw e;
		}
	}

	// the database's row keys of a table in row order
	protected ArrayList<Long> rowIds(String group) throws Exception {
		ArrayList<Long> ids = new ArrayList<Long>();
		// Ascending order makes position i in this list the i-th row of the table as read in
		// _ROWID_ order.
		try (Statement statement = connection.createStatement(); ResultSet rows = statement.executeQuery("SELECT _ROWID_ FROM " + quote(group) + " ORDER BY _ROWID_")) {
			while (rows.next()) {
				ids.add(rows.getLong(1));
			}
		}
		return ids;
	}

	// runs a query and gives its rows as a table of the given name
	@Override
	public DataTable queryTable(String table, String condition, int limit) throws Exception {
		try (Statement statement = connection.createStatement()) {
			// A limit of 0 or below leaves the row count uncapped; condition is the whole query
			// text, and table is only the name given to the result.
			if (limit > 0) statement.setMaxRows(limit);
			try (ResultSet results = statement.executeQuery(condition)) {
				return readTable(table, results);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
			throw e;
		}
	}

	@Override
	public DataTable readTable(String query, ResultSet value) throws Exception {
		DataTableImpl table = new DataTableImpl();
		// The new table points back at this store and becomes loadedTable, replacing the last one
		// read.
		table.source = this;
		fillTable(table, query, value);
		loadedTable = table;
		return table;
	}

	// fills the table with the columns and rows of the results
	@Override
	public void fillTable(DataTable table, String name, ResultSet results) {
		try {
			table.reset();
			table.setName(name);
			ResultSetMetaData meta = results.getMetaData();
			int count = meta.getColumnCount();
			// Indexed from 1 like JDBC columns, with slot 0 unused; each slot holds the index
			// addColumn returned for that result column.
			int[] columns = new int[count + 1];
			for (int i = 1; i <= count; i++) {
				columns[i] = table.addColumn(meta.getColumnLabel(i), valueType(meta.getColumnType(i)));
			}
			while (results.next()) {
				int row = table.addRow();
				for (int i = 1; i <= count; i++) {
					ValueType type = table.getColumnType(columns[i]);
					if (type == ValueType.Bool) {
						// wasNull must follow the getter, because getBoolean and getDouble give
						// false and 0 for SQL NULL; a NULL cell is left unset.
						boolean value = results.getBoolean(i);
						if (!results.wasNull()) table.setBool(row, columns[i], value);
					} else if (type == ValueType.Text) {
						String value = results.getString(i);
						if (value != null) table.setText(row, columns[i], value);
					} else {
						// Short, Int and Float columns are also read through getDouble and
						// setDouble.
						double value = results.getDouble(i);
						if (!results.wasNull()) table.setDouble(row, columns[i], value);
					}
				}
			}
			// Marks the freshly read table as unchanged from the store.
			table.setDirty(false);
		} catch (Exception e) {
			// Failures are only logged, so the table may be left with only some of its columns or
			// rows read.
			ErrorLogger.log(e);
		}
	}

	@Override
	public DataTable getLoadedTable() throws Exception {
		return loadedTable;
	}

	@Override
	public DataTable getSelectedTable() throws Exception {
		return selectedTable;
	}

	@Override
	public void remove(String name) throws Exception {
		try {
			execute("DROP TABLE " + quote(requireTable(name)));
			connection.commit();
		} catch (Exception e) {
			connection.rollback();
			ErrorLogger.log(e);
			throw e;
		}
	}

	// runs an SQL statement and gives the count of rows it changed
	@Override
	public int lookupIndex(String name) throws Exception {
		try (Statement statement = connection.createStatement()) {
			// The change is committed right away; a failure is rolled back, logged and rethrown.
			int count = statement.executeUpdate(name);
			connection.commit();
			return count;
		} catch (Exception e) {
			connection.rollback();
			ErrorLogger.log(e);
			throw e;
		}
	}

	// adds a row of three values to a table of (at least) three columns
	@Override
	public void insertRow(String first, String second, String third, String fourth) {
		try {
			// first names the table, and second to fourth fill its first three columns in table
			// order; any failure is only logged, with no rollback.
			try (PreparedStatement statement = connection.prepareStatement("INSERT INTO " + quote(requireTable(first)) + " VALUES (?, ?, ?)")) {
				statement.setString(1, second);
				statement.setString(2, third);
				statement.setString(3, fourth);
				statement.executeUpdate();
			}
			connection.commit();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	///////////////////////////////////////////////// columns (a group is a table, a key one of its columns)

	@Override
	public boolean hasKey(String group, String key) throws Exception {
		// Throws when the table is missing, rather than returning false.
		return columnName(requireTable(group), key) != null;
	}

	@Override
	public void removeValue(String group, String key) throws Exception {
		try {
			String table = requireTable(group);
			String column = columnName(table, key);
			if (column == null) throw new Exception(key);
			execute("ALTER TABLE " + quote(table) + " DROP COLUMN " + quote(column));
			connection.commit();
		} catch (Exception e) {
			connection.rollback();
			ErrorLogger.log(e);
			throw e;
		}
	}

	// adds a column of the type to the table (nothing when it has one of that name)
	@Override
	public void putEnum(String group, String key, ValueType type) {
		try {
			String table = requireTable(group);
			// The check is case-insensitive, so a column of that name in any case prevents a
			// duplicate; errors are logged and not thrown, and nothing is committed when nothing
			// was added.
			if (columnName(table, key) == null) {
				execute("ALTER TABLE " + quote(table) + " ADD COLUMN " + quote(key) + " " + sqlType(type));
				connection.commit();
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	// adds a Text column
	@Override
	public void putString(String path, String key) {
		putEnum(path, key, ValueType.Text);
	}

	// changes the type of a column
	@Override
	public void setEnum(String group, String key, ValueType type) throws Exception {
		try {
			String table = requireTable(group);
			String column = columnName(table, key);
			if (column == null) throw new Exception(key);
			// Converting existing values to the new type is left to the database.
			execute("ALTER TABLE " + quote(table) + " ALTER COLUMN " + quote(column) + " SET DATA TYPE " + sqlType(type));
			connection.commit();
		} catch (Exception e) {
			connection.rollback();
			ErrorLogger.log(e);
			throw e;
		}
	}

	// gives a column the type, adding the column when there is none
	@Override
	public void setEnumValue(String group, String key, ValueType type) {
		try {
			// Either way, failures are logged rather than thrown.
			if (hasKey(group, key)) setEnum(group, key, type);
			else putEnum(group, key, type);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	// sets every row of a column (added when missing) to one value
	protected void fill(String group, String key, ValueType type, Object value) throws Exception {
		try {
			String table = requireTable(group);
			if (columnName(table, key) == null) putEnum(table, key, type);
			// The column is looked up again after putEnum so the UPDATE uses the name the database
			// stored; with no WHERE clause every row gets the value, and an empty table changes
			// nothing.
			try (PreparedStatement statement = connection.prepareStatement("UPDATE " + quote(table) + " SET " + quote(columnName(table, key)) + " = ?")) {
				statement.setObject(1, value);
				statement.executeUpdate();
			}
			connection.commit();
		} catch (Exception e) {
			connection.rollback();
			ErrorLogger.log(e);
			throw e;
		}
	}

	@Override
	public void putInt(String group, String key, int value) throws Exception {
		// Sets the column in every row, e.g. putInt(g, "K", 3) makes K equal to 3 throughout.
		fill(group, key, ValueType.Int, value);
	}

	@Override
	public void putDouble(String group, String key, double value) throws Exception {
		fill(group, key, ValueType.Double, value);
	}

	@Override
	public void putBoolean(String group, String key, boolean value) throws Exception {
		fill(group, key, ValueType.Bool, value);
	}

	// the column's value in the first row (NaN when there is none)
	@Override
	public double getDouble(String group, String key) {
		try {
			String table = requireTable(group);
			String column = columnName(table, key);
			if (column == null) return Double.NaN;
			try (Statement statement = connection.createStatement()) {
				statement.setMaxRows(1);
				// Only the first row by _ROWID_ is read; a missing table or column, no rows, SQL
				// NULL or any error all give NaN.
				try (ResultSet rows = statement.executeQuery("SELECT " + quote(column) + " FROM " + quote(table) + " ORDER BY _ROWID_")) {
					if (!rows.next()) return Double.NaN;
					double value = rows.getDouble(1);
					return rows.wasNull() ? Double.NaN : value;
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
			return Double.NaN;
		}
	}

	// sets one cell: the column's value in the row of that index
	protected void putCell(String group, String key, int index, ValueType type, Object value) throws Exception {
		try {
			String table = requireTable(group);
			if (columnName(table, key) == null) putEnum(table, key, type);
			ArrayList<Long> ids = rowIds(table);
			// index is a position in _ROWID_ order, not a _ROWID_: with ids 3, 7 and 9, index 1
			// updates the row whose _ROWID_ is 7, and an index out of range throws with the index
			// as its message.
			if (index < 0 || index >= ids.size()) throw new Exception(Integer.toString(index));
			try (PreparedStatement statement = connection.prepareStatement("UPDATE " + quote(table) + " SET " + quote(columnName(table, key)) + " = ? WHERE _ROWID_ = ?")) {
				statement.setObject(1, value);
				statement.setLong(2, ids.get(index));
				statement.executeUpdate();
			}
			connection.commit();
		} catch (Exception e) {
			connection.rollback();
			ErrorLogger.log(e);
			throw e;
		}
	}

	@Override
	public void putIndexedDouble(String source, String key, int value, double path) throws Exception {
		// Here value is passed as the row position and path as the stored number.
		putCell(source, key, value, ValueType.Double, path);
	}

	@Override
	public void putIndexedInt(String group, String key, int index, int value) throws Exception {
		putCell(group, key, index, ValueType.Int, value);
	}

	///////////////////////////////////////////////// settings nodes

	protected void createNodeTable() throws Exception {
		// Runs before every node read and write; IF NOT EXISTS lets it run again without error,
		// and NAME as primary key allows only one node per name.
		execute("CREATE SCHEMA IF NOT EXISTS " + NODE_SCHEMA);
		execute("CREATE TABLE IF NOT EXISTS " + NODE_SCHEMA + "." + NODE_TABLE + " (NAME VARCHAR PRIMARY KEY, CONTENT CLOB)");
	}

	// the settings node stored under the name (null when there is none)
	@Override
	public ConfigNode findNode(String name) {
		try {
			createNodeTable();
			try (PreparedStatement statement = connection.prepareStatement("SELECT CONTENT FROM " + NODE_SCHEMA + "." + NODE_TABLE + " WHERE NAME = ?")) {
				statement.setString(1, name);
				try (ResultSet rows = statement.executeQuery()) {
					if (!rows.next()) return null;
					Properties properties = new Properties();
					// The stored text is parsed as Properties and handed to a new ConfigNode.
					properties.load(new StringReader(rows.getString(1)));
					ConfigNode node = new ConfigNode();
					node.read(properties);
					return node;
				}
			}
		} catch (Exception e) {
			// Any failure, including stored text that cannot be parsed, gives null, the same as a
			// missing node.
			ErrorLogger.log(e);
			return null;
		}
	}

	@Override
	public void putNode(String name, ConfigNode config) {
		try {
			createNodeTable();
			StringWriter text = new StringWriter();
			config.write().store(text, null);
			// MERGE with KEY (NAME) replaces the node stored under the name, or inserts it when
			// there is none; failures are only logged, with no rollback.
			try (PreparedStatement statement = connection.prepareStatement("MERGE INTO " + NODE_SCHEMA + "." + NODE_TABLE + " (NAME, CONTENT) KEY (NAME) VALUES (?, ?)")) {
				statement.setString(1, name);
				statement.setString(2, text.toString());
				statement.executeUpdate();
			}
			connection.commit();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
}
