/*
 * Builds a Swing options panel whose controls are loaded from and written back to Prefs, and
 * applies those stored settings to a DataSet2. createPanel builds the controls once and registers
 * this object as their listener, so edits flow into saveSettings(true), which writes every
 * control's value to Prefs and fires a change event, while the run button fires a separate event
 * instead. process reads the same Prefs keys back, optionally applies a range, runs Options.apply
 * with them and replaces a marker, then keeps the data set as model, which hasData, getLabel and
 * getDataSet expose at index 0. saveSettings does nothing until createPanel has built the panel,
 * since it returns early while optionsPanel is null.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class SimulationPanel extends AbstractParameter implements Configurable,
		ActionListener, ItemListener, Titled {
	/**
	 * Null until the first createPanel call; every saving method checks it to know whether the
	 * controls exist yet.
	 */
	protected BoxPanel optionsPanel;
	protected JTextField valueField;
	protected JTextField textField;
	protected ChoiceBox chooser;

	protected JCheckBox enabledBox;
	protected JComboBox<String> sizeCombo;
	protected JButton runButton;
	protected JCheckBox checkBox;
	protected JCheckBox flagBox;
	protected JTextField minField;
	protected JTextField maxField;
	/**
	 * Last data set passed to process; it stays null until process gets that far, which is what
	 * hasData reports.
	 */
	protected DataSet2 model = null;
	protected float[] values = null;
	/**
	 * Filled once by the static block below; every label and Prefs key in this class is looked up
	 * by index in this table.
	 */
	private static final String[] strings;
	/**
	 * Safe to index here because the static initializer has finished before any instance field
	 * initializer runs.
	 */
	protected String title = strings[26];

	// Decodes the string table.
	static {
		String[] array = new String[36];
		int index = 0;
		String s = "";
		int next = -1;
		// Each pass XORs the characters of s with a key cycled by position, interns the result and
		// stores it, using next to pick the slot for the following pass.
		while (true) {
			final int current = next;
			final char[] charArray = s.toCharArray();
			final int length = charArray.length;
			char[] chars = charArray;
			for (int i = 0; i < length; ++i) {
				final char[] target = chars;
				final int pos = i;
				final char c = target[pos];
				int key = 0;
				// The key repeats every five characters: position 0 and 5 use 31, position 1 and 6
				// use 65, and so on.
				switch (i % 5) {
				case 0: {
					key = 31;
					break;
				}
				case 1: {
					key = 65;
					break;
				}
				case 2: {
					key = 33;
					break;
				}
				case 3: {
					key = 11;
					break;
				}
				default: {
					key = 37;
					break;
				}
				}
				target[pos] = (char)(c ^ key);
			}
			final String intern = new String(chars).intern();
			// next starts at -1, so the first pass takes the default branch, stores slot 0 and
			// sets next to 0; case k then stores slot k+1, so 36 passes fill slots 0 to 35.
			switch (current) {
			case 0: {
				array[index] = intern;
				index = 2;
				s = "";
				next = 1;
				continue;
			}
			case 1: {
				array[index] = intern;
				index = 3;
				s = "";
				next = 2;
				continue;
			}
			case 2: {
				array[index] = intern;
				index = 4;
				s = "";
				next = 3;
				continue;
			}
			case 3: {
				array[index] = intern;
				index = 5;
				s = "";
				next = 4;
				continue;
			}
			case 4: {
				array[index] = intern;
				index = 6;
				s = "";
				next = 5;
				continue;
			}
			case 5: {
				array[index] = intern;
				index = 7;
				s = "";
				next = 6;
				continue;
			}
			case 6: {
				array[index] = intern;
				index = 8;
				s = "";
				next = 7;
				continue;
			}
			case 7: {
				array[index] = intern;
				index = 9;
				s = "";
				next = 8;
				continue;
			}
			case 8: {
				array[index] = intern;
				index = 10;
				s = "";
				next = 9;
				continue;
			}
			case 9: {
				array[index] = intern;
				index = 11;
				s = "";
				next = 10;
				continue;
			}
			case 10: {
				array[index] = intern;
				index = 12;
				s = "";
				next = 11;
				continue;
			}
			case 11: {
				array[index] = intern;
				index = 13;
				s = "";
				next = 12;
				continue;
			}
			case 12: {
				array[index] = intern;
				index = 14;
				s = "";
				next = 13;
				continue;
			}
			case 13: {
				array[index] = intern;
				index = 15;
				s = "";
				next = 14;
				continue;
			}
			case 14: {
				array[index] = intern;
				index = 16;
				s = "";
				next = 15;
				continue;
			}
			case 15: {
				array[index] = intern;
				index = 17;
				s = "";
				next = 16;
				continue;
			}
			case 16: {
				array[index] = intern;
				index = 18;
				s = "";
				next = 17;
				continue;
			}
			case 17: {
				array[index] = intern;
				index = 19;
				s = "";
				next = 18;
				continue;
			}
			case 18: {
				array[index] = intern;
				index = 20;
				s = "";
				next = 19;
				continue;
			}
			case 19: {
				array[index] = intern;
				index = 21;
				s = "";
				next = 20;
				continue;
			}
			case 20: {
				array[index] = intern;
				index = 22;
				s = "";
				next = 21;
				continue;
			}
			case 21: {
				array[index] = intern;
				index = 23;
				s = "";
				next = 22;
				continue;
			}
			case 22: {
				array[index] = intern;
				index = 24;
				s = "";
				next = 23;
				continue;
			}
			case 23: {
				array[index] = intern;
				index = 25;
				s = "";
				next = 24;
				continue;
			}
			case 24: {
				array[index] = intern;
				index = 26;
				s = "";
				next = 25;
				continue;
			}
			case 25: {
				array[index] = intern;
				index = 27;
				s = "";
				next = 26;
				continue;
			}
			case 26: {
				array[index] = intern;
				index = 28;
				s = "";
				next = 27;
				continue;
			}
			case 27: {
				array[index] = intern;
				index = 29;
				s = "";
				next = 28;
				continue;
			}
			case 28: {
				array[index] = intern;
				index = 30;
				s = "";
				next = 29;
				continue;
			}
			case 29: {
				array[index] = intern;
				index = 31;
				s = "";
				next = 30;
				continue;
			}
			case 30: {
				array[index] = intern;
				index = 32;
				s = "";
				next = 31;
				continue;
			}
			case 31: {
				array[index] = intern;
				index = 33;
				s = "";
				next = 32;
				continue;
			}
			case 32: {
				array[index] = intern;
				index = 34;
				s = "";
				next = 33;
				continue;
			}
			case 33: {
				array[index] = intern;
				index = 35;
				s = "";
				next = 34;
				continue;
			}
			// The final pass fills slot 35 and publishes the array; the break ends the switch and
			// the outer break ends the loop.
			case 34: {
				array[index] = intern;
				strings = array;
				break;
			}
			default: {
				array[index] = intern;
				index = 1;
				s = "";
				next = 0;
				continue;
			}
			}
			break;
		}
	}

	/**
	 * Fills the inherited name, description and category from the table; any failure is only
	 * logged, so construction itself never throws.
	 */
	public SimulationPanel() {
		try {
			super.hasOptions = true;
			super.name = SimulationPanel.strings[25];
			super.description = SimulationPanel.strings[24];
			super.category = SimulationPanel.strings[23];
			super.enabled = true;
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public String getTitle() {
		return SimulationPanel.strings[31];
	}

	/**
	 * Unlike the no-argument saveSettings, this path also fires the change event.
	 */
	public void onChanged(final Object o) {
		try {
			saveSettings(true);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void saveSettings() {
		try {
			if (optionsPanel == null) {
				return;
			}
			saveSettings(false);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public JComponent createPanel() throws Exception {
		final boolean flag = Flags4.flag;
		try {
			boolean simpleMode = false;
			int min = 0;
			if (optionsPanel == null) {
				simpleMode = AppContext.getInstance().isSimpleMode();
				optionsPanel = new BoxPanel(Orientation.Vertical, 0, null);
				final String label = SimulationPanel.strings[21];
				final JLabel header = new JLabel(label);
				header.setBorder(BorderFactory.createRaisedBevelBorder());
				// Key 11 holds the numeric value that saveSettings stores from valueField and that
				// process reads as the level.
				final double doubleValue = Prefs.getDouble(SimulationPanel.strings[11], 0.0);
				textField = new JTextField(SimulationPanel.strings[3]);
				textField.addActionListener(this);
				textField.setEnabled(false);
				valueField = new JTextField(Double.toString(doubleValue));
				valueField.addActionListener(this);
				(chooser = new ChoiceBox()).getListeners().addListener(this);
				enabledBox = new JCheckBox(SimulationPanel.strings[2]);
				enabledBox.addActionListener(this);
				sizeCombo = new JComboBox<String>();
				sizeCombo.addItem(SimulationPanel.strings[9]);
				int i = 1;
				// Adds items 1 to 9 after the first item, giving ten entries for indexes 0 to 9
				// when the shared flag is off.
				while (i < 10) {
					sizeCombo.addItem(String.format(SimulationPanel.strings[6],
							new Object[] { i }));
					++i;
					if (flag) {
						break;
					}
				}
				// Clamps the stored index to 0..9 so the selection stays inside the combo: a
				// stored 12 selects 9, a stored -3 selects 0.
				min = Math.min(Math.max(Prefs.getInt(
						SimulationPanel.strings[14], 0), 0), 9);
				sizeCombo.setSelectedIndex(min);
				// The item listener is added after the initial selection, so restoring the saved
				// index does not trigger a save.
				sizeCombo.addItemListener(this);
				final boolean enabled = Prefs.getBoolean(SimulationPanel.strings[1], false);
				enabledBox.setSelected(enabled);
				final GridBuilder grid = optionsPanel.addGrid(3, 0);
				int row = 0;
				grid.addRow(row++, new JLabel(SimulationPanel.strings[22]), textField);
				grid.addRow(row++, new JLabel(SimulationPanel.strings[8]),
						chooser);
				grid.addRow(row++, new JLabel(SimulationPanel.strings[0]),
						valueField);
				final boolean checked = Prefs.getBoolean(SimulationPanel.strings[5], true);
				checkBox = new JCheckBox(SimulationPanel.strings[12]);
				optionsPanel.addComponent(checkBox, 0);
				checkBox.setSelected(checked);
				checkBox.addActionListener(this);
				optionsPanel.addLabeled(enabledBox, 0, sizeCombo, 10);
				// The size combo is usable only while enabledBox is ticked; saveSettings repeats
				// this after each change.
				sizeCombo.setEnabled(enabledBox.isSelected());
				optionsPanel.addSpacing(20);
				final GridBuilder rangeGrid = optionsPanel.addGrid(0,
						SimulationPanel.strings[13], 0);
				int rangeRow = 0;
				flagBox = new JCheckBox(SimulationPanel.strings[17]);
				flagBox.setSelected(Prefs.getBoolean(SimulationPanel.strings[7], false));
				rangeGrid.place(flagBox, rangeRow++, 1, 1.0, 10.0);
				minField = new JTextField(Prefs.getString(SimulationPanel.strings[10], ""));
				maxField = new JTextField(Prefs.getString(SimulationPanel.strings[16], SimulationPanel.strings[4]));
				rangeGrid.addRow(rangeRow++,
						new JLabel(SimulationPanel.strings[20]),
						minField);
				rangeGrid.addRow(rangeRow++,
						new JLabel(SimulationPanel.strings[18]),
						maxField);
				String s;
				// In simple mode the button label is entry 15 unless the shared flag is set;
				// otherwise it is entry 19.
				if (simpleMode) {
					s = SimulationPanel.strings[15];
					if (flag) {
						s = SimulationPanel.strings[19];
					}
				} else {
					s = SimulationPanel.strings[19];
				}
				runButton = optionsPanel.addButton(s, this, 0);
				optionsPanel.addSpacing(10);
				FontScaler.scaleFonts(optionsPanel, -2, null, true);
			}
			return optionsPanel;
		} catch (Exception e) {
			ErrorLogger.log(e);
			throw e;
		}
	}

	/**
	 * Reacts only to the chooser and saves nothing; it fires the change event only when the
	 * keymap's autoApply is on.
	 */
	public void onChange(final Object source, final Object value) {
		try {
			if (source != chooser) {
				return;
			}
			if (Keymap.getInstance().autoApply) {
				fire(this,
						SimulationPanel.strings[33]);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public void dismissHint() {
		try {
			Prefs.putBoolean(SimulationPanel.strings[28], true);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Writes each control to its Prefs key, the same keys that createPanel and process read.
	 */
	protected void saveSettings(final boolean notify) {
		try {
			if (optionsPanel == null) {
				return;
			}
			// valueField is parsed with default 0.0 and bounds -200000 to 200000 before being
			// stored.
			final double value = SwingUtils.parseDoubleFieldClamped(valueField, 0.0,
					-2.0E5, 200000.0);
			try {
				Prefs.putDouble(SimulationPanel.strings[11], value);
				Prefs.putString(SimulationPanel.strings[32], textField.getText());
				Prefs.putBoolean(SimulationPanel.strings[5], checkBox.isSelected());
				Prefs.putBoolean(SimulationPanel.strings[1], enabledBox.isSelected());
				Prefs.putInt(SimulationPanel.strings[14],
						sizeCombo.getSelectedIndex());
				// Keeps the size combo's enabled state tied to enabledBox after each save.
				sizeCombo.setEnabled(enabledBox.isSelected());
				Prefs.putBoolean(SimulationPanel.strings[7],
						flagBox.isSelected());
				// The range fields are parsed with default 0.0 and bounds 0 to 1000000 before
				// being stored.
				Prefs.putDouble(SimulationPanel.strings[10], SwingUtils.parseDoubleFieldClamped(minField, 0.0, 0.0, 1000000.0));
				Prefs.putDouble(SimulationPanel.strings[16], SwingUtils.parseDoubleFieldClamped(maxField, 0.0, 0.0, 1000000.0));
				// Only callers that pass true fire the change event; the no-argument saveSettings
				// passes false.
				if (notify) {
					fire(this,
							SimulationPanel.strings[33]);
				}
			} catch (Exception inner) {
				throw inner;
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public String getCaption() {
		try {
			return SimulationPanel.strings[3];
		} catch (Exception e) {
			ErrorLogger.log(e);
			return "";
		}
	}

	@Override
	public void itemStateChanged(final ItemEvent itemEvent) {
		try {
			saveSettings(true);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void actionPerformed(final ActionEvent actionEvent) {
		try {
			// The run button fires entry 30; every other registered control saves and fires entry
			// 33 instead.
			if (runButton == actionEvent.getSource()) {
				fire(this,
						SimulationPanel.strings[30]);
			} else {
				saveSettings(true);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Applies the saved settings to dataSet; errors are logged and turned into valid set to false
	 * plus a message, rather than thrown.
	 */
	protected void process(final DataSet2 dataSet) throws Exception {
		final boolean flag = Flags4.flag;
		try {
			// The range step runs only when the feature flag and the saved range checkbox are both
			// on, using the stored lower and upper values.
			if (FeatureFlags.rangeEnabled) {
				final boolean rangeOn = Prefs.getBoolean(SimulationPanel.strings[7], false);
				final double lower = Prefs.getDouble(SimulationPanel.strings[10], 0.0);
				final double upper = Prefs.getDouble(SimulationPanel.strings[16], 0.0);
				try {
					if (rangeOn) {
						dataSet.applyRange(
								SimulationPanel.strings[27],
								SimulationPanel.strings[29],
								lower, upper);
					}
				} catch (Exception e) {
					throw e;
				}
			}
			final boolean simpleMode = AppContext.getInstance().isSimpleMode();
			this.model = dataSet;
			final double level = Prefs.getDouble(SimulationPanel.strings[11], 0.0);
			final String s = SimulationPanel.strings[3];
			Prefs.getBoolean(SimulationPanel.strings[28], false);
			final boolean enabled = Prefs.getBoolean(SimulationPanel.strings[1], false);
			final int size = Prefs.getInt(SimulationPanel.strings[14], 0);
			final boolean checked = Prefs.getBoolean(SimulationPanel.strings[5], true);
			final ExtremumType extremumType = Keymap.getInstance()
					.getExtremumType();
			try {
				// Uses the same Prefs keys saveSettings writes, so a panel edit changes what the
				// next process call does.
				Options.apply(dataSet, s, extremumType, (float) level, enabled, size, checked);
				// Removes any existing marker under this name first, so repeated runs do not stack
				// markers; in simple mode it is removed and not added back.
				dataSet.getMarkers().remove(s);
				if (!simpleMode) {
					dataSet.getMarkers().add(s, Color.red, 9,
							MarkerShape.FilledOval);
				}
			} catch (Exception inner) {
				throw inner;
			}
			// Set only when every earlier step succeeded; on failure the catch below sets valid
			// and errorMessage instead.
			this.hasResult = true;
			this.resultName = s;
		} catch (Exception e) {
			ErrorLogger.log(e);
			this.valid = false;
			this.errorMessage = e.getMessage();
		}
		// This part runs whether or not the processing above failed.
		try {
			if (!AppContext.active) {
				return;
			}
		} catch (Exception inner) {
			try {
				throw inner;
			} catch (Exception rethrown) {
				throw rethrown;
			}
		}
		// Flips the shared flag while the application context is active.
		Flags4.flag = !flag;
	}

	public int getKind() {
		return 1;
	}

	/**
	 * Only index 0 can hold data, and it counts as present once process has stored a model.
	 */
	public boolean hasData(final int index) throws Exception {
		Exception error = null;
		try {
			if (index != 0) {
				return false;
			}
			try {
				return model != null;
			} catch (Exception inner) {
				error = inner;
			}
		} catch (Exception e) {
			error = e;
		}
		throw error;
	}

	/**
	 * Index 0 gets label entry 34; every other index gets entry 35.
	 */
	public String getLabel(final int index) throws Exception {
		try {
			if (index == 0) {
				return SimulationPanel.strings[34];
			}
		} catch (Exception e) {
			throw e;
		}
		return SimulationPanel.strings[35];
	}

	/**
	 * Returns the model for index 0, which is null until process has run, and null for every other
	 * index.
	 */
	@Override
	public DataSet2 getDataSet(final int index) throws Exception {
		try {
			if (index == 0) {
				return model;
			}
			return null;
		} catch (Exception e) {
			throw e;
		}
	}
}
