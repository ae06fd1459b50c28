// Titled list of file paths with buttons to add files and remove the selected ones; each edit is told to the listeners.
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * Add, remove and setItems with notify all fire actionHandler with this panel as the sender.
 * Adding through the chooser skips paths already in the list, but setItems takes its items as
 * given.
 */
public class ListEditPanel extends BoxPanel implements ActionListener {
	protected DefaultListModel<String> listModel = new DefaultListModel<String>();
	protected JList<String> list = new JList<String>(listModel);
	protected JButton addButton;
	protected JButton removeButton;
	protected ActionHandler actionHandler = new ActionHandler();

	public ListEditPanel(String title) {
		super(Orientation.Vertical, 3, title);
		try {
			addComponent(new JScrollPane(list), 10);
			BoxPanel row = addBox(0, null, 0);
			addButton = row.addButton("Add...", this, 0);
			removeButton = row.addButton("Remove", this, 0);
			row.addFiller(10);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public ActionHandler getActionHandler() {
		return actionHandler;
	}

	/**
	 * Builds a new list on each call, so changing it leaves the panel untouched.
	 */
	public ArrayList<String> getItems() {
		ArrayList<String> items = new ArrayList<String>();
		for (int i = 0; i < listModel.size(); i++)
			items.add(listModel.get(i));
		return items;
	}

	/**
	 * Passing false loads the items without the listeners hearing of it.
	 */
	public void setItems(ArrayList<String> items, boolean notify) {
		try {
			listModel.clear();
			for (String item : items)
				listModel.addElement(item);
			if (notify)
				actionHandler.fire(this, null);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource() == addButton) {
				// The chooser opens in the program's working folder and allows several files at
				// once.
				JFileChooser chooser = new JFileChooser(AppContext2.getInstance().getWorkingFolder());
				chooser.setMultiSelectionEnabled(true);
				// Cancelling or closing the chooser changes nothing and fires nothing.
				if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
					return;
				for (File file : chooser.getSelectedFiles())
					if (!listModel.contains(file.getAbsolutePath()))
						listModel.addElement(file.getAbsolutePath());
				// Fires even when every chosen file was already in the list.
				actionHandler.fire(this, null);
			} else if (e.getSource() == removeButton) {
				for (String item : list.getSelectedValuesList())
					listModel.removeElement(item);
				// Fires even when nothing was selected.
				actionHandler.fire(this, null);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
