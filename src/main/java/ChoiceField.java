// Titled editable combo box: the value is the chosen or typed text; each change is told to the listeners.
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

public class ChoiceField extends BoxPanel implements ItemListener {
	protected JComboBox<String> comboBox = new JComboBox<String>();
	protected ActionHandler changeNotifier = new ActionHandler();

	public ChoiceField(int gap, String title) {
		super(Orientation.Horizontal, gap, title);
		try {
			// Editable, so the value may be typed text that is not among the items.
			comboBox.setEditable(true);
			comboBox.addItemListener(this);
			addComponent(comboBox, 10);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public ActionHandler getChangeNotifier() {
		return changeNotifier;
	}

	public String getValue() {
		try {
			// Reads the editor rather than the selected item, so typed text counts too; a null
			// item gives an empty string.
			Object item = comboBox.getEditor().getItem();
			return item == null ? "" : item.toString();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			return "";
		}
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		try {
			// Only SELECTED is handled, so the DESELECTED event of the old item does not reach the
			// listeners a second time.
			if (e.getStateChange() == ItemEvent.SELECTED)
				changeNotifier.fire(this, getValue());
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
