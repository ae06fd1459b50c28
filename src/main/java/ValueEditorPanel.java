/*
 * Binds a text field and a three-item type combo to one Parameter: loadFrom shows its one-based
 * index and its type, and applyTo writes the edited values back, so loadFrom must run first.
 */
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class ValueEditorPanel {
	// ---------------------------------------------------------------------------
	// Widgets that allow to view/edit a parameter
	// ---------------------------------------------------------------------------
	public Parameter target ;
	public JTextField valueField ;
	public JComboBox<String> unitBox ;
	final StatsPanel owner ;
	// Initialize
	public ValueEditorPanel(StatsPanel actualSender) {
		super();
		// Ownership
		owner = actualSender ;
		// Create widgets
		valueField = new JTextField("") ;
		unitBox = new JComboBox<String>() ;
		unitBox.addItem(ValueType.Short.Description);
		unitBox.addItem(ValueType.Int.Description);
		unitBox.addItem(ValueType.Float.Description);
	}

	public void loadFrom(Parameter p) {
		// Target
		target = p ;
		// Content
		valueField.setText(Integer.toString(p.index+1));
		// Combo positions follow the order Short, Int, Float, so a type's ordinal selects its
		// item.
		unitBox.setSelectedIndex(p.type.ordinal());
	}
	public void applyTo() {
		// Check user input
		target.index = (SwingUtils.parseIntFieldClamped(valueField,1,1,237)-1) ;
		target.type = ValueType.values()[unitBox.getSelectedIndex()] ;
	}
}
