/*
 * Keeps one shared Project, made on the first getInstance call, that opens the database lazily and
 * caches its three tables. Every table getter first calls getStore, which replaces a closed store
 * and drops the cached tables so they reload through the new one. commit and setDirty act only on
 * tables already loaded.
 */
import java.util.ArrayList;

// The open project: its database (a data store at the JDBC URL of the settings) and its tables there, the main table (one row per trace) and the first and second point tables, loaded once and written back on commit.
public class Project {
	protected static Project instance;

	protected DataStore store;
	protected DataTable2 dataTable;
	protected DataTable firstTable;
	protected DataTable secondTable;

	public static synchronized Project getInstance() {
		if (instance == null) {
			instance = new Project();
		}
		return instance;
	}

	// the database's name: the last part of its JDBC URL, without the URL's options (MongoMenu copies the project into a database of that name)
	public String getDatabaseName() {
		String url = AppContext2.getInstance().getDatabaseUrl().split(";")[0];
		// The name is what follows the last slash or colon: jdbc:db:files/survey;opt gives survey.
		return url.substring(Math.max(url.lastIndexOf('/'), url.lastIndexOf(':')) + 1);
	}

	// the store over the project database, opened on first use
	public synchronized DataStore getStore() {
		try {
			// A closed store is replaced, and the tables read through the old store are dropped so
			// they reload.
			if (store == null || !store.isOpen()) {
				store = new DbConnection(AppContext2.getInstance().getDatabaseUrl());
				dataTable = null;
				firstTable = null;
				secondTable = null;
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return store;
	}

	public boolean isOpen() {
		return store != null && store.isOpen();
	}

	// the table of that name from the database, or an empty one of that name that commit will put there
	protected DataTable load(String name) {
		DataStore source = getStore();
		try {
			if (source.containsGroup(name)) {
				// Rows come back in row id order, with the table name quoted by AppBase.quote.
				return source.queryTable(name, "SELECT * FROM " + AppBase.quote(name) + " ORDER BY _ROWID_", 0);
			}
		} catch (Exception e) {
			// A failed query is logged, and an empty table is returned in its place.
			ErrorLogger.log(e);
		}
		DataTableImpl table = new DataTableImpl();
		table.setName(name);
		// The empty table keeps the store as its source, which is where commit saves it.
		table.source = source;
		return table;
	}

	public synchronized DataTable2 getDataTable() {
		// Called first so that a reopened store has already cleared the cache before it is
		// checked.
		getStore();
		if (dataTable == null) dataTable = new DataTable2(load(AppContext2.getInstance().getSetting("mainTable", "MAIN_TABLE")));
		return dataTable;
	}

	// the main table's rows and columns
	public DataTable getTable() {
		return getDataTable().data;
	}

	public synchronized DataTable getFirstTable() {
		getStore();
		if (firstTable == null) firstTable = load(AppContext2.getInstance().getSetting("firstTable", "FIRST_TABLE"));
		return firstTable;
	}

	public synchronized DataTable getSecondTable() {
		getStore();
		if (secondTable == null) secondTable = load(AppContext2.getInstance().getSetting("secondTable", "SECOND_TABLE"));
		return secondTable;
	}

	// writes the changed tables back to the database
	public synchronized void commit() throws Exception {
		ArrayList<DataTable> tables = new ArrayList<DataTable>();
		if (dataTable != null) tables.add(dataTable.data);
		if (firstTable != null) tables.add(firstTable);
		if (secondTable != null) tables.add(secondTable);
		for (DataTable table : tables) {
			// Clean tables are skipped, and tables never loaded are not in the list at all.
			if (!table.isDirty()) continue;
			DataStore source = table.getSource();
			source.saveTable(table);
			source.appendRow(table, 0);
			// Cleared only after both writes return; an exception stops the loop and leaves this
			// table and later ones dirty.
			table.setDirty(false);
		}
	}

	public synchronized void setDirty(boolean dirty) throws Exception {
		if (dataTable != null) dataTable.data.setDirty(dirty);
		if (firstTable != null) firstTable.setDirty(dirty);
		if (secondTable != null) secondTable.setDirty(dirty);
	}

	protected ProjectSettings settings = new ProjectSettings();

	public ProjectSettings getSettings() {
		return settings;
	}

	// the layers of the layer model, by id: layer k (from 1) is there while the first table has its depth column
	public ArrayList<String> getLayers() {
		ArrayList<String> layers = new ArrayList<String>();
		try {
			DataTable table = getFirstTable();
			// Layers are counted from 1 up to the first missing depth column, so a gap ends the
			// list.
			for (int k = 1; table.hasColumn(Options2.depthColumn(k)); k++) {
				layers.add(Options2.getId(k));
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return layers;
	}

	// runs a job on the project in a progress window
	public void write(AnalysisModule task) {
		TaskController.getInstance().submit(task);
	}
}
