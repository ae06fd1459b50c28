/*
 * Builds a two-column settings panel with a pair of checkboxes on top, then label and control rows
 * for a colour button, a shape selector and a numeric text field. Any user change ends in
 * updater.fire(this, null): a checkbox click, Enter in the field, a confirmed colour or a new
 * shape. Listeners obtained through getUpdater then read the state back through the getters.
 * Errors during construction and event handling are logged, not thrown.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ColorSettingsPanel extends GridBuilder implements ActionListener,
		ItemListener {

	protected JCheckBox enabledBox;
	protected JTextField valueField = new JTextField("");
	protected EnumComboBox typeSelector = new EnumComboBox();
	protected JCheckBox visibleBox = new JCheckBox(strings[2]);
	protected JButton colorButton = new JButton(strings[1]);
	/**
	 * Shared notifier; callers register with it through getUpdater and are told after each user
	 * change.
	 */
	protected ActionHandler updater = new ActionHandler();

	public ActionHandler getUpdater() {
		return updater;
	}

	public ColorSettingsPanel(String title) {
		super(0, title + strings[4]);
		try {
			int row = 0, maxCol = 1, buttonWidth = 10;
			enabledBox = new JCheckBox(strings[6]);
			this.place(enabledBox, row, 0, 1.0, maxCol);
			this.place(visibleBox, row, 1, 1.0, buttonWidth);
			row++;

			this.place(new JLabel(strings[0]), row, 0, 1.0, maxCol);
			this.place(colorButton, row, 1, 1.0, buttonWidth);
			row++;

			this.place(new JLabel(strings[5]), row, 0, 1.0, maxCol);
			this.place(typeSelector, row, 1, 1.0, buttonWidth);
			row++;

			this.place(new JLabel(strings[3]), row, 0, 1.0, maxCol);
			this.place(valueField, row, 1, 1.0, buttonWidth);
			row++;

			// Listeners are attached before the initial setSelected calls, but
			// JCheckBox.setSelected raises no action event, so setting the defaults does not
			// notify the updater.
			colorButton.addActionListener(this);
			enabledBox.addActionListener(this);
			visibleBox.addActionListener(this);
			valueField.addActionListener(this);
			typeSelector.addItemListener(this);

			enabledBox.setSelected(true);
			visibleBox.setSelected(true);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void itemStateChanged(ItemEvent ev) {
		try {
			// JComboBox raises one item event for the deselected entry and one for the selected
			// entry, so a single shape change can notify the updater twice.
			updater.fire(this, null);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void setButtonColor(Color color) {
		colorButton.setBackground(color);
	}

	public Color getButtonColor() {
		return colorButton.getBackground();
	}

	public int parseFieldValue(int numDigits, int defaultValue) {
		// The field is parsed only when this is called; pressing Enter in it just fires the
		// updater, and each listener that wants the number calls this.
		return SwingUtils.parseIntFieldClamped(valueField, 7, numDigits, defaultValue);
	}

	public boolean isVisibleChecked() {
		return visibleBox.isSelected();
	}

	public void setEnabledChecked(boolean value) {
		enabledBox.setSelected(value);
	}

	public boolean isEnabledChecked() {
		return enabledBox.isSelected();
	}

	public void setSelectedType(MarkerShape value) {
		try {
			typeSelector.selectItem(value);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public MarkerShape getSelectedType() {
		try {
			return typeSelector.getSelectedValue();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		// If the selector throws, the error is logged and callers get MarkerShape.X instead of an
		// exception.
		return MarkerShape.X;
	}

	@Override
	public void actionPerformed(ActionEvent ev) {
		try {
			Object source = ev.getSource();
			if (source == colorButton) {
				// The chooser starts from the current button background; a null result means the
				// dialog was cancelled, and the early return skips the notification.
				Color color = JColorChooser.showDialog(null, "", colorButton
						.getBackground());
				if (color == null)
					return;
				// The button background is the only store of the chosen colour; getButtonColor
				// reads it back.
				colorButton.setBackground(color);
			}
			updater.fire(this, null);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	private static final String[] strings;
	// Decodes the XOR-scrambled string table.
	static {
		String[] encoded = { "", "", "", "", "", "", "" };
		String[] decode = new String[encoded.length];
		for (int decodeCnt = 0; decodeCnt < encoded.length; decodeCnt++) {
			char[] charsDecode = encoded[decodeCnt].toCharArray();
			for (int i = 0; charsDecode.length > i; i++) {
				char thisC = charsDecode[i];
				// Character position modulo 5 picks one of five XOR keys; XOR with the same key
				// again restores the input.
				switch (i % 5) {
				case 0:charsDecode[i] = (char) (thisC ^ 52); break;
				case 1:charsDecode[i] = (char) (thisC ^ 58); break;
				case 2:charsDecode[i] = (char) (thisC ^ 21); break;
				case 3:charsDecode[i] = (char) (thisC ^ 64); break;
				default:charsDecode[i] = (char) (thisC ^ 87);break;
				}
			}
			decode[decodeCnt] = new String(charsDecode).intern();
		}
		strings = decode;
	}

}
