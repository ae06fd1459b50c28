/*
 * Walks the project's data in batches, driven by an acquisition mode that is stored in
 * preferences. prepare must run first, because it sets the context, the table size and the cursor
 * for the chosen mode: a row position for Sequential, a row index into the first table for Shot,
 * or a bin range for Bin. For Bin, prepare finds the range by scanning the data table, in one or
 * two dimensions depending on whether the context has a grid. Each call to step refills the shared
 * batch with the next unit, moves the cursor forward, updates the processed count and status text,
 * and returns false once the cursor is past its end. The panel selects the mode and a highlight
 * flag, and saveSettings writes both back and shows a red note for some modes.
 */
import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Scan operation.
 * 
 */
public class ScanOperation extends AbstractParameter implements ItemListener {

	protected DataSet2 data = null;
	/**
	 * Set by prepare and saveSettings; step branches on it for every batch.
	 */
	protected AcquisitionMode mode = AcquisitionMode.Sequential;
	/**
	 * Counts items, not steps. It is reset by prepare and used as the numerator in getProgress and
	 * the status text.
	 */
	protected long processed = 0;
	protected long buffer[] = new long[1000];
	/**
	 * Cleared at the start of every step and returned by getBuffer, so a caller must use its
	 * contents before the next step.
	 */
	protected DataSet2 batch = new DataSet2();
	protected boolean started = false;

	// 1D scan range
	protected int minValue = Integer.MAX_VALUE;
	/**
	 * Both bounds start at the opposite extremes, so the first row sets them; with no rows, min
	 * stays above max.
	 */
	protected int maxValue = Integer.MIN_VALUE;
	/**
	 * The next bin number to load in one-dimensional Bin mode.
	 */
	protected int cursor;

	// 2D scan range
	protected int minX = Integer.MAX_VALUE;
	protected int maxX = Integer.MIN_VALUE;
	protected int minY = Integer.MAX_VALUE;
	protected int maxY = Integer.MIN_VALUE;
	/**
	 * cursorX moves across a row of the grid first, then wraps back to minX while cursorY
	 * advances.
	 */
	protected int cursorX;
	protected int cursorY;

	// Other
	protected AppContext context;
	/**
	 * Captured by prepare; its row count becomes total.
	 */
	protected DataTable2 table;
	/**
	 * Used as the end point for Sequential mode and as the denominator for progress and status.
	 */
	protected long total = 0;
	/**
	 * The next row of the first table in Shot mode; it stays -1 until prepare selects that mode.
	 */
	protected int shotIndex = -1;
	/**
	 * The start row of the next Sequential batch; it grows by 1000 on each step.
	 */
	protected long position;
	/**
	 * Set through setRange; when enabled, every batch has its axis range limited after loading.
	 */
	protected boolean rangeEnabled = false;
	protected double rangeMin = 0;
	protected double rangeMax = 100000;

	// UI
	protected BoxPanel panel = null;
	protected JComboBox<String> modeBox;
	protected JLabel statusLabel;
	protected JCheckBox checkBox;

