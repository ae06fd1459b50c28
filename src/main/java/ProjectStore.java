// The job records of Registry's work folder, read again every second; changes go to handlers (key "" for every job), listeners and items; dropped jobs are deleted on flush.
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Timer;

import javax.swing.SwingUtilities;

/**
 * State touched by both the timer thread and the Swing event thread is guarded by this object's
 * monitor. Callbacks are only invoked after that lock is released.
 */
public class ProjectStore implements RefreshHost {
	protected String directory;
	/**
	 * Maps each job key to the record last loaded from its index file.
	 */
	protected HashMap<String, ProjectWriter> entries = new HashMap<String, ProjectWriter>();
	/**
	 * Holds the index file's timestamp from the last successful load; an equal timestamp on the
	 * next refresh means the file is not read again.
	 */
	protected HashMap<String, Long> modified = new HashMap<String, Long>();
	/**
	 * Keys dropped by addName. Refresh ignores these keys so the jobs do not reappear before flush
	 * deletes their files and clears the list.
	 */
	protected ArrayList<String> removedNames = new ArrayList<String>();
	/**
	 * Handlers are grouped by job key. The LinkedHashMap keeps keys in the order they were first
	 * registered, which is the order fire calls them in.
	 */
	protected LinkedHashMap<String, ArrayList<PairCallback>> handlers = new LinkedHashMap<String, ArrayList<PairCallback>>();
	protected ArrayList<PairCallback> listeners = new ArrayList<PairCallback>();
	protected ArrayList<Callback2> items = new ArrayList<Callback2>();
	/**
	 * A daemon timer, so this polling never keeps the JVM alive on its own.
	 */
	protected Timer timer = new Timer(true);

	public ProjectStore(String directory) {
		this.directory = directory;
		// The first read runs synchronously on the caller's thread; the timer then repeats it
		// after 1000 ms and every 1000 ms after that.
		refresh();
		timer.schedule(new RefreshTask(this), 1000, 1000);
	}

	public synchronized void add(Callback2 item) {
		items.add(item);
	}

	public synchronized void remove(Callback2 item) {
		items.remove(item);
	}

	public synchronized boolean contains(Callback2 item) {
		return items.contains(item);
	}

	/**
	 * Appends without checking for duplicates, so a handler added twice runs twice for each
	 * change.
	 */
	public synchronized void addHandler(String key, PairCallback handler) {
		ArrayList<PairCallback> list = handlers.get(key);
		if (list == null) {
			list = new ArrayList<PairCallback>();
			handlers.put(key, list);
		}
		list.add(handler);
	}

	// Adds the handler only when the key has none yet.
	public synchronized boolean tryAddHandler(String key, PairCallback handler) {
		// Any existing key counts, including "", so the second tryAddHandler("") returns false
		// even for a different handler.
		if (handlers.containsKey(key)) {
			return false;
		}
		addHandler(key, handler);
		return true;
	}

	public synchronized void addListener(PairCallback listener) {
		listeners.add(listener);
	}

	// Drops a job from the list; its files go on the next flush.
	public void addName(String name) {
		ProjectWriter old;
		// The name stays recorded as removed even when no record exists, so a file that appears
		// later under this key is still ignored until flush.
		synchronized (this) {
			if (!removedNames.contains(name)) {
				removedNames.add(name);
			}
			old = entries.remove(name);
			modified.remove(name);
		}
		// The event fires only when a record was actually dropped, and it carries null as the new
		// record.
		if (old != null) {
			fire(name, old, null);
		}
	}

	public synchronized ProjectWriter getEntry(String key) {
		return entries.get(key);
	}

	public synchronized ArrayList<String> listEntries(TaskState state) {
		ArrayList<String> names = new ArrayList<String>();
		for (String name : listNames()) {
			// The lookup works because listNames returns ids, and refresh always sets each
			// record's id to its map key.
			if (entries.get(name).getState() == state) {
				names.add(name);
			}
		}
		return names;
	}

