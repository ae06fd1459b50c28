/*
 * Runs a DataStore against an H2 database that url() places in a fresh temporary folder, so every
 * test starts from an empty database. The first test saves the sample table from wells(), queries
 * it back, writes columns into it, edits one cell and drops it. The second test writes a
 * ConfigNode with one connection class and reads it with another on the same url. The third test
 * sets the url on the AppContext2 singleton, then commits and reloads tables through AppContext.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

// The database layer: tables into and out of an H2 database through the DataStore (AppBase), settings nodes, and the project's tables (AppContext, Project) committed and loaded again.
public class DatabaseTest {
	/**
	 * Each call makes a new temporary folder. The assertions that look the saved "Wells" table up
	 * as "wells" and "WELLS" rely on the case-insensitive identifiers setting added here.
	 */
	static String url() throws Exception {
		File folder = Files.createTempDirectory("db").toFile();
		return "jdbc:h2:" + new File(folder, "project").getAbsolutePath() + ";CASE_INSENSITIVE_IDENTIFIERS=TRUE";
	}

	/**
	 * Four rows w0..w3, with x = i * 1.5 (row 3 gives 4.5) and k = i * 10. Row 2's k is never set,
	 * so it reads back as missing.
	 */
	static DataTable wells() throws Exception {
		DataTableImpl table = new DataTableImpl();
		table.setName("Wells");
		int name = table.addColumn("Name", ValueType.Text);
		int x = table.addColumn("x", ValueType.Double);
		int k = table.addColumn("k", ValueType.Int);
		for (int i = 0; i < 4; i++) {
			int row = table.addRow();
			table.setText(row, name, "w" + i);
			table.setDouble(row, x, i * 1.5);
			if (i != 2) table.setInt(row, k, i * 10);
		}
		return table;
	}

	@Test
	public void tableGoesIntoAndOutOfTheDatabase() throws Exception {
		DataStore store = new DbConnection(url());
		assertTrue(store.isOpen());
		assertFalse(store.containsGroup("wells"));
		DataTable table = wells();
		store.saveTable(table);
		store.appendRow(table, 0);
		assertTrue(store.containsGroup("WELLS"));
		// listNames keeps the name as it was saved, while listChildren gives the columns in the
		// order they were added.
		assertEquals("[Wells]", store.listNames().toString());
		assertEquals("[Name, x, k]", store.listChildren("wells").toString());

		DataTable read = store.queryTable("Wells", "SELECT * FROM wells", 100);
		assertEquals(4, read.getRowCount());
		assertEquals("w3", read.getText(3, read.getColumnIndex("Name")));
		assertEquals(4.5, read.getDouble(3, read.getColumnIndex("x")), 1e-9);
		assertTrue(read.isMissing(2, read.getColumnIndex("k")));
		// A queried table keeps a reference to the store that produced it.
		assertSame(store, read.getSource());

		// one column written back, and a new one added
		for (int row = 0; row < read.getRowCount(); row++) read.setDouble(row, read.getColumnIndex("x"), 100 + row);
		int z = read.addColumn("z", ValueType.Double);
		for (int row = 0; row < read.getRowCount(); row++) read.setDouble(row, z, -row);
		// Each call names one column. After both calls, x reads 100 + row (row 2 gives 102.0) and
		// the new column z reads -row (row 3 gives -3.0).
		store.saveTableAs(read, "x");
		store.saveTableAs(read, "z");
		DataTable again = store.queryTable("Wells", "SELECT * FROM wells", 0);
		assertEquals(102.0, again.getDouble(2, again.getColumnIndex("x")), 1e-9);
		assertEquals(-3.0, again.getDouble(3, again.getColumnIndex("z")), 1e-9);
		assertEquals("[Name, x, k, z]", store.listValues("wells", "Wells").toString());

		// Writes 77 into k of row 2, the cell that wells() left missing.
		store.putIndexedInt("wells", "k", 2, 77);
		assertEquals(77, store.queryTable("Wells", "SELECT k FROM wells", 0).getInt(2, 0));
		// A single column is removed first, then the whole table.
		store.removeValue("wells", "z");
		assertFalse(store.hasKey("wells", "z"));
		store.remove("wells");
		assertFalse(store.containsGroup("wells"));
		store.close();
		assertFalse(store.isOpen());
	}

	@Test
	public void settingsNodeIsKeptInTheDatabase() throws Exception {
		// The url is kept so that the second connection opens the same database file as the first.
		String url = url();
		DataStore store = new DbConnection2(false, url);
		ConfigNode node = new ConfigNode();
		node.put("scale", 2.5);
		node.getChild("range").put("enabled", true);
		store.putNode("view", node);
		store.close();
		// A different DataStore class reads the node back, including the nested "range" child. An
		// unknown name gives null, and the stored node does not appear among the table names.
		store = new DbConnection(url);
		ConfigNode read = store.findNode("view");
		assertEquals(2.5, read.getDouble("scale", 0.0), 1e-9);
		assertTrue(read.getChild("range").getBoolean("enabled", false));
		assertNull(store.findNode("none"));
		assertTrue(store.listNames().isEmpty());
		store.close();
	}

	@Test
	public void projectTablesAreCommittedAndLoadedAgain() throws Exception {
		// The url is set on AppContext2 before AppContext is used, so the context's store opens
		// this empty database.
		AppContext2.getInstance().setDatabaseUrl(url());
		AppContext context = AppContext.getInstance();
		context.getDataStore().close();
		DataTable first = context.getFirstTable();
		assertEquals(0, first.getRowCount());
		// Keys 10, 11 and 12 with values 0.0, 0.5 and 1.0.
		int key = first.addColumn("key", ValueType.Int);
		int value = first.addColumn("value", ValueType.Double);
		for (int i = 0; i < 3; i++) {
			int row = first.addRow();
			first.setInt(row, key, 10 + i);
			first.setDouble(row, value, i / 2.0);
		}
		// The commit writes the first table under its own name, which the next line looks up.
		context.commitChanges();
		assertTrue(context.getDataStore().containsGroup(first.getName()));

		// After the close, getFirstTable returns a new object holding the committed rows. Row 2's
		// value is 2 / 2.0 = 1.0, and the index maps key 11 to row 1.
		context.getDataStore().close();
		DataTable loaded = context.getFirstTable();
		assertNotSame(first, loaded);
		assertEquals(3, loaded.getRowCount());
		assertEquals(1.0, loaded.getDouble(2, loaded.getColumnIndex("value")), 1e-9);
		assertEquals(1, context.getFirstIndex().get(11));

		// The project's own table is committed directly, without commitChanges. Its current table
		// name must then exist in the store.
		DataTable2 main = context.getProject().getDataTable();
		main.addColumn("trace", ValueType.Int);
		main.commit();
		assertTrue(context.getDataStore().containsGroup(context.getCurrentTableName()));
		context.getDataStore().close();
	}
}
