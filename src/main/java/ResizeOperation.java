/*
 * Keeps two decimal settings and one integer count in preferences and lets the user edit them
 * through a panel of text fields that is built only once. Pressing Enter in a field, an item
 * change, onChanged or saveSettings all run applyParameters, which parses each field, stores the
 * value and fires a change notification. process reads the stored values back rather than the
 * fields, so it works even when the panel was never built. It then limits one value by the other
 * and configures the renderer. The last data set given to process is the only data exposed, under
 * dimension 0.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Resize parameter.
 */
public class ResizeOperation extends AbstractParameter implements Configurable, ActionListener, ItemListener {

	/**
	 * One renderer instance is reconfigured on every call to process.
	 */
	protected Renderer renderer = new Renderer();
	/**
	 * Stays null until process runs; hasData and getDataSet report it for dimension 0 only.
	 */
	protected DataSet2 data = null;
	protected float samples[] = null;
	/**
	 * Null means createPanel has not run yet, so the text fields are also null.
	 */
	protected BoxPanel panel;
	protected JTextField widthField;
	protected JTextField sizeField;
	protected JTextField countField;

	/**
	 * Default constructor.
	 */
	public ResizeOperation() {
		// A failure here is logged and leaves the fields unset instead of failing construction.
		try {
			name = strings[11];
			category = strings[9];
			description = strings[10];
			requiresInput = true;
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public String getTitle() {
		return strings[8];
	}

	public void onChanged(Object source) {
		try {
			applyParameters();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void saveSettings() {
		try {
			// Without the panel there are no fields to read, so nothing is stored.
			if (panel == null) {
				return;
			}
			applyParameters();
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
		try {
			if (panel == null) {
				AppContext context = AppContext.getInstance();
				context.isReady();
				panel = new BoxPanel(Orientation.Vertical, 0, null);
				// The initial field text comes from stored preferences, with defaults 2, 48.0 and
				// 16.0 when nothing is stored.
				int round = Prefs.getInt(strings[7], 2);
				double aperture = Prefs.getDouble(strings[5], 48.0);
				double decay = Prefs.getDouble(strings[2], 16.0);
				widthField = new JTextField(Double.toString(aperture));
				sizeField = new JTextField(Double.toString(decay));
				countField = new JTextField(Integer.toString(round));
				widthField.addActionListener(this);
				sizeField.addActionListener(this);
				countField.addActionListener(this);
				GridBuilder grid = panel.addGrid(3, 0);
				grid.addRow(0, new JLabel(strings[6]), widthField);
				grid.addRow(1, new JLabel(strings[4]), sizeField);
				grid.addRow(2, new JLabel(strings[3]), countField);
				panel.addSpacing(10);
				// This runs after all three rows are added, so the font change reaches every label
				// and field.
				FontScaler.scaleFonts(panel, -2, null, true);
			}
			return panel;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			// The failure is logged and then rethrown, so the caller still sees it.
			throw ex;
		}
	}

	protected void applyParameters() {

		try {
			// Each value is written to preferences before the next field is parsed, so a failure
			// part-way through leaves the earlier values saved.
			int round = SwingUtils.parseIntFieldClamped(countField, 1, 1, 10);
			Prefs.putInt(strings[7], round);
			double aperture = SwingUtils.parseDoubleFieldClamped(widthField, 100.0, 32.0, 500.0);
			Prefs.putDouble(strings[5], aperture);
			double decay = SwingUtils.parseDoubleFieldClamped(sizeField, 8.0, 4.0, 64.0);
			Prefs.putDouble(strings[2], decay);
			// This fires only after all three values are stored, so listeners that read
			// preferences see a complete set.
			fire(this, strings[15]);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public String getSuffix() {

		try {
			// The result is a fixed string-table prefix followed by a stored preference, which is
			// empty when unset; any failure returns an empty string.
			return strings[13] + Prefs.getString(strings[14], "");
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return "";
	}

	@Override
	public void itemStateChanged(ItemEvent ie) {
		try {
			applyParameters();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void actionPerformed(ActionEvent ve) {
		try {
			applyParameters();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	protected void process(DataSet2 data) throws Exception {

		try {

			this.data = data;
			int round = Prefs.getInt(strings[7], 2);
			double aperture = Prefs.getDouble(strings[5], 48.0);
			double decay = Prefs.getDouble(strings[2], 16.0);
			// The panel never sets this value, so it stays 0.0 unless another writer stores it.
			double threshold = Prefs.getDouble(strings[12], 0.0);

			// The decay value is capped at half the aperture. For example, 48.0 and 30.0 give
			// 24.0, while the defaults 48.0 and 16.0 leave 16.0 unchanged.
			decay = Math.min(decay, aperture / 2.0);
			renderer.configure(data, round, (float) aperture, (float) decay);
			renderer.setThreshold(threshold);

		} catch (Exception ex) {
			// The failure is recorded through valid and errorMessage instead of being thrown.
			ErrorLogger.log(ex);
			this.valid = false;
			this.errorMessage = ex.getMessage();
		}
	}

	public int getKind() {
		return 1;
	}

	public boolean hasData(int dim) throws Exception {
		try {
			if (dim != 0) {
				return false;
			}
			return data != null;
		} catch (Exception ex) {
			throw ex;
		}
	}

	public String getLabel(int dim) throws Exception {
		try {
			if (dim == 0) {
				return strings[1];
			} else {
				return strings[0];
			}
		} catch (Exception ex) {
			throw ex;
		}
	}

	@Override
	public DataSet2 getDataSet(int dim) throws Exception {
		try {
			if (dim == 0) {
				return data;
			} else {
				return null;
			}
		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * Entries are looked up by position, so reordering them changes every key and label used
	 * above.
	 */
	private static final String[] strings;

	// Decodes the string table with a repeating five-value XOR mask
	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		// The mask cycle restarts at index 0 for each entry, and because XOR is its own inverse,
		// applying the same cycle again restores the input.
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int mask;
				switch (i % 5) {
				case 0:
					mask = 70;
					break;
				case 1:
					mask = 85;
					break;
				case 2:
					mask = 11;
					break;
				case 3:
					mask = 118;
					break;
				default:
					mask = 75;
					break;
				}
				chars[i] = (char) (chars[i] ^ mask);
			}
			// Interning makes equal decoded strings share one instance.
			decoded[n] = new String(chars).intern();
		}
		strings = decoded;
	}

}
