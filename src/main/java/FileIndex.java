// The data files of a ResultTable as a list (their paths, in the order added); the listeners hear of a new selection.
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FileIndex extends JList<String> implements ListSelectionListener {
	/**
	 * The list's model; each path in it appears at most once, because addName refuses duplicates.
	 */
	protected DefaultListModel<String> names = new DefaultListModel<String>();
	protected ActionHandler listeners = new ActionHandler();

	public FileIndex() {
		setModel(names);
		// The list listens to its own selection so that valueChanged can pass each settled choice
		// on to the listeners.
		addListSelectionListener(this);
	}

	public ActionHandler getListeners() {
		return listeners;
	}

	/**
	 * A new list in display order, so callers can change it without touching the model.
	 */
	public ArrayList<String> getNames() {
		ArrayList<String> result = new ArrayList<String>();
		for (int i = 0; i < names.size(); i++) result.add(names.get(i));
		return result;
	}

	// adds the path unless it is blank or listed already; false when it was not added
	public boolean addName(String path) {
		if (path == null || path.length() < 1 || names.contains(path)) return false;
		names.addElement(path);
		return true;
	}

	public void removeName(String path) {
		// Does nothing when the path is not listed.
		names.removeElement(path);
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		try {
			// Events sent while the user is still dragging the selection are skipped. The value
			// fired is null when the selection has been cleared.
			if (!e.getValueIsAdjusting()) listeners.fire(this, getSelectedValue());
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
