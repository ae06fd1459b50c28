/*
 * Bundles a check box with its label, a selected flag and the ComboModel that owns it.
 */
import javax.swing.JCheckBox;

public class CheckBoxOption{
	public CheckBoxOption(ComboModel parent, String name, JCheckBox checkBox, boolean selectable){
		this.parent = parent;
		this.label = name;
		// The selectable argument becomes the initial selected state.
		this.selected = selectable;
		this.checkBox = checkBox;
	}

	public JCheckBox checkBox;
	public String label;
	public boolean selected;

	final ComboModel parent;
}
