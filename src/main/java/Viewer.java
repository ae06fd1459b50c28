// The project's data viewer: the items it shows, read from its catalog; opening an item reads it (beside the ones shown,
// or instead of them), closing drops it; its listeners are told of every change.
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class Viewer extends ActionHandler {
	protected ItemCatalog catalog = new ItemCatalog();
	/**
	 * Keeps the order of opening; opening a name already shown replaces its table but keeps its
	 * place.
	 */
	protected LinkedHashMap<String, DataTable> shown = new LinkedHashMap<String, DataTable>();

	public ItemCatalog getCatalog() {
		return catalog;
	}

	public void open(String name, boolean append) throws Exception {
		// An unknown name throws with the name as the message ("null" for null) and changes
		// nothing.
		if (name == null || !catalog.contains(name)) throw new Exception(String.valueOf(name));
		// Read before the clear below, so a failed read throws with the shown items untouched.
		DataTable table = catalog.read(name);
		if (!append) shown.clear();
		shown.put(name, table);
		fire(this, name);
	}

	public void close(String name) {
		// Listeners hear of a close only when the name was shown.
		if (shown.remove(name) != null) fire(this, name);
	}

	public ArrayList<String> getShownNames() {
		// A copy, so callers can change it without touching the viewer.
		return new ArrayList<String>(shown.keySet());
	}

	public DataTable getShown(String name) {
		return shown.get(name);
	}
}
