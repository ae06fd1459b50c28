// The reading settings of a trace file: its binary header as a table, and the byte order its values are read in (as
// detected, or fixed to big or little endian); a change is told to the file's listeners.
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.nio.ByteOrder;

import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Listens to its own combo box and to the checker's change notifier. A choice in the box updates
 * the checker's reader settings and fires the notifier. Any fired change, this panel's own
 * included, refreshes the header table.
 */
public class SettingsPanel3 extends BoxPanel implements ItemListener, Titled {
	protected ConfigChecker checker;
	/**
	 * Index 0 is a blank entry that follows the header's detected order. Indexes 1 and 2 fix big
	 * and little endian.
	 */
	protected JComboBox<String> orderBox = new JComboBox<String>(new String[] { " ", ByteOrder.BIG_ENDIAN.toString(), ByteOrder.LITTLE_ENDIAN.toString() });
	protected JTable headerTable;

	public SettingsPanel3(ConfigChecker checker) {
		super(Orientation.Vertical, 3, null);
		this.checker = checker;
		try {
			addComponent(orderBox, 0);
			headerTable = new JTable(checker.getHeader());
			addComponent(new JScrollPane(headerTable), 10);
			orderBox.addItemListener(this);
			checker.getChangeNotifier().addListener(this);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void itemStateChanged(ItemEvent e) {
		try {
			// A combo box reports both the deselected and the selected item. Only the selection is
			// handled, so one choice fires once.
			if (e.getStateChange() != ItemEvent.SELECTED) return;
			ReaderSettings settings = checker.getSettings();
			int index = orderBox.getSelectedIndex();
			settings.fixed = index > 0;
			// At index 0, fixed is false and the mode falls back to the byte order the header
			// holds.
			settings.mode = index == 1 ? ByteOrder.BIG_ENDIAN : index == 2 ? ByteOrder.LITTLE_ENDIAN : checker.getHeader().byteOrder;
			// This panel is itself a listener, so the fire also reaches onChange and redraws the
			// table.
			checker.getChangeNotifier().fire(checker, settings);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void onChange(Object sender, Object arg) {
		try {
			checker.getHeader().fireTableDataChanged();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
