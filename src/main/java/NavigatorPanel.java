// The sessions of the data folder (its .session files) and the mapping records of its geometry folder, to open as a
// mapping or a report: a name is chosen from the list or typed, and a button opens it as either; the owner is told
// (selectedName, selectedType). The new-record button makes a mapping record through the record dialog.
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class NavigatorPanel extends BoxPanel implements ActionListener, ListSelectionListener {
	/**
	 * Both fields are filled before owner.onChange is called, so the owner can read them during
	 * that call.
	 */
	public String selectedName = "";
	public String selectedType = "";

	protected Titled owner;
	protected DefaultListModel<String> names = new DefaultListModel<String>();
	protected JList<String> nameList = new JList<String>(names);
	protected JTextField nameField = new JTextField();
	protected JButton mappingButton;
	protected JButton reportButton;
	protected JButton recordButton;

	public NavigatorPanel(Titled owner) {
		super(Orientation.Vertical, 3, null);
		this.owner = owner;
		try {
			addComponent(new JScrollPane(nameList), 10);
			addComponent(nameField, 0);
			BoxPanel buttons = addBox(Orientation.Horizontal, 3, null, 0);
			mappingButton = buttons.addButton(Options2.MAPPING, this, 0);
			reportButton = buttons.addButton(Options2.REPORT, this, 0);
			recordButton = buttons.addButton("+", this, 0);
			nameList.addListSelectionListener(this);
			refresh();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	// the names of the session files of the data folder and of the files of the geometry folder
	public void refresh() {
		names.clear();
		// Session names lose their suffix, so "north.session" shows as "north"; geometry files
		// keep their full names, and both kinds share one list.
		for (String file : FileUtils.listFiles(AppContext2.getDataFolder(), false)) {
			if (file.endsWith(".session")) names.addElement(file.substring(0, file.length() - ".session".length()));
		}
		for (String file : FileUtils.listFiles(AppContext2.getGeometryPrefix(), false)) names.addElement(file);
	}

	public void valueChanged(ListSelectionEvent e) {
		// Only copies a selection into the field; clearing the selection leaves the typed text in
		// place.
		if (nameList.getSelectedValue() != null) nameField.setText(nameList.getSelectedValue());
	}

	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource() == recordButton) {
				RecordDialog dialog = new RecordDialog(AppContext2.getInstance().getMainWindow());
				dialog.showDialog();
				// The new record's key goes into the field so it can be opened next; the list
				// refreshes even after a cancel.
				if (dialog.confirmed) nameField.setText(dialog.recordKey);
				refresh();
				return;
			}
			String name = nameField.getText().trim();
			// A blank name is ignored: selectedName and selectedType keep their earlier values,
			// and the owner is not told.
			if (name.length() < 1) return;
			selectedName = name;
			// Any source other than mappingButton means report here, because recordButton has
			// already returned above.
			selectedType = e.getSource() == mappingButton ? Options2.MAPPING : Options2.REPORT;
			owner.onChange(this, selectedType);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
