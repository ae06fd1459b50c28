// The items the viewer can show: the tables of the project database.
import java.util.ArrayList;

public class ItemCatalog {
	public ArrayList<String> getNames() throws Exception {
		return AppContext.getInstance().getDataStore().listNames();
	}

	/**
	 * Fetches the full name list from the store on each call.
	 */
	public boolean contains(String name) throws Exception {
		return getNames().contains(name);
	}

	// the item's rows
	public DataTable read(String name) throws Exception {
		// The name is quoted with AppBase.quote before it goes into the query text.
		return AppContext.getInstance().getDataStore().queryTable(name, "SELECT * FROM " + AppBase.quote(name), 0);
	}
}
