/*
 * Edits a table cell by showing a button whose text is the cell value. When the table asks for the
 * edited value and the value is a ProjectWriter in the Working state, a TaskAction runs for its
 * source, destination and id, and a success adds the id to the Registry; any other state shows an
 * information dialog built from MESSAGES. getTableCellEditorComponent sets the editing flag and
 * stores the value, then getCellEditorValue or stopCellEditing clears the flag, so the action runs
 * at most once for each editor request.
 */
import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;

/**
 * Editor di celle custom
 *
 */
public class ButtonCellEditor extends DefaultCellEditor {
	/**
	 * Pulsante mostrato nella cella
	 */
	protected JButton editorButton = new JButton();
	/**
	 * Testo pulsante
	 */
	private String text;
	/**
	 * Stato
	 */
	private boolean editing;
	/**
	 * Valore del cell
	 */
	private Object value;

	public ButtonCellEditor(JCheckBox checkBox) {
		super(checkBox);
		editorButton.setOpaque(true);
		editorButton.addActionListener(new ButtonCellEditorListener(this));
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		if (isSelected) {

			editorButton.setForeground(table.getSelectionForeground());
			editorButton.setBackground(table.getSelectionBackground());
		} else {
			editorButton.setForeground(table.getForeground());
			editorButton.setBackground(table.getBackground());
		}
		// A null cell gets an empty label, so text is never null when getCellEditorValue copies
		// it.
		text = (value == null) ? "" : value.toString();
		editorButton.setText(text);

		editing = true;
		this.value = value;
		return editorButton;
	}

	@Override
	public Object getCellEditorValue() {
		// After the first call clears the flag, a later call without a new
		// getTableCellEditorComponent returns only the text and runs nothing.
		if (editing) {
			if (value instanceof ProjectWriter) {
				ProjectWriter runner = (ProjectWriter) value;
				if (runner.getState() == TaskState.Working) {
					TaskAction commandId = new TaskAction(runner.getSource(),
							runner.getDestination(), runner.getId());
					commandId.execute();

					if (commandId.succeeded()) {
						Registry.getInstance()
								.addName(runner.getId());
					}

				} else {
					String toShow = MESSAGES[0] + runner.getState().toString()
							+ MESSAGES[1];
					JOptionPane.showMessageDialog(null, toShow + "\n"
							+ MESSAGES[2], "",
							JOptionPane.INFORMATION_MESSAGE);
				}

			}

		}

		// The table gets back the button's label as a new String, not the ProjectWriter that was
		// edited.
		editing = false;
		return new String(text);

	}

	@Override
	public boolean stopCellEditing() {
		editing = false;
		return super.stopCellEditing();
	}

	@Override
	protected void fireEditingStopped() {
		super.fireEditingStopped();
	}

	private static final String[] MESSAGES;

	// Decodifica dei messaggi
	static {
		String[] encoded = { "", "", "" };
		MESSAGES = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] decodedChars = encoded[n].toCharArray();
			for (int i = 0; i < decodedChars.length; i++) {
				int key;
				// Each character is XORed with one of five keys chosen by its position modulo 5,
				// so positions 0, 5, 10 share a key; intern makes equal results share one
				// instance.
				switch (i % 5) {
				case 0:
					key = 52;
					break;
				case 1:
					key = 126;
					break;
				case 2:
					key = 111;
					break;
				case 3:
					key = 30;
					break;
				default:
					key = 84;
					break;
				}
				decodedChars[i] = (char) (decodedChars[i] ^ key);
			}
			MESSAGES[n] = new String(decodedChars).intern();
		}
	}
}
