/*
 * Keeps one Polygon and moves it between memory and the file project.polygon in the data folder.
 * All three methods lock the store, so a reload cannot interleave with a save.
 */
import java.io.File;

// The project polygon, kept as a file in the data folder: loaded on first use, reloaded by reset, written by commit.
public class PolygonStore {
	protected Polygon polygon;

	protected String getPath() {
		return new File(AppContext2.getDataFolder(), "project.polygon").getAbsolutePath();
	}

	public synchronized Polygon get() {
		if (polygon == null) reset();
		return polygon;
	}

	// the polygon as last saved (empty when none was)
	public synchronized void reset() {
		try {
			Polygon loaded = new Polygon();
			if (new File(getPath()).isFile()) loaded.load(getPath());
			if (polygon == null) {
				polygon = loaded;
			} else {
				polygon.xs = loaded.xs;
				polygon.ys = loaded.ys;
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			// A failed first load still leaves an empty polygon for get to return.
			if (polygon == null) polygon = new Polygon();
		}
	}

	public synchronized void commit() {
		get().save(getPath());
	}
}
