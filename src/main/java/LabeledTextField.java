/*
 * Holds a text field together with its label, its default text and the ComboModel that owns it; a
 * null default is stored as an empty string.
 */
import javax.swing.JTextField;

public class LabeledTextField {
	public LabeledTextField(ComboModel cfg,String lbl,JTextField field,String defaultValue) {
		owner = cfg;
		label = lbl;
		defaultText = defaultValue;
		if( defaultText == null)
			defaultText = "";
		textField = field;
	}
	
	public JTextField textField;
	public String label;
	public String defaultText;
	final ComboModel owner;
}
