/*
 * Shows two text fields prefilled from the Config's primaryName and secondaryName, with OK and
 * Cancel buttons. A caller calls showDialog, which blocks because the dialog is application-modal,
 * then reads isAccepted and the trimmed names. While either name fails NameValidator, OK keeps the
 * dialog open and shows a message. The dialog never writes the names back to the Config.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

// Modal dialog naming a profile document's results in its primary and secondary tables; both names must be valid.
public class RenameDialog extends JDialog implements ActionListener {
	protected JTextField primaryField = new JTextField(20);
	protected JTextField secondaryField = new JTextField(20);
	protected JLabel statusLabel = new JLabel(" ");
	protected JButton okButton;
	protected JButton cancelButton;
	protected boolean accepted = false;

	public RenameDialog(Config document) {
		try {
			setTitle("Rename");
			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			// Closing the window only hides it, so accepted keeps the false value that showDialog
			// set.
			setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
			getContentPane().setLayout(new BorderLayout());
			primaryField.setText(document.primaryName);
			secondaryField.setText(document.secondaryName);
			BoxPanel panel = BoxPanel.create(3, null);
			panel.addLabeled(new JLabel("Primary"), 0, primaryField, 10);
			panel.addLabeled(new JLabel("Secondary"), 0, secondaryField, 10);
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

	public void showDialog() {
		// Reset first, so a reused dialog does not report an earlier OK.
		accepted = false;
		// Blocks until a button hides the dialog.
		setVisible(true);
	}

	public boolean isAccepted() {
		return accepted;
	}

	public String getPrimaryName() {
		// Trimmed, so the validation and the callers see the same text.
		return primaryField.getText().trim();
	}

	public String getSecondaryName() {
		return secondaryField.getText().trim();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource() == okButton) {
				if (!NameValidator.isValid(getPrimaryName(), true, false) || !NameValidator.isValid(getSecondaryName(), true, false)) {
					// The message stays until the dialog is closed; accepted stays false.
					statusLabel.setText("Not a valid name");
					return;
				}
				accepted = true;
				setVisible(false);
			}
			// A separate check; the two buttons are different sources, so at most one branch runs.
			if (e.getSource() == cancelButton) {
				accepted = false;
				setVisible(false);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
