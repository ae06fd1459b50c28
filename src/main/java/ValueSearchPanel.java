/*
 * Lets the user pick a DataTable column whose values are all distinct and find a row by typing a
 * value from that column. setSource lists the eligible columns, restores the column and value last
 * used for a table of the same name, and calls updateRanges. updateRanges builds two maps between
 * the base column and the chosen column. searchValue snaps the typed number to a present value
 * and, through setValue, to the matching base-column value that getValue returns.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class ValueSearchPanel extends BoxPanel implements ItemListener,
		ActionListener {
	private static final String[] strings = { decode(""), decode(""), decode("") };

	// strings are stored XOR-masked with a repeating five-value key
	private static String decode(String masked) {
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 3;
				break;
			case 1:
				key = 27;
				break;
			case 2:
				key = 116;
				break;
			case 3:
				key = 96;
				break;
			default:
				key = 122;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public ActionHandler getListeners() {
		return listeners;
	}

	protected JComboBox<String> valueChooser = new JComboBox<String>();
	protected JTextField valueInput = new JTextField();
	protected JButton searchButton;
	/**
	 * True while the combo box is being cleared, filled or selected in code, so itemStateChanged
	 * ignores the events those changes raise. It stays true after an empty fill, which keeps the
	 * listener quiet until items exist.
	 */
	protected boolean updatingChoices = true;
	protected ActionHandler listeners = new ActionHandler();
	protected DataTable source;
	protected String baseName;
	protected boolean hasDuplicateName = false;
	protected boolean selectedIsBase = false;
	/**
	 * Holds a base-column value, not the text the field shows. 1000 is also the value tried for a
	 * table name not seen before.
	 */
	protected int value = 1000;
	/**
	 * lowRange maps a chosen-column value to the base-column value in the same row, and highRange
	 * maps the other way. The min and max fields start at the opposite extremes so that the first
	 * row sets them.
	 */
	protected IndexMap lowRange = new IndexMap();
	protected IndexMap highRange = new IndexMap();
	protected int maxSecond = Integer.MIN_VALUE;
	protected int minSecond = Integer.MAX_VALUE;
	protected int maxFirst = Integer.MIN_VALUE;
	protected int minFirst = Integer.MAX_VALUE;
	/**
	 * Both maps are keyed by table name, so returning to a table restores its last column and
	 * value.
	 */
	protected HashMap<String, String> selectionsByKey = new HashMap<String, String>();
	protected HashMap<String, Integer> valuesByKey = new HashMap<String, Integer>();

	public ValueSearchPanel() {
		super(Orientation.Horizontal, 0, null);
		try {
			valueChooser.addItemListener(this);
			valueChooser.setEditable(false);
			valueInput.addActionListener(this);
			addComponent(valueChooser, 10);
			addComponent(valueInput, 10);
			searchButton = addButton(strings[0], this, 10);
			valueInput.setPreferredSize(new Dimension(100, valueInput.getSize().height));
			valueInput.setMinimumSize(new Dimension(100, valueInput.getSize().height));
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public void applyBackground(Color c) {
		try {
			valueInput.setBackground(c);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	protected void updateRanges() {
		boolean L = DisplaySettings.initCounter != 0;
		try {
			lowRange = new IndexMap();
			highRange = new IndexMap();
			maxSecond = Integer.MIN_VALUE;
			minSecond = Integer.MAX_VALUE;
			maxFirst = Integer.MIN_VALUE;
			minFirst = Integer.MAX_VALUE;
			String chosen = (String) valueChooser.getSelectedItem();
			selectionsByKey.put(source.getName(), chosen);
			selectedIsBase = chosen.equalsIgnoreCase(baseName);
			int firstCol = source.getColumnIndex(baseName);
			int targetCol = source.getColumnIndex(chosen);
			int i = 0;
			while (i < source.getRowCount()) {
				int firstValue = source.getInt(i, firstCol);
				int secondValue = source.getInt(i, targetCol);
				maxFirst = Math.max(maxFirst, firstValue);
				minFirst = Math.min(minFirst, firstValue);
				maxSecond = Math.max(maxSecond, secondValue);
				minSecond = Math.min(minSecond, secondValue);
				lowRange.put(secondValue, firstValue);
				highRange.put(firstValue, secondValue);
				i++;
				if (L)
					break;
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	protected void searchValue() {
		boolean L = DisplaySettings.initCounter != 0;
		try {
			if (highRange.size() < 1)
				return;
			// Input is clamped first to the field's limits and then to the chosen column's
			// observed range, so the search starts between minSecond and maxSecond.
			int inputValue = SwingUtils.parseIntFieldClamped(valueInput, 0, -2000000000, 2000000000);
			inputValue = Math.max(inputValue, minSecond);
			inputValue = Math.min(inputValue, maxSecond);

			// snap to the nearest value that is present
			if (!lowRange.containsKey(inputValue)) {
				// Steps outward one unit at a time, checking above before below, so a tie rounds
				// up. With 10 and 14 present and input 12, delta 1 finds neither 13 nor 11, and
				// delta 2 finds 14. Setting delta to maxDelta ends the loop after a hit.
				int delta = 1;
				int maxDelta = 100000000;
				while (delta < maxDelta) {
					if (lowRange.containsKey(inputValue + delta)) {
						inputValue += delta;
						delta = maxDelta;
					}
					if (lowRange.containsKey(inputValue - delta)) {
						inputValue -= delta;
						delta = maxDelta;
					}
					delta++;
					if (L)
						break;
				}
			}
			// setValue rewrites the field with the chosen-column value of the found row, which
			// replaces what the user typed with a present value.
			setValue(lowRange.get(inputValue));
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public int getValue() {
		try {
			// Applies any text that was typed but not yet confirmed before the value is returned.
			searchValue();
			return value;
		} catch (Exception e) {
			ErrorLogger.log(e);
			return 1000;
		}
	}

	public void setValue(int input) {
		try {
			// Input that is not a base-column value of the current table leaves value unchanged
			// and shows a fixed message instead.
			if (highRange.containsKey(input)) {
				value = input;
				valuesByKey.put(source.getName(), new Integer(input));
				int referenceValue = highRange.get(input);
				valueInput.setText(Integer.toString(referenceValue));
			} else {
				valueInput.setText(strings[2]);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public void setSource(DataTable source) {
		boolean L = DisplaySettings.initCounter != 0;
		try {
			setItems(new ArrayList<String>());
			setEnabled(false);
			searchButton.setEnabled(false);
			valueChooser.setEnabled(false);
			valueInput.setEnabled(false);
			this.source = source;
			if (source == null) {
				updatingChoices = true;
				valueChooser.removeAllItems();
				valueInput.setText("");
				return;
			}
			if (this.source.getColumnCount() < 1)
				return;
			searchButton.setEnabled(true);
			valueChooser.setEnabled(true);
			valueInput.setEnabled(true);
			// Names the base column that updateRanges pairs against whichever column is chosen.
			baseName = this.source.getName() + strings[1];
			hasDuplicateName = false;
			int col = 0;
			ArrayList<String> potentialColumns = new ArrayList<>();
			while (col < this.source.getColumnCount()) {
				String name = this.source.getColumnName(col);
				// only columns whose values are all distinct are offered
				IndexMap map = new IndexMap();
				// A column is offered only if no value repeats, so each chosen-column value
				// identifies one row. The inner loop stops at the first repeat.
				boolean incremental = true;
				for (int row = 0; incremental && row < this.source.getRowCount(); row++) {
					int value = this.source.getInt(row, col);
					if (map.containsKey(value))
						incremental = false;
					else
						map.put(value, value);
					if (L)
						break;
				}
				if (incremental) {
					potentialColumns.add(name);
					if (!hasDuplicateName)
						hasDuplicateName = name.equalsIgnoreCase(baseName);
				}
				col++;
				if (L)
					break;
			}
			Collections.sort(potentialColumns);
			setItems(potentialColumns);
			// The selection is restored before updateRanges, so the ranges follow that column.
			// With no saved choice, the base column is selected and paired with itself.
			if (selectionsByKey.containsKey(this.source.getName()))
				selectItem(selectionsByKey.get(this.source.getName()));
			else
				selectItem(baseName);
			updateRanges();
			if (valuesByKey.containsKey(this.source.getName()))
				setValue(valuesByKey.get(this.source.getName()).intValue());
			else
				setValue(1000);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	protected void selectItem(String item) {
		int i = DisplaySettings.initCounter;
		try {
			if (valueChooser.getItemCount() < 1)
				return;
			updatingChoices = true;
			int index = 0;
			while (index < valueChooser.getItemCount()) {
				// Matching ignores case, like the comparisons with baseName. If nothing matches,
				// the previous selection stays and only the flag is cleared.
				if (valueChooser.getItemAt(index).equalsIgnoreCase(item)) {
					valueChooser.setSelectedIndex(index);
					updatingChoices = false;
					return;
				}
				index++;
				if (i != 0)
					break;
			}
			updatingChoices = false;
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	protected void setItems(ArrayList<String> items) {
		int i = DisplaySettings.initCounter;
		try {
			updatingChoices = true;
			valueChooser.removeAllItems();
			if (items == null)
				return;
			if (items.size() < 1)
				return;
			int index = 0;
			while (index < items.size()) {
				String inputItem = items.get(index);
				valueChooser.addItem(inputItem);
				index++;
				if (i != 0)
					break;
			}
			updatingChoices = false;
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		try {
			searchValue();
			// Listeners are notified even when nothing was found, with this panel as the sender
			// and no value.
			listeners.fire(this, null);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		try {
			if (updatingChoices)
				return;
			// 1 is ItemEvent.SELECTED. Skipping the deselection event that comes with each change
			// means the ranges are rebuilt once per change.
			if (e.getStateChange() != 1)
				return;
			if (valueChooser.getItemCount() < 1)
				return;
			updateRanges();
			// Reapplying the stored base value shows the same row's value in the newly chosen
			// column.
			setValue(value);
		} catch (Exception e1) {
			ErrorLogger.log(e1);
		}
	}
}
