// Row of the schema editor for one trace-header field: the ParameterPanel fields plus a title, a use flag and a factor.
import javax.swing.JCheckBox;
import javax.swing.JTextField;

/**
 * Adds a use checkbox and a factor field to the parameter row. loadSettings fills them from the
 * Parameter after the base fields, and saveSettings writes them back into the parent's params
 * after the base, with the factor defaulting to 1.0 and clamped to ±1e10.
 */
public class ParamRow extends ParameterPanel {
	public String title;
	public JCheckBox flagField = new JCheckBox();
	public JTextField factorField = new RangedDoubleField();

	public ParamRow(ConfigPanel parent, String title) {
		super(parent);
		this.title = title;
	}

	@Override
	public void loadSettings(Parameter params) {
		super.loadSettings(params);
		flagField.setSelected(params.enabled);
		factorField.setText(Double.toString(params.factor));
	}

	@Override
	public void saveSettings() {
		super.saveSettings();
		params.enabled = flagField.isSelected();
		params.factor = SwingUtils.parseDoubleFieldClamped(factorField, 1.0, -1e10, 1e10);
	}
}
