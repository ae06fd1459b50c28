/*
 * Each bind call records a control with its key and default, and load remembers the node and fills
 * every control from it, using the default for absent keys. save writes the controls back to that
 * same node, so it does nothing until load has been given a node; reset sets only the controls and
 * leaves the node as it is. A radio group is a list of buttons under one key, and the stored
 * integer is the position of the chosen button. Failures in load, save and reset are logged and
 * not thrown.
 */
import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

// Binds the controls of a settings panel to a settings node: check boxes, text fields, groups of radio buttons (the
// index of the chosen one) and shot selectors, each under a key; load fills the controls from a node, save writes them
// back, reset puts the defaults in.
public class ComboModel {
	/**
	 * The node from the last load; while it is null, save writes nothing.
	 */
	protected ConfigNode config;
	protected ArrayList<CheckBoxOption> checkBoxes = new ArrayList<CheckBoxOption>();
	protected ArrayList<LabeledTextField> fields = new ArrayList<LabeledTextField>();
	protected ArrayList<ConfigEntry> selectors = new ArrayList<ConfigEntry>();
	protected LinkedHashMap<String, ArrayList<JRadioButton>> radioGroups = new LinkedHashMap<String, ArrayList<JRadioButton>>();
	/**
	 * Default button per radio key; a key without one gets 0.
	 */
	protected LinkedHashMap<String, Integer> defaultIndexes = new LinkedHashMap<String, Integer>();

	public void bindCheckBox(String key, JCheckBox checkBox, boolean selected) {
		checkBoxes.add(new CheckBoxOption(this, key, checkBox, selected));
	}

	public void bindField(String key, JTextField field, String defaultText) {
		fields.add(new LabeledTextField(this, key, field, defaultText));
	}

	// the radio group under this key starts on that button
	public void bindIndex(String key, int defaultIndex) {
		defaultIndexes.put(key, defaultIndex);
	}

	/**
	 * Buttons get their saved index in the order they are bound, so the binding order must not
	 * change between saving and loading.
	 */
	public void bindRadio(String key, JRadioButton button) {
		ArrayList<JRadioButton> group = radioGroups.get(key);
		if (group == null) {
			group = new ArrayList<JRadioButton>();
			radioGroups.put(key, group);
		}
		group.add(button);
	}

	public void bindSelector(String key, ShotSettingsPanel selector, String primary, String secondary) {
		selectors.add(new ConfigEntry(this, key, selector, primary, secondary));
	}

	public ConfigNode getConfig() {
		return config;
	}

	protected int defaultIndex(String key) {
		Integer index = defaultIndexes.get(key);
		return index == null ? 0 : index;
	}

	public void load(ConfigNode node) {
		try {
			config = node;
			// A null node is still stored, so a later save writes nothing either.
			if (config == null) return;
			// The option's label is its key in the node.
			for (CheckBoxOption option : checkBoxes) option.checkBox.setSelected(config.getBoolean(option.label, option.selected));
			for (LabeledTextField field : fields) field.textField.setText(config.getString(field.label, field.defaultText));
			for (String key : radioGroups.keySet()) {
				ArrayList<JRadioButton> group = radioGroups.get(key);
				int index = config.getInt(key, defaultIndex(key));
				// An index outside the group, such as 5 with three buttons, selects nothing and
				// leaves the earlier selection.
				if (index >= 0 && index < group.size()) group.get(index).setSelected(true);
			}
			for (ConfigEntry entry : selectors) {
				// The displayName key falls back to category and the fullName key falls back to
				// detail.
				entry.source.setInputs(config.getString(entry.displayName, entry.category), config.getString(entry.fullName, entry.detail));
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void save() {
		try {
			if (config == null) return;
			for (CheckBoxOption option : checkBoxes) config.put(option.label, option.checkBox.isSelected());
			for (LabeledTextField field : fields) config.put(field.label, field.textField.getText());
			for (String key : radioGroups.keySet()) {
				ArrayList<JRadioButton> group = radioGroups.get(key);
				for (int i = 0; i < group.size(); i++) {
					// When no button is selected the key keeps its old value; when several are,
					// the last one wins.
					if (group.get(i).isSelected()) config.put(key, i);
				}
			}
			for (ConfigEntry entry : selectors) {
				config.put(entry.displayName, entry.source.getPrimaryInput());
				config.put(entry.fullName, entry.source.getSecondaryInput());
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void reset() {
		try {
			for (CheckBoxOption option : checkBoxes) option.checkBox.setSelected(option.selected);
			for (LabeledTextField field : fields) field.textField.setText(field.defaultText);
			for (String key : radioGroups.keySet()) {
				ArrayList<JRadioButton> group = radioGroups.get(key);
				int index = defaultIndex(key);
				if (index >= 0 && index < group.size()) group.get(index).setSelected(true);
			}
			// Only the controls change; save must follow for the defaults to reach the node.
			for (ConfigEntry entry : selectors) entry.source.setInputs(entry.category, entry.detail);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
