/*
 * The constructor places the label and field as one grid row, listens to the field's document, and
 * adds the caller's listener to its notifier. Every insert, remove or attribute change fires the
 * notifier with this field as sender and a null argument. Listeners read hasValidValue, which is
 * true only for text that is not blank after trimming.
 */
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

// Labelled text field on one row of a form; tells its listener of each edit and holds a valid value when it is not blank.
public class SelectorField implements DocumentListener {
	protected Component owner;
	protected ActionHandler notifier = new ActionHandler();
	public JLabel label = new JLabel();
	public JTextField textField = new JTextField();

	public SelectorField(Component owner, GridBuilder grid, int row, String title, Titled listener) {
		try {
			this.owner = owner;
			label.setText(title);
			grid.addRow(row, label, textField);
			textField.getDocument().addDocumentListener(this);
			notifier.addListener(listener);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public boolean hasValidValue() {
		try {
			// Text of only spaces counts as no value.
			return textField.getText().trim().length() > 0;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return false;
	}

	@Override
	public void insertUpdate(DocumentEvent ev) {
		notifier.fire(this, null);
	}

	@Override
	public void removeUpdate(DocumentEvent ev) {
		notifier.fire(this, null);
	}

	@Override
	public void changedUpdate(DocumentEvent ev) {
		notifier.fire(this, null);
	}
}