	/**
	 * Create instance.
	 */
	public ScanOperation() {
		try {
			name = strings[6];
			category = strings[8];
			description = strings[7];
			requiresInput = false;
			enabled = true;
			visible = true;
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public String getTitle() {
		return strings[0];
	}

	/**
	 * Set the range applied to each scanned batch.
	 * @param enabled True if range is enabled.
	 * @param min Minimum.
	 * @param max Maximum.
	 */
	public void setRange(boolean enabled, double min, double max) {
		// The values are only stored here; step applies them to later batches.
		rangeEnabled = enabled;
		rangeMax = max;
		rangeMin = min;
	}

	/**
	 * Preserve acquisitions mode.
	 * @param mode Mode value.
	 */
	public void saveMode(AcquisitionMode mode) {
		try {
			String key = strings[3];
			// Uses the same key that prepare, createPanel and saveSettings read.
			Prefs.putString(key, mode.name());
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	protected boolean scanRange1D() {

		boolean active = ScanOperation.stopped;
		try {
			// The bounds are reset so that a repeated prepare does not keep bounds from an earlier
			// scan.
			minValue = Integer.MAX_VALUE;
			maxValue = Integer.MIN_VALUE;

			DataTable2 bins = context.getProject().getDataTable();
			int index = bins.getColumnIndex(strings[5]);
			// Every row widens the range. For example, bin numbers 5, 2 and 9 give min 2, max 9
			// and a starting cursor of 2.
			for (long i = 0; i < bins.getRowCount(); i++) {
				int binNumber = bins.getInt(i, index);
				maxValue = Math.max(maxValue, binNumber);
				minValue = Math.min(minValue, binNumber);
				if (active) {
					break;
				}
			}
			cursor = minValue;
			// Returns false for an empty table, because min is still Integer.MAX_VALUE.
			return minValue <= maxValue;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return false;
	}

	protected boolean scanRange2D() {

		boolean active = ScanOperation.stopped;
		try {

			minX = Integer.MAX_VALUE;
			maxX = Integer.MIN_VALUE;
			minY = Integer.MAX_VALUE;
			maxY = Integer.MIN_VALUE;

			DataTable2 bins = context.getProject().getDataTable();
			int indexX = bins.getColumnIndex(strings[12]);
			int indexY = bins.getColumnIndex(strings[11]);
			for (long i = 0; i < bins.getRowCount(); i++) {
				int x = bins.getInt(i, indexX);
				int y = bins.getInt(i, indexY);
				maxX = Math.max(maxX, x);
				minX = Math.min(minX, x);
				maxY = Math.max(maxY, y);
				minY = Math.min(minY, y);
				if (active) {
					break;
				}
			}
			cursorX = minX;
			cursorY = minY;
			// Checking the X bounds is enough, because the same rows set the Y bounds, so both are
			// either empty or both filled.
			return minX <= maxX;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return false;
	}

	@Override
	public boolean prepare() {

		try {
			// The context is kept for step; when it is not ready, prepare returns false before
			// reading the table.
			context = AppContext.getInstance();
			if (!context.isReady()) {
				return false;
			}
			table = context.getProject().getDataTable();
			// total is set in every mode, so progress always compares against the data table's
			// rows.
			total = table.getRowCount();
			processed = 0;
			String name = Prefs.getString(strings[3], AcquisitionMode.Sequential.name());
			try {
				// An unrecognised stored name falls back to Sequential instead of failing prepare.
				mode = AcquisitionMode.valueOf(name);
			} catch (Exception ex) {
				mode = AcquisitionMode.Sequential;
				ex.printStackTrace();
			}
			if (mode == AcquisitionMode.Bin) {
				// step repeats this hasGrid check, so its cursors match the ones set here only
				// while the answer stays the same.
				if (context.hasGrid()) {
					return scanRange2D();
				} else {
					return scanRange1D();
				}
			} else if (mode == AcquisitionMode.Shot) {
				shotIndex = 0;
				// Succeeds only when the first table has at least one row.
				return shotIndex < context.getFirstTable().getRowCount();
			} else if (mode == AcquisitionMode.Sequential) {
				position = 0;
				return position < total;
			} else {
				return false;
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}

		return false;
	}

	@Override
	public boolean step() {

		try {

			// The preference is read again on every step, so a change made during a run applies to
			// the next batch; highlighting is switched off again after loading.
			boolean highlight = Prefs.getBoolean(strings[4], false);
			context.setHighlight(highlight);
			batch.clear(false);

			if (mode == AcquisitionMode.Shot) {
				if (shotIndex >= context.getFirstTable().getRowCount()) {
					return false;
				}
				int chainColumn = context.getFirstTable().getColumnIndex(strings[13]);
				// The chain value in row shotIndex selects which shot is loaded.
				int chainValue = context.getFirstTable().getInt(shotIndex, chainColumn);
				context.loadShot(batch, chainValue, true);
				shotIndex += 1;
			} else if (mode == AcquisitionMode.Sequential) {
				if (position >= total) {
					return false;
				}
				// Requests 1000 traces starting at position. For example, a total of 2500 gives
				// batches at 0, 1000 and 2000, and the fourth call returns false.
				context.loadTraces(batch, position, 1000, true);
				position += 1000;
			} else if (mode == AcquisitionMode.Bin) {
				if (context.hasGrid()) {
					// For example, with X and Y both in 0..1, the bins load in the order (0,0),
					// (1,0), (0,1), (1,1), and then step returns false.
					if (cursorX > maxX) {
						cursorX = minX;
						cursorY++;
					}
					if (cursorY > maxY) {
						return false;
					}
					context.loadBin2D(batch, cursorX, cursorY, 0, true);
					cursorX++;
				} else {
					if (cursor > maxValue) {
						return false;
					}
					context.loadBin(batch, cursor, 0, true);
					cursor++;
				}
				batch.setAxes(0, strings[14], strings[16]);
			} else {
				// Any other mode turns highlighting off and ends the run.
				context.setHighlight(false);
				return false;
			}

			context.setHighlight(false);

			processed += batch.size();
			status = String.format(strings[15], processed, total);
			if (rangeEnabled) {
				// The range is applied after loading, to the same axis names used by setAxes.
				batch.setAxisRange(strings[14], strings[16], rangeMin, rangeMax);
			}

			return true;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}

		return false;
	}

	/**
	 * Number of rows in the scanned table.
	 */
	public long getTotal() {
		return total;
	}

	/**
	 * Number of items processed so far.
	 */
	public long getProcessed() {
		return processed;
	}

	/**
	 * Percentage of operation progress.
	 */
	@Override
	public double getProgress() {
		if (total > 0) {
			// For example, 500 processed of 2000 gives 25.0. A zero total returns 0.0 instead of
			// an infinite or NaN result.
			return 100.0 * processed / total;
		} else {
			return 0.0;
		}
	}

	/**
	 * Data set filled by the last step.
	 */
	@Override
	public DataSet2 getBuffer() {
		return batch;
	}

	@Override
	public void saveSettings() {

		try {

			if (panel == null) {
				return;
			}

			// The combo items are enum names, so valueOf can turn the selection back into a mode.
			String mode = (String) modeBox.getSelectedItem();
			Prefs.putString(strings[3], mode);
			Prefs.putBoolean(strings[4], checkBox.isSelected());
			this.mode = AcquisitionMode.valueOf(mode);

			// The label is blanked first, so switching to another mode clears any earlier note.
			statusLabel.setText(" ");
			if (this.mode == AcquisitionMode.Receiver) {
				statusLabel.setText(strings[1]);
				statusLabel.setForeground(Color.red);
			}

			if (this.mode == AcquisitionMode.Bin) {
				statusLabel.setText(strings[2]);
				statusLabel.setForeground(Color.red);
			}

		} catch (Exception ex) {
			ErrorLogger.log(ex);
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

				panel = BoxPanel.create(3, null);
				BoxPanel modePanel = panel.addBox(3, strings[18], 0);
				modeBox = new JComboBox<String>();
				// setSelectedIndex below uses the enum ordinal, so this item order must match the
				// order in which AcquisitionMode declares its values.
				modeBox.addItem(AcquisitionMode.Sequential.name());
				modeBox.addItem(AcquisitionMode.Shot.name());
				modeBox.addItem(AcquisitionMode.Receiver.name());
				modeBox.addItem(AcquisitionMode.Bin.name());
				modePanel.addComponent(modeBox, 0);

				String value = Prefs.getString(strings[3], AcquisitionMode.Sequential.name());
				try {
					AcquisitionMode current = AcquisitionMode.valueOf(value);
					modeBox.setSelectedIndex(current.ordinal());
				} catch (Exception ignore) {
					// An unrecognised stored name selects the first item.
					modeBox.setSelectedIndex(0);
				}

				// The listener is added after the initial selection, because saveSettings needs
				// statusLabel and checkBox, which do not exist yet at that point.
				modeBox.addItemListener(this);
				statusLabel = new JLabel("");
				modePanel.addComponent(statusLabel, 10);

				checkBox = new JCheckBox(strings[17]);
				boolean highlight = Prefs.getBoolean(strings[4], false);
				checkBox.setSelected(highlight);
				panel.addComponent(checkBox, 0);

				panel.addSpacing(10);
				// Running saveSettings once here stores the initial selection and shows any note
				// for it.
				saveSettings();
			}

			return panel;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			throw ex;
		}
	}

	@Override
	public void itemStateChanged(ItemEvent ie) {
		try {
			saveSettings();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	protected void process(DataSet2 data) throws Exception {
		try {
			this.data = data;
		} catch (Exception ex) {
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
				return strings[10];
			} else {
				return strings[9];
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
	 * A static flag shared by every instance and read at the start of both range scans.
	 */
	public static boolean stopped = false;

	/**
	 * Entries are looked up by position, so reordering them changes every key, label and format
	 * used above.
	 */
	private static final String[] strings;

	// Decodes the string table with a repeating five-value XOR mask
	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		// Uses the same scheme as the other string table with a different mask cycle, and interns
		// each result.
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int mask;
				switch (i % 5) {
				case 0:
					mask = 55;
					break;
				case 1:
					mask = 19;
					break;
				case 2:
					mask = 60;
					break;
				case 3:
					mask = 30;
					break;
				default:
					mask = 74;
					break;
				}
				chars[i] = (char) (chars[i] ^ mask);
			}
			decoded[n] = new String(chars).intern();
		}
		strings = decoded;
	}

}
