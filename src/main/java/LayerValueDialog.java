/*
 * The constructor builds the fields from the binding and fills in the value field with the
 * binding's event primary value when that value is valid. Because the dialog is application-modal,
 * showDialog blocks until OK or Cancel hides it; the caller then reads isAccepted, getValue and
 * getBins. OK keeps the dialog open and shows a message when the text is not a number. Errors
 * while building are logged and can leave a partial dialog.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

// Modal dialog setting one value of a profile layer row's elevation or velocity binding: the value, and the zone of
// rows that take it (every row, or only those inside or outside the project polygon).
public class LayerValueDialog extends JDialog implements ActionListener, ModeOwner {
	protected ValueBinding binding;
	protected Config document;
	protected JTextField valueField = new JTextField(12);
	protected ModeComboBox zonePanel;
	protected JLabel statusLabel = new JLabel(" ");
	protected JButton okButton;
	protected JButton cancelButton;
	protected boolean accepted = false;
	/**
	 * Set only when OK parses the text; otherwise it keeps its earlier value.
	 */
	protected double value;

	public LayerValueDialog(ValueBinding binding, Config document) {
		try {
			this.binding = binding;
			this.document = document;
			setTitle(binding.getRow().getName() + " " + binding.getModel());
			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
			getContentPane().setLayout(new BorderLayout());
			ValuePair mean = binding.getEvent();
			if (mean.isValid()) valueField.setText(Double.toString(mean.getPrimaryValue()));
			BoxPanel panel = BoxPanel.create(3, null);
			panel.addLabeled(new JLabel(binding.getModel().toString()), 0, valueField, 10);
			zonePanel = new ModeComboBox(this);
			panel.addComponent(zonePanel, 0);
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
		// Reset before showing, so closing the window with its close box reads as not accepted.
		accepted = false;
		setVisible(true);
	}

	public boolean isAccepted() {
		return accepted;
	}

	public double getValue() {
		return value;
	}

	// the zone of rows that take the value
	public ValueLabel getBins() {
		ValueLabel zone = new ValueLabel();
		// A fresh ValueLabel on each call, with only xSide set, from the mode chosen in the combo
		// box.
		zone.xSide = zonePanel.getSelectedMode();
		return zone;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource() == okButton) {
				try {
					// Blank or non-numeric text leaves the dialog open and shows the message in
					// the status label.
					value = Double.parseDouble(valueField.getText().trim());
				} catch (NumberFormatException ex) {
					statusLabel.setText("Not a number");
					return;
				}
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
