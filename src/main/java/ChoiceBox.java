// Chooser of the extremum type the picking keys snap to (Keymap); tells its listeners of each choice.
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

public class ChoiceBox extends JComboBox<String> implements ItemListener {
	protected ActionHandler listeners = new ActionHandler();

	public ChoiceBox() {
		try {
			// Items are the enum's names in declaration order, so valueOf below can turn a choice
			// back into its type.
			for (ExtremumType type : ExtremumType.values()) {
				addItem(type.name());
			}
			// Selected before the listener is added, so the initial choice neither writes to
			// Keymap nor tells the listeners.
			setSelectedItem(Keymap.getInstance().getExtremumType().name());
			addItemListener(this);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public ActionHandler getListeners() {
		return listeners;
	}

	public void itemStateChanged(ItemEvent e) {
		try {
			// A change of choice fires a DESELECTED and a SELECTED event; only the second is
			// handled, so each choice is handled once.
			if (e.getStateChange() != ItemEvent.SELECTED) {
				return;
			}
			ExtremumType type = ExtremumType.valueOf((String) getSelectedItem());
			// The choice is stored in Keymap before the listeners are told, so they read the new
			// type.
			Keymap.getInstance().extremumType = type;
			listeners.fire(this, type);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
