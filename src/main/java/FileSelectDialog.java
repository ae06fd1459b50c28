/*
 * Lets the user pick one or more entries from the application's data folder and enter a value in
 * an input field, then packages both into a task list. The constructor builds and shows the modal
 * dialog. A file reload fills the on-screen list and a parallel name list. Every change to the
 * selection or the field goes through the confirm-state check, which enables confirmation only
 * when the field is valid and a row is selected. Confirming stores a result with one import
 * request, cancelling leaves the result null, and a reopen clears the old result and reloads the
 * files.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FileSelectDialog extends JDialog implements ActionListener, Titled, ListSelectionListener {

	/**
	 * The labels come from the static lookup array, which is filled when the class initialises,
	 * before any instance field initialiser runs.
	 */
	protected JButton confirmButton = new JButton(lookupStrings[6]);
	protected JButton cancelButton = new JButton(lookupStrings[5]);
	protected JCheckBox checkBox = new JCheckBox(lookupStrings[4]);

	protected InputFieldPanel fieldSelector = new InputFieldPanel(3);
	protected JList<String> fileList = new JList<>();
	protected DefaultListModel<String> fileListModel = new DefaultListModel<>();
	/**
	 * Holds the same names in the same order as the list model, so a selected list index can be
	 * used directly as an index into this list.
	 */
	protected ArrayList<String> fileNames = new ArrayList<>();

	/**
	 * Stays null until a successful confirm, so a caller that sees null after the dialog closes
	 * knows it was cancelled.
	 */
	protected TaskList result = null;

	/**
	 * Builds the dialog listing the entries of the data folder for selection.
	 */
	public FileSelectDialog() {
		try {
			Container pane = this.getContentPane();
			pane.setLayout(new BorderLayout());

			BoxPanel top = new BoxPanel(Orientation.Vertical, 3, null);
			JLabel label = new JLabel(lookupStrings[10]);
			label.setBorder(BorderFactory.createRaisedBevelBorder());
			top.addComponent(label, 0);

			top.addSpacing(12);
			top.addComponent(this.fieldSelector, 0);

			JLabel list_label = new JLabel(lookupStrings[9]);
			top.addComponent(list_label, 0);
			top.addComponent(new JScrollPane(this.fileList), 10);
			this.fileList.addListSelectionListener(this);

			BoxPanel bottom = new BoxPanel(Orientation.Horizontal, 3, null);
			bottom.addComponent(this.confirmButton, 0);
			bottom.addComponent(this.cancelButton, 0);
			this.confirmButton.addActionListener(this);
			this.cancelButton.addActionListener(this);

			bottom.addSpacing(10);
			bottom.addComponent(this.checkBox, 0);
			// The flag sent with the import request starts out on.
			this.checkBox.setSelected(true);

			pane.add(top, lookupStrings[8]);
			pane.add(bottom, lookupStrings[7]);

			this.setModalityType(ModalityType.APPLICATION_MODAL);
			this.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
			this.setSize(350, 600);
			this.setTitle(lookupStrings[11]);
			this.setLocationRelativeTo(null);
			// Loaded before the dialog is made visible, because the modal setVisible call does not
			// return until the dialog is closed.
			this.reloadFiles();
			this.setVisible(true);
			this.requestFocus();
		}
		catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Rebuilds both name lists from scratch: it lists the data folder's entries (the false
	 * argument is passed to the lister), sorts them alphabetically, and keeps only the names whose
	 * joined path exists.
	 */
	protected void reloadFiles() {
		try {

			// Flush current data
			this.fileListModel.clear();
			this.fileNames.clear();

			// Get all files
			String folder = AppContext2.getDataFolder();
			ArrayList<String> files = FileUtils.listFiles(folder, false);
			Collections.sort(files);

			for (String file : files) {
				// The path is built by plain concatenation, so any separator has to be part of the
				// folder string already.
				String test = folder + "" + file;
				if (FileUtils.exists(test)) {
					this.fileListModel.addElement(file);
					this.fileNames.add(file);
				}
			}
			this.fileList.setModel(this.fileListModel);
			// Replacing the model clears the selection, so the confirm button has to be re-checked
			// here.
			this.updateConfirmState();
		}
		catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void valueChanged(final ListSelectionEvent e) {
		try {
			this.updateConfirmState();
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Clears the previous result first, so cancelling a reopened dialog does not return the task
	 * list from an earlier confirm.
	 */
	public void reopen() {
		try {
			this.result = null;
			this.reloadFiles();
			this.setVisible(true);
			this.requestFocus();
			this.updateConfirmState();
		}
		catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Disables the button first and enables it only once both checks pass: the field input is
	 * valid and at least one row is selected. The return value matches the final button state, and
	 * any exception leaves the button disabled and returns false.
	 */
	protected boolean updateConfirmState() {
		try {
			this.confirmButton.setEnabled(false);
			if (!this.fieldSelector.validateInput()) {
				return false;
			}

			// Get the selected items
			int[] items = this.fileList.getSelectedIndices();
			if (items == null) {
				return false;
			}
			if (items.length < 1) {
				return false;
			}

			this.confirmButton.setEnabled(true);
			return true;
		}
		catch (Exception e) {
			ErrorLogger.log(e);
		}
		return false;
	}

	/**
	 * Both arguments are ignored; any notification just re-runs the confirm-state check.
	 */
	@Override
	public void onChange(final Object o, final Object o2) {
		try {
			this.updateConfirmState();
		}
		catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public TaskList getResult() {
		return this.result;
	}

	public String getSelectedValue() {
		try {
			return this.fieldSelector.getInput();
		}
		catch (Exception e) {
			ErrorLogger.log(e);
		}
		// Falls back to a fixed lookup string if reading the field throws.
		return lookupStrings[12];
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		try {
			// The state is checked again so the request is never built from an invalid field or an
			// empty selection.
			if (e.getSource() == this.confirmButton) {
				if (!this.updateConfirmState()) {
					return;
				}

				this.result = new TaskList();

				ArrayList<String> names = new ArrayList<>();
				int[] items = this.fileList.getSelectedIndices();
				// Maps each selected index to its file name. For example, with names [a, b, c] and
				// selected indices {0, 2}, the list becomes [a, c].
				for (int i = 0; i < items.length; i++) {
					names.add(this.fileNames.get(items[i]));
				}

				ImportRequest request = new ImportRequest();
				String folder = AppContext2.getDataFolder();
				request.properties.putString(lookupStrings[3], folder);
				request.properties.putString(lookupStrings[1], this.fieldSelector.getInput());
				request.properties.putList(lookupStrings[2], names);
				request.properties.putBoolean(lookupStrings[0], this.checkBox.isSelected());
				this.result.addTask(request);
				this.dispose();
			}
			// After a confirm the source is not the cancel button, so the method returns here with
			// the dialog already disposed.
			if (e.getSource() != this.cancelButton) {
				return;
			}
			this.dispose();
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	// Strings are stored XOR-masked with a five-value key.
	private static String decode(final String value) {
		// Each character is XORed with the key for its position modulo five. The same call applied
		// to its own output gives back the input.
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 3;
					break;
				case 1:
					key = 82;
					break;
				case 2:
					key = 117;
					break;
				case 3:
					key = 19;
					break;
				default:
					key = 50;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private static final String[] lookupStrings = new String[] {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
	};
}
