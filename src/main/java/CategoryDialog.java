/*
 * Edits one CategoryRow in a modal dialog. The fields are filled from the row once, at
 * construction. open shows the dialog and blocks until OK or Cancel hides it, after which accepted
 * tells the caller whether the row was written. OK writes only when the trimmed name is valid;
 * otherwise the dialog stays open with a message.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

// Modal dialog editing one layer row of a profile document: its name (a valid name), kind, code and description.
public class CategoryDialog extends JDialog implements ActionListener {
	protected CategoryRow row;
	protected JTextField nameField = new JTextField(16);
	protected JComboBox<Category2> typeCombo = new JComboBox<Category2>(Category2.values());
	protected JTextField codeField = new JTextField(6);
	protected JTextField descriptionField = new JTextField(24);
	protected JLabel statusLabel = new JLabel(" ");
	protected JButton okButton;
	protected JButton cancelButton;
	/**
	 * Cleared by open and set only by an accepted OK.
	 */
	public boolean accepted = false;

	public CategoryDialog(CategoryRow row) {
		try {
			this.row = row;
			setTitle(row.getName());
			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			// Closing only hides the window, so it can be opened again with its fields as last
			// edited.
			setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
			getContentPane().setLayout(new BorderLayout());
			nameField.setText(row.name);
			typeCombo.setSelectedItem(row.type);
			codeField.setText(Integer.toString(row.code));
			descriptionField.setText(row.description);
			BoxPanel panel = BoxPanel.create(3, null);
			panel.addLabeled(new JLabel("Name"), 0, nameField, 10);
			panel.addLabeled(new JLabel("Type"), 0, typeCombo, 10);
			panel.addLabeled(new JLabel("Code"), 0, codeField, 10);
			panel.addLabeled(new JLabel("Description"), 0, descriptionField, 10);
			panel.addComponent(statusLabel, 0);
			getContentPane().add(panel, BorderLayout.CENTER);
			BoxPanel buttons = new BoxPanel(Orientation.Horizontal, 3, null);
			okButton = buttons.addButton("OK", this, 0);
			cancelButton = buttons.addButton("Cancel", this, 0);
			getContentPane().add(buttons, BorderLayout.SOUTH);
			pack();
			setLocationRelativeTo(null);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	// returns when the dialog is closed
	public void open() {
		accepted = false;
		// Modal, so this call returns only once the dialog is hidden; closing by the window frame
		// leaves accepted false.
		setVisible(true);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource() == okButton) {
				String name = nameField.getText().trim();
				if (!NameValidator.isValid(name, true, false)) {
					statusLabel.setText("Not a valid name");
					// Nothing is written and the dialog stays open.
					return;
				}
				// Fields are written only after the name passes, so a rejected OK leaves the row
				// untouched.
				row.name = name;
				row.type = (Category2) typeCombo.getSelectedItem();
				row.code = SwingUtils.parseIntFieldClamped(codeField, row.code, 0, Integer.MAX_VALUE);
				row.description = descriptionField.getText();
				accepted = true;
				setVisible(false);
			}
			if (e.getSource() == cancelButton) {
				accepted = false;
				setVisible(false);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
