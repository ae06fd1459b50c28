// One row of a SelectionPanel grid: edits a parameter (ParamDescriptor) of a record layout: its name, value type,
// first and last character and missing value; the marker shows whether the row holds a parameter (green) or is free
// (yellow). commit() writes the fields back into the parameter.
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class RowEditor {
	public JLabel marker = new JLabel(" ");
	public JTextField nameField = new JTextField(8);
	public JComboBox<ValueType> choiceBox = new JComboBox<ValueType>(ValueType.values());
	public JTextField valueField = new JTextField(4);
	public JTextField optionField = new JTextField(4);
	public JTextField extraField = new JTextField(4);

	/**
	 * Null means the row is free: bind shows empty fields and commit does nothing.
	 */
	protected ParamDescriptor param;
	protected String source;

	final SelectionPanel owner;

	protected RowEditor(SelectionPanel owner) {
		this.owner = owner;
		marker.setOpaque(true);
	}

	// shows the parameter (of the named record layout) in the row; null empties it
	public void bind(String source, ParamDescriptor param) {
		this.source = source;
		this.param = param;
		nameField.setText(param == null ? "" : param.name);
		// With no parameter, the type box falls back to Int so it never shows an empty choice.
		choiceBox.setSelectedItem(param == null ? ValueType.Int : param.dataType);
		valueField.setText(param == null ? "" : Integer.toString(param.startIndex));
		optionField.setText(param == null ? "" : Integer.toString(param.endIndex));
		extraField.setText(param == null ? "" : Integer.toString(param.missingValue));
		// The row is editable, with a green marker, only when a parameter is bound.
		setActive(param != null);
	}

	/**
	 * Only the editing widgets are disabled; the marker stays and takes its colour from the owner
	 * panel.
	 */
	public void setActive(boolean active) {
		nameField.setEnabled(active);
		choiceBox.setEnabled(active);
		valueField.setEnabled(active);
		optionField.setEnabled(active);
		extraField.setEnabled(active);
		marker.setBackground(active ? owner.greenColor : owner.yellowColor);
	}

	/**
	 * Copies the fields back in a fixed order: name trimmed, then type, then the three numbers.
	 */
	public void commit() {
		if (param == null) return;
		param.name = nameField.getText().trim();
		param.dataType = (ValueType) choiceBox.getSelectedItem();
		// The current start index is passed as the fallback, and the bounds run from -1 to 100000;
		// the end index uses the same bounds.
		param.startIndex = SwingUtils.parseIntFieldClamped(valueField, param.startIndex, -1, 100000);
		param.endIndex = SwingUtils.parseIntFieldClamped(optionField, param.endIndex, -1, 100000);
		// The missing value may take any int, so only the full int range bounds it.
		param.missingValue = SwingUtils.parseIntFieldClamped(extraField, param.missingValue, Integer.MIN_VALUE, Integer.MAX_VALUE);
		// Set every time commit runs on a bound row, even if no field changed.
		param.modified = true;
	}
}
