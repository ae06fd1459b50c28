/*
 * Edits one Parameter through two text fields and two combo boxes. loadSettings copies the
 * Parameter into the widgets and keeps a reference to it. saveSettings writes the widget values
 * back into that same object, so it must come after loadSettings.
 */
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class ParameterPanel{
	public ParameterPanel(final ConfigPanel parent){
		this.parent = parent;
		countField = new JTextField("");
		typeCombo = new JComboBox<String>();
		modeCombo = new JComboBox<String>();
		offsetField = new JTextField("");

		typeCombo.addItem(ValueType.Short.Description);
		typeCombo.addItem(ValueType.Int.Description);
		typeCombo.addItem(ValueType.Float.Description);

		modeCombo.addItem(Alignment.ElevationScalar.Description);
		modeCombo.addItem(Alignment.FactorDivide.Description);
	}
	public Parameter params;
	public JTextField countField;
	public JComboBox<String> typeCombo;
	public JComboBox<String> modeCombo;
	public JTextField offsetField;

	final ConfigPanel parent;

	public void loadSettings(final Parameter params){
		this.params = params;
		// index is zero-based but is shown one-based, so index 0 appears as 1.
		countField.setText(Integer.toString(params.index + 1));
		offsetField.setText(Integer.toString(params.offset));
		// The ordinal is used as the combo position, which relies on the items above being added
		// in ValueType declaration order.
		typeCombo.setSelectedIndex(params.type.ordinal());
		if(params.alignment == Alignment.ElevationScalar){
			modeCombo.setSelectedIndex(0);}
		else{
			modeCombo.setSelectedIndex(1);}}

	public void saveSettings(){
		// Converts the one-based text back to zero-based, with 1 and 237 passed as bounds. A shown
		// 5 is stored as 4.
		params.index = SwingUtils.parseIntFieldClamped(countField, 1, 1, 237) - 1;
		params.offset = SwingUtils.parseIntFieldClamped(offsetField, 0, -10000000, 10000000);
		params.type = ValueType.values()[typeCombo.getSelectedIndex()];
		if(modeCombo.getSelectedIndex() == 0){
			params.alignment = Alignment.ElevationScalar;}
		else{
			params.alignment = Alignment.FactorDivide;}}
}
