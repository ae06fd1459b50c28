/*
 * Builds the Swing editors for one value: an editable SelectableComboBox, a text field, and a type
 * combo listing the Int, Short and Float descriptions in that order, with the first preselected.
 */
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class DataTypePanel {
	final Toggle owner;
	
	public SelectableComboBox editor;
	
	public JTextField textField;
	public JComboBox<String> typeCombo;

	public DataTypePanel(Toggle Owner) {
		boolean flag = Toggle.flag;
		
		owner = Owner;
		
		editor = new SelectableComboBox();		
		textField = new JTextField();	
		typeCombo = new JComboBox<String>();
		
		typeCombo.addItem(ValueType.Int.Description);
		typeCombo.addItem(ValueType.Short.Description);
		typeCombo.addItem(ValueType.Float.Description);
		
		typeCombo.setSelectedIndex(0);
		
		editor.setEditable(true);

		if(flag) AppContext.flag = !AppContext.flag;
	}
}
