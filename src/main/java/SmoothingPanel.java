/*
 * Rescales each spectrum in a data set in place, using a weight derived from a sliding window of
 * bin magnitudes. The slider value, divided by the spectrum step, sets the window length in bins,
 * and the integer field sets the power applied to the weight. Both settings live in Prefs:
 * applySmoothing writes them, and process reads them back. The panel is built lazily, and the
 * processed data set is exposed as a single output at index 0.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class SmoothingPanel extends AbstractParameter implements
		Configurable, ActionListener {
	/**
	 * The last data set passed to process; its spectra were modified in place, and getDataSet
	 * returns it.
	 */
	protected DataSet2 series = null;

	/**
	 * Scratch buffers reused across rows and reallocated only when the spectrum length changes.
	 */
	protected float[] rawValues = null;

	protected float[] smoothedValues = null;

	protected BoxPanel panel;

	protected SliderControl windowSlider;

	protected JTextField windowField;

	/**
	 * Texts and preference keys, decoded once by the static block below in the same way as
	 * MainWindow.
	 */
	private static final String[] strings;
	static {
		// Each pass XORs the text with a key chosen by position modulo 5 and stores it at the next
		// slot, from slot 0 up to slot 10; state 9 publishes the array.
		String[] decoded = new String[11];
		String[] target = decoded;
		int index = 0;
		String encoded = "";
		int state = -1;

		while (true) {
			int current = state;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			for (int pos = 0; length > pos; pos++) {
				char ch = chars[pos];
				int key;
				switch (pos % 5) {
				case 0:
					key = 11;
					break;
				case 1:
					key = 59;
					break;
				case 2:
					key = 11;
					break;
				case 3:
					key = 41;
					break;
				default:
					key = 68;
					break;
				}
				chars[pos] = (char) (ch ^ key);
			}
			String value = new String(chars).intern();
			switch (current) {
			case 0:
				target[index] = value;
				target = decoded;
				index = 2;
				encoded = "";
				state = 1;
				continue;
			case 1:
				target[index] = value;
				target = decoded;
				index = 3;
				encoded = "";
				state = 2;
				continue;
			case 2:
				target[index] = value;
				target = decoded;
				index = 4;
				encoded = "";
				state = 3;
				continue;
			case 3:
				target[index] = value;
				target = decoded;
				index = 5;
				encoded = "";
				state = 4;
				continue;
			case 4:
				target[index] = value;
				target = decoded;
				index = 6;
				encoded = "";
				state = 5;
				continue;
			case 5:
				target[index] = value;
				target = decoded;
				index = 7;
				encoded = "";
				state = 6;
				continue;
			case 6:
				target[index] = value;
				target = decoded;
				index = 8;
				encoded = "";
				state = 7;
				continue;
			case 7:
				target[index] = value;
				target = decoded;
				index = 9;
				encoded = "";
				state = 8;
				continue;
			case 8:
				target[index] = value;
				target = decoded;
				index = 10;
				encoded = "";
				state = 9;
				continue;
			case 9:
				target[index] = value;
				strings = decoded;
				break;
			default:
				target[index] = value;
				target = decoded;
				index = 1;
				encoded = "";
				state = 0;
				continue;
			}
			break;
		}
	}

	/**
	 * Sets the descriptive fields used by the AbstractParameter base; hasOptions marks that
	 * createPanel provides settings.
	 */
	public SmoothingPanel() {
		try {
			name = strings[6];
			category = strings[7];
			description = strings[5];
			hasOptions = true;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public String getTitle() {
		return strings[8];
	}

	/**
	 * Stores the current settings and notifies listeners.
	 */
	public void onChanged(Object sender) {
		try {
			applySmoothing(true);

		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {

			if (e.getSource() == windowField) {
				applySmoothing(true);

			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Does nothing until createPanel has run, since windowSlider and windowField are created
	 * there.
	 */
	protected void applySmoothing(boolean notify) {
		try {
			if (panel == null){
				return;
			}

			// Reads the field as an integer through SwingUtils, passing the constants 2, 1 and 20;
			// 2 is also the default that process uses for this preference.
			int window = SwingUtils.parseIntFieldClamped(windowField, 2, 1,
					20);

			// These two keys are the ones that process reads back as the exponent and the window
			// frequency.
			Prefs.putInt(strings[0],
					window);
			Prefs.putDouble(strings[1],
					windowSlider.getValue());
			// saveSettings passes false, so saving alone does not notify listeners.
			if (notify){
				fire(this, strings[4]);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void saveSettings() {
		try {
			if (panel == null){
			    return;
			}

			// Persists the current values without firing a change.
			applySmoothing(false);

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
			// Built only once; later calls return the same panel.
			if (panel == null) {

				panel = new BoxPanel(Orientation.Vertical, 0, null);

				double centerFrequency = Prefs.getDouble(strings[1],
						50.0D);
				// Starts from the stored frequency, defaulting to 50, with 1.0 and 500.0 passed as
				// the remaining arguments.
				windowSlider = new SliderControl(this, null, strings[2],
						0, centerFrequency, 1.0D, 500.0D);

				windowSlider.setLabelVisible(false);

				FontScaler.scaleFonts(windowSlider, -1, null, true);

				panel.addComponent(windowSlider, 0);

				GridBuilder controls = panel
						.addGrid(3, 0);

				// The stored integer, defaulting to 2, is shown as text in the field.
				int window = Prefs.getInt(strings[0], 2);
				windowField = new JTextField(Integer.toString(window));
				windowField.addActionListener(this);
				controls.addRow(1, new JLabel(strings[3]),
						windowField);

				panel.addSpacing(10);
			}
			return panel;

		} catch (Exception e) {
			ErrorLogger.log(e);
			// Unlike the other methods, failures here are rethrown after logging, so callers see
			// them.
			throw e;
		}
	}

	/**
	 * Errors mark the parameter invalid and keep their message instead of propagating.
	 */
	protected void process(DataSet2 dataSet) throws Exception {
		int bool = DataSeriesView.mode;
		try {
			series = dataSet;

			// Used as the power applied to each bin's weight.
			int exponent = Prefs.getInt(strings[0],
					2);

			// Converted to a window length in bins below.
			double centerFrequency = Prefs.getDouble(strings[1],
					50.0D);

			for (int i = 0;; i++) {
				if (i >= dataSet.size())
					break;

				DataRow row = dataSet.getRow(i);

				if (row.hasSpectrum()) {
					ClipSpectrum spectrum = row.getSpectrum();

					// Both buffers are sized to the current spectrum, so a change in spectrum
					// length between rows causes reallocation.
					if (rawValues == null){
						rawValues = new float[spectrum.size()];
                    }
					if (rawValues.length != spectrum.size()){
						rawValues = new float[spectrum.size()];
                    }
					if (smoothedValues == null) {
						smoothedValues = new float[spectrum.size()];
					}
					if (smoothedValues.length != spectrum.size()) {
						smoothedValues = new float[spectrum.size()];
					}
					// Works on a copy, and the spectrum is overwritten at the end.
					spectrum.copyTo(rawValues);

					// For example, 50.0 divided by a step of 0.5 gives 100 bins; results below 2
					// become 2.
					int centerElement = (int) (centerFrequency / spectrum
							.getStep());
					centerElement = Math.max(2, centerElement);

					// Bins below twice the window length contribute zero magnitude; with 100 bins,
					// bins 0 to 199 are zeroed and later bins use their absolute value.
					int start = Math.min(2 * centerElement, rawValues.length);
					for (int j = 0;; j++) {
						if (j >= start)
							break;
						smoothedValues[j] = 0.0F;

						if (bool != 0)
							break;
					}
					for (int j = start;; j++) {
						if (j >= rawValues.length)
							break;
						smoothedValues[j] = Math.abs(rawValues[j]);

						if (bool != 0)
							break;
					}
					// The initial window covers bins that were all zeroed, so localSum starts at 0
					// in practice.
					double localSum = 0.0D;
					// A tiny nonzero start keeps the division below defined when all magnitudes so
					// far are zero.
					double counter = 1.0E-040D;
					for (int j = 0;; j++) {
						if (j >= centerElement || j >= rawValues.length)
							break;
						localSum += smoothedValues[j];
						counter += smoothedValues[j];

						if (bool != 0)
							break;
					}
					// Scale each value by the running window's share of the cumulative magnitude
					for (int j = centerElement;; j++) {
						if (j >= rawValues.length)
							break;
						// Slides the window one bin: the oldest magnitude leaves and the current
						// one enters, while counter keeps the running total of all magnitudes up
						// to and including j.
						localSum -= smoothedValues[(j - centerElement)];
						localSum += smoothedValues[j];
						counter += smoothedValues[j];

						// The window sum over the cumulative total lies between 0 and 1, since
						// every magnitude is non-negative.
						double avg = localSum / counter;

						// With exponent 2, an average of 0.5 gives 0.25, and an average of 0.3
						// gives 0.09, which is raised to the floor of 0.2. Bins from the window
						// length up to twice that have a zero window sum, so they are scaled by
						// 0.2. Bins below the window length are left unscaled.
						double factor = Math.max(Math.pow(avg, exponent),
								0.2D);

						rawValues[j] *= (float) factor;

						if (bool != 0)
							break;
					}
					// Writes the scaled values back into the row's spectrum, which modifies the
					// caller's data set.
					spectrum.setValues(rawValues,
							rawValues.length);
				}
				if (bool != 0)
					break;
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);

			// Signals failure to the base class.
			valid = false;
			errorMessage = ex.getMessage();
		}
	}

	public int getKind() {
		return 1;
	}

	/**
	 * Only output 0 exists, and it has data once process has run.
	 */
	public boolean hasData(int index) throws Exception {
		if (index != 0)
			return false;
		return series != null;
	}

	public String getLabel(int index) throws Exception {
		if (index == 0) {
			return strings[9];
		}
		return strings[10];
	}

	@Override
	public DataSet2 getDataSet(int index) throws Exception {
		if (index == 0)
			return series;
		return null;
	}
}