	// The names of the jobs, in the order of the jobs' own names.
	public synchronized ArrayList<String> listNames() {
		// Sorts record objects, not keys, then maps each one back to its id.
		ArrayList<ProjectWriter> list = new ArrayList<ProjectWriter>(entries.values());
		Collections.sort(list, new ByNameComparator());
		ArrayList<String> names = new ArrayList<String>();
		for (ProjectWriter entry : list) {
			names.add(entry.getId());
		}
		return names;
	}

	// Deletes the files of the dropped jobs.
	public synchronized void flush() {
		try {
			Registry registry = Registry.getInstance();
			// If any delete throws, the loop stops and the clear below is skipped. The next flush
			// then retries every name, including those already deleted.
			for (String name : removedNames) {
				FileUtils.delete(registry.getIndexPath(name));
				FileUtils.delete(registry.getSettingsPath(name));
				FileUtils.delete(registry.getLogPath(name));
				FileUtils.delete(registry.getCachePath(name));
			}
			removedNames.clear();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	// Reads the records that changed on disk since the last time.
	@Override
	public void refresh() {
		try {
			// a job's key is the name of its index file without the index file ending
			String ending = Registry.getInstance().getIndexPath("").substring((directory + File.separator).length());
			ArrayList<String> files = new ArrayList<String>();
			for (String fileName : FileUtils.listFiles(directory, false)) {
				if (fileName.endsWith(ending)) {
					files.add(fileName.substring(0, fileName.length() - ending.length()));
				}
			}
			ArrayList<Object[]> changes = new ArrayList<Object[]>();
			// The directory listing above runs outside the lock; only the map updates are
			// synchronized.
			synchronized (this) {
				for (String name : files) {
					if (removedNames.contains(name)) {
						continue;
					}
					File file = new File(directory + File.separator + name + ending);
					Long last = modified.get(name);
					if (last != null && last.longValue() == file.lastModified()) {
						continue;
					}
					ProjectWriter entry;
					// An unreadable file, or one without a state, is skipped without storing its
					// timestamp, so it is retried every second.
					try {
						entry = ProjectWriter.load(file.getPath());
					} catch (Exception ex) {
						continue;
					}
					// The key taken from the file name overrides any id stored in the file.
					entry.id = name;
					modified.put(name, file.lastModified());
					// Each change is {key, previous record or null when new, new record}.
					changes.add(new Object[] { name, entries.put(name, entry), entry });
				}
				// Iterates over a copy of the keys because matching entries are removed in the
				// loop. A key whose index file is gone produces a change with null as the new
				// record.
				for (String name : new ArrayList<String>(entries.keySet())) {
					if (!files.contains(name)) {
						modified.remove(name);
						changes.add(new Object[] { name, entries.remove(name), null });
					}
				}
			}
			// Changes are fired only after the lock is released, in the order they were collected.
			for (Object[] change : changes) {
				fire((String) change[0], (ProjectWriter) change[1], (ProjectWriter) change[2]);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	// Hands a change to the handlers, listeners and items on the event thread.
	protected void fire(final String name, final ProjectWriter old, final ProjectWriter entry) {
		// Calls from other threads repost themselves and return at once, so the rest of this
		// method only ever runs on the event thread.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					fire(name, old, entry);
				}
			});
			return;
		}
		ArrayList<PairCallback> targets = new ArrayList<PairCallback>();
		ArrayList<Callback2> itemList;
		synchronized (this) {
			// A handler under "" hears every job; one under a job's key hears only that job.
			for (String key : handlers.keySet()) {
				if (key.isEmpty() || key.equals(name)) {
					targets.addAll(handlers.get(key));
				}
			}
			// Plain listeners run after all matching handlers, and every target's exception is
			// logged without stopping the others.
			targets.addAll(listeners);
			itemList = new ArrayList<Callback2>(items);
		}
		for (PairCallback target : targets) {
			try {
				target.accept(name, old, entry);
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}
		// Items only hear of new or reloaded records, never of removals.
		if (entry == null) {
			return;
		}
		for (Callback2 item : itemList) {
			try {
				// A fresh settings node is loaded for each item; when the job has no settings
				// file, the item gets an empty node.
				ConfigNode settings = new ConfigNode();
				String path = Registry.getInstance().getSettingsPath(name);
				if (FileUtils.exists(path)) {
					settings.load(path);
				}
				item.handle(entry, settings);
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}
	}
}
