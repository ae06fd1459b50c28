// Asks for the derived column of the layer model (its name, the divisor and the reference depth); confirmed tells whether OK closed it.
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ModelSettings extends JDialog implements ActionListener {
	/**
	 * Stays false after Cancel, after the window's close box, or when construction fails.
	 */
	public boolean confirmed = false;

	/**
	 * The fields start from the values saved by the last OK, with these defaults on first use.
	 */
	protected JTextField nameField = new JTextField(Prefs.getString("modelField", "Field"));
	protected JTextField divisorField = new JTextField(Double.toString(Prefs.getDouble("modelDivisor", 1000.0)));
	protected JTextField referenceField = new JTextField(Double.toString(Prefs.getDouble("modelReference", 0.0)));
	protected JButton okButton = new JButton("OK");
	protected JButton cancelButton = new JButton("Cancel");

	public ModelSettings() {
		try {
			GridBuilder grid = new GridBuilder(3);
			grid.addRow(0, new JLabel("Field"), nameField);
			grid.addRow(1, new JLabel("Divisor"), divisorField);
			grid.addRow(2, new JLabel("Reference"), referenceField);
			BoxPanel buttons = new BoxPanel(Orientation.Horizontal, 3, null);
			buttons.addComponent(okButton, 0);
			buttons.addComponent(cancelButton, 0);
			okButton.addActionListener(this);
			cancelButton.addActionListener(this);
			getContentPane().add(grid, BorderLayout.CENTER);
			getContentPane().add(buttons, BorderLayout.SOUTH);
			// The dialog is application-modal, so setVisible(true) at the end of the constructor
			// blocks until dispose; the caller reads confirmed and the getters after new returns.
			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			pack();
			setLocationRelativeTo(null);
			setVisible(true);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource() == okButton) {
				// An empty name keeps the dialog open, and nothing is saved.
				if (getFieldName().isEmpty()) return;
				// Values are saved in the form the getters return, so the next dialog starts from
				// those numbers.
				Prefs.putString("modelField", getFieldName());
				Prefs.putDouble("modelDivisor", getDivisor());
				Prefs.putDouble("modelReference", getReference());
				confirmed = true;
			}
			dispose();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public String getFieldName() {
		return nameField.getText().trim();
	}

	// the divisor of the depth difference: a positive number, 1000 when the field holds none
	public double getDivisor() {
		return SwingUtils.parseDoubleFieldClamped(divisorField, 1000.0, 0.001, 1.0e9);
	}

	/**
	 * These arguments give a default of 0 and a range of -1e9 to 1e9, where getDivisor's give 1000
	 * and 0.001 to 1e9.
	 */
	public double getReference() {
		return SwingUtils.parseDoubleFieldClamped(referenceField, 0.0, -1.0e9, 1.0e9);
	}
}
