// The items of the viewer as two lists: the ones its catalog has (source items) and the ones it shows (active items),
// each list on request. The add button opens the chosen source item beside the shown ones, the remove button closes
// the chosen active one; the listener is told of either.
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JScrollPane;

public class NodeGroup extends BoxPanel implements ActionListener {
	/**
	 * May be null; every call to it is guarded.
	 */
	protected SelectionListener listener;
	protected DefaultListModel<String> sourceItems = new DefaultListModel<String>();
	protected DefaultListModel<String> activeItems = new DefaultListModel<String>();
	protected JList<String> sourceList = new JList<String>(sourceItems);
	protected JList<String> activeList = new JList<String>(activeItems);
	protected JButton addButton;
	protected JButton removeButton;

	public NodeGroup(boolean showSourceItems, SelectionListener listener, boolean showActiveItems) {
		super(Orientation.Horizontal, 3, null);
		this.listener = listener;
		try {
			if (showSourceItems) {
				addComponent(new JScrollPane(sourceList), 10);
				// When a side is hidden its button stays null, so a click can never match it.
				addButton = addButton("+", this, 0);
			}
			if (showActiveItems) {
				removeButton = addButton("-", this, 0);
				addComponent(new JScrollPane(activeList), 10);
			}
			refresh();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void refresh() throws Exception {
		// Both lists are rebuilt from the viewer on each call, so they mirror its state, and any
		// selection is lost.
		Viewer viewer = AppContext.getInstance().getViewer();
		sourceItems.clear();
		for (String name : viewer.getCatalog().getNames()) sourceItems.addElement(name);
		activeItems.clear();
		for (String name : viewer.getShownNames()) activeItems.addElement(name);
	}

	public void actionPerformed(ActionEvent e) {
		try {
			Viewer viewer = AppContext.getInstance().getViewer();
			// Without a selection a click does nothing and the listener is not told.
			if (e.getSource() == addButton && sourceList.getSelectedValue() != null) {
				viewer.open(sourceList.getSelectedValue(), true);
				refresh();
				// The listener is told after refresh, so it sees the updated lists.
				if (listener != null) listener.itemAdded(this);
			}
			if (e.getSource() == removeButton && activeList.getSelectedValue() != null) {
				viewer.close(activeList.getSelectedValue());
				refresh();
				// This also comes after refresh, so the closed item is already gone from the
				// active list.
				if (listener != null) listener.itemRemoved(this);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
