// Binds check boxes and text fields to keys of a ConfigNode: shows the node's values and writes each edit back to it.
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

public class FieldGroup implements ActionListener {
	/**
	 * Parallel lists: index i of keys, fields and defaults describes one binding, and register
	 * keeps them aligned.
	 */
	protected List<String> keys = new ArrayList<String>();
	protected List<Object> fields = new ArrayList<Object>();
	/**
	 * Boolean for check boxes and String for text fields; bind and clear cast by the field's type.
	 */
	protected List<Object> defaults = new ArrayList<Object>();
	/**
	 * Null until bind and again after clear; while null, edits are not written anywhere.
	 */
	protected ConfigNode node;

	public void register(String key, JCheckBox box, boolean defaultValue) {
		keys.add(key);
		fields.add(box);
		defaults.add(defaultValue);
		// A check box fires its action on every toggle, so each click is written back at once.
		box.addActionListener(this);
	}

	public void register(String key, JTextField field, String defaultValue) {
		keys.add(key);
		fields.add(field);
		defaults.add(defaultValue);
		// A text field fires its action on Enter, so typed text is not written back until Enter is
		// pressed.
		field.addActionListener(this);
	}

	public void bind(ConfigNode node) {
		try {
			this.node = node;
			for (int i = 0; i < fields.size(); i++) {
				Object field = fields.get(i);
				// The registered default is passed along with the key for the node to fall back
				// on.
				if (field instanceof JCheckBox)
					((JCheckBox) field).setSelected(node.getBoolean(keys.get(i), (Boolean) defaults.get(i)));
				else
					((JTextField) field).setText(node.getString(keys.get(i), (String) defaults.get(i)));
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void clear() {
		try {
			// Unbound first, so no later edit reaches the old node.
			node = null;
			for (int i = 0; i < fields.size(); i++) {
				Object field = fields.get(i);
				if (field instanceof JCheckBox)
					((JCheckBox) field).setSelected((Boolean) defaults.get(i));
				else
					((JTextField) field).setText((String) defaults.get(i));
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			if (node == null)
				return;
			// indexOf compares with equals, which is identity for these components; events from
			// unregistered sources are ignored.
			int i = fields.indexOf(e.getSource());
			if (i < 0)
				return;
			Object field = fields.get(i);
			if (field instanceof JCheckBox)
				node.put(keys.get(i), ((JCheckBox) field).isSelected());
			else
				node.put(keys.get(i), ((JTextField) field).getText());
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
