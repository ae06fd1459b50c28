// The models (ColorMap) of the project by name: one file each in the project's velocity folder; tells its handlers when one is added.
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class ColorMapRegistry {
	protected static final String EXTENSION = ".map";
	protected HashMap<String, ColorMap> maps = new HashMap<String, ColorMap>();
	protected ArrayList<EntryHandler> handlers = new ArrayList<EntryHandler>();

	protected File getFolder() {
		// Every call builds the folder path again, so a change of the velocity prefix is seen
		// straight away.
		return new File(AppContext2.getVelocityPrefix());
	}

	public ArrayList<String> getNames() {
		ArrayList<String> names = new ArrayList<String>();
		// listFiles gives null for a folder that is missing or cannot be read, which yields an
		// empty list.
		File[] files = getFolder().listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isFile() && f.getName().endsWith(EXTENSION)) {
					// Names are the file names without the extension, sorted, so they are the same
					// keys that find takes.
					names.add(f.getName().substring(0, f.getName().length() - EXTENSION.length()));
				}
			}
		}
		Collections.sort(names);
		return names;
	}

	public ColorMap find(String name) {
		// Models are cached by name, so the file is read only on the first find.
		ColorMap map = maps.get(name);
		if (map == null) {
			map = new ColorMap();
			// A missing file is logged by load and leaves an empty model, and that empty model is
			// cached too.
			map.load(new File(getFolder(), name + EXTENSION).getPath());
			maps.put(name, map);
		}
		return map;
	}

	// Adds an empty model file of that name and gives the name.
	public String createEntry(String name) {
		try {
			File folder = getFolder();
			folder.mkdirs();
			// createNewFile leaves an existing file unchanged, so creating a name that already
			// exists keeps its contents.
			new File(folder, name + EXTENSION).createNewFile();
			// Drops any cached copy so that the next find reads the file again.
			maps.remove(name);
			// The handlers are called over a copy of the list, so a handler may add handlers while
			// being told.
			for (EntryHandler handler : new ArrayList<EntryHandler>(handlers)) {
				handler.handle(name, EventType.VersionAdded);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		// The name is returned even when creating the file failed.
		return name;
	}

	public void addHandler(EntryHandler handler) {
		handlers.add(handler);
	}
}
