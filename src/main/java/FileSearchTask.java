/*
 * Runs a paged scan over the paths kept in preferences and offers a small settings panel for it.
 * prepare loads an optional saved filter, loads every stored path into a ConfigChecker, keeps only
 * those that are valid and have rows, and sums their row counts. Each later step call then reads a
 * page of up to 1000 rows from the current file into the shared buffer, moving on to the next file
 * once a file is used up, and getProgress reports rows read as a percentage. prepare must run
 * before step, since it resets the file list and the read cursor.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class FileSearchTask extends AbstractParameter implements Configurable, ActionListener, ItemListener {

	public FileSearchTask() {
		try {
			name = strings[13];
			description = strings[11];
			category = strings[12];
			hasOptions = true;
			visible = true;
		} catch (Exception error) {
			ErrorLogger.log(error);
		}
	}

	@Override
	public String getTitle() {
		return strings[15];
	}

	/**
	 * Appends to the list stored under preference key strings[0], which prepare reads back as the
	 * scan paths; errors are logged, not thrown.
	 */
	public void addPath(String newPath) {
		try {
			Prefs.getList(strings[0]).add(newPath);
		} catch (Exception error) {
			ErrorLogger.log(error);
		}
	}

	/**
	 * Stores a path under key strings[1]; prepare loads the filter from it only when that file
	 * exists.
	 */
	public void saveValue(String name) {
		try {
			Prefs.putString(strings[1], name);
		} catch (Exception error) {
			ErrorLogger.log(error);
		}
	}

	@Override
	public boolean prepare() {
		// The stop flag is read once on entry, so when it is set the loop ends after the first
		// path.
		boolean cancelled = ScanOperation.stopped;
		ConfigChecker f = null;
		try {
			if (Prefs.contains(strings[1])) {
				String value = Prefs.getString(strings[1], "");
				try {
					if (FileUtils.exists(value)) filter.load(value);
				} catch (Exception error) {
					throw error;
				}
			}
			// files and totalCount are reset so that calling prepare again does not add to entries
			// from an earlier run.
			paths = Prefs.getList(strings[0]);
			files.clear();
			totalCount = 0;
			for (String path : paths) {
				f = new ConfigChecker();
				try {
					f.load(path);
					if (f.isValid()) try {
						// Only files with at least one row are counted and kept, and each kept
						// file is configured with the one shared filter.
						if (f.getCount() > 0) {
							totalCount += f.getCount();
							files.add(f);
							f.configure(filter);
						}
					} catch (Exception error) {
						throw error;
					}
				} catch (Exception error) {
					throw error;
				}
				if (cancelled) break;
			}
			try {
				// The cursor is reset so that step starts at row 0 of the first kept file; the
				// result is false when no rows were found, for example when no paths are stored.
				fileIndex = 0;
				offset = 0;
				processed = 0;
				return totalCount > 0;
			} catch (Exception error) {
				throw error;
			}
		} catch (Exception error) {
			ErrorLogger.log(error);
			return false;
		}
	}

	@Override
	public boolean step() {
		boolean cancelled = ScanOperation.stopped;
		ConfigChecker f = null;
		try {
			// Clearing on every call means getBuffer returns only the page read by the latest
			// step.
			buffer.clear(false);
			if (totalCount < 1) return false;
			if (fileIndex >= files.size()) return false;
			f = files.get(fileIndex);
			// offset grows by 1000 per step, so it can pass a file's count: a 2500-row file is
			// read at offsets 0, 1000 and 2000, and at 3000 the loop moves to the next file with
			// offset back at 0.
			while (offset >= f.getCount()) {
				fileIndex++;
				if (fileIndex >= files.size()) return false;
				f = files.get(fileIndex);
				offset = 0;
				if (cancelled) break;
			}
			properties.clear();
			properties.put(strings[14], f.getPath());
			// Fills the index array with consecutive rows from offset, so offset 2000 asks for
			// rows 2000 to 2999.
			for (int i = 0; i < indexBuffer.length; i++) {
				indexBuffer[i] = i + offset;
				if (cancelled) break;
			}
			f.readRows(buffer, indexBuffer, indexBuffer.length, true, true);
			// processed grows by the rows actually returned, not by the 1000 requested, and
			// getProgress uses it.
			processed += buffer.size();
			offset += indexBuffer.length;
			return true;
		} catch (Exception error) {
			ErrorLogger.log(error);
			return false;
		}
	}

	@Override
	public double getProgress() {
		// For example, 2500 rows read out of 10000 gives 25.0; a zero total returns 0 instead of
		// dividing by zero.
		if (totalCount > 0) return 100d * processed / totalCount; else return 0;
	}

	@Override
	public DataSet2 getBuffer() {
		return buffer;
	}

	public void onChanged(Object sender) {

	}

	@Override
	public void saveSettings() {
		try {
			// Without a built panel there are no controls to read, so nothing is saved.
			if (panel == null) return;
			update(false);
		} catch (Exception error) {
			ErrorLogger.log(error);
		}
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public JComponent createPanel() throws Exception {
		try {
			// The panel is built on the first call and returned as it is on later calls.
			if (panel == null) {
				panel = new BoxPanel(Orientation.Vertical, 0, null);
				fromField = new JTextField("");
				fromField.addActionListener(this);
				fromType = new JComboBox<String>();
				fromType.addItem(ValueType.Int.Description);
				fromType.addItem(ValueType.Short.Description);
				fromType.setSelectedIndex(0);
				fromType.addItemListener(this);
				// The from checkbox starts checked and locked, while the to checkbox starts
				// unchecked and can be changed.
				fromCheck = new JCheckBox(strings[5]);
				fromCheck.setSelected(true);
				fromCheck.setEnabled(false);
				fromCheck.addActionListener(this);

				toField = new JTextField("");
				toField.addActionListener(this);
				toType = new JComboBox<String>();
				toType.addItem(ValueType.Int.Description);
				toType.addItem(ValueType.Short.Description);
				toType.setSelectedIndex(0);
				toType.addItemListener(this);
				toCheck = new JCheckBox(strings[5]);
				toCheck.setSelected(false);
				toCheck.setEnabled(true);
				toCheck.addActionListener(this);

				int rowIndex = 0;
				// A header row, then one row each for from and to, each with a label, a checkbox,
				// a text field and a type combo.
				GridBuilder b = panel.addGrid(0, strings[4], 0);
				b.addRow(rowIndex++, new JLabel(""), new JLabel(strings[8]), new JLabel(strings[2]),
						new JLabel(strings[7]));
				b.addRow(rowIndex++, new JLabel(strings[6]), fromCheck, fromField, fromType);
				b.addRow(rowIndex++, new JLabel(strings[3]), toCheck, toField, toType);
				FontScaler.scaleFonts(panel, -2, null, true);
				int birderSize = 10;
				panel.setSpacing(birderSize);
			}
			return panel;
		} catch (Exception error) {
			ErrorLogger.log(error);
			throw error;
		}
	}

	/**
	 * Every control event calls this with true and saveSettings calls it with false; here the body
	 * is empty.
	 */
	protected void update(boolean setPreferencesValues) {
	}

	@Override
	public void itemStateChanged(ItemEvent event) {
		try {
			update(true);
		} catch (Exception error) {
			ErrorLogger.log(error);
		}
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		try {
			update(true);
		} catch (Exception error) {
			ErrorLogger.log(error);
		}
	}

	protected JTextField fromField;

	protected JComboBox<String> fromType;

	protected JCheckBox fromCheck;

	protected JTextField toField;

	protected JComboBox<String> toType;

	protected JCheckBox toCheck;

	protected BoxPanel panel;

	protected ArrayList<String> paths;
	protected ArrayList<ConfigChecker> files = new ArrayList<ConfigChecker>();
	protected long totalCount = 0;
	protected ColumnSchema filter = new ColumnSchema();

	protected int offset = 0;
	protected int fileIndex = 0;
	protected long processed = 0;
	protected int[] indexBuffer = new int[1000];
	protected DataSet2 buffer = new DataSet2();
	protected int lowerBound = -999999;
	protected int upperBound = -999999;

	/**
	 * Stores the dataset that hasData and getDataSet expose on port 0; a failure clears valid and
	 * keeps the message.
	 */
	protected void process(DataSet2 newSource) throws Exception {
		try {
			source = newSource;

		} catch (Exception error) {
			ErrorLogger.log(error);
			valid = false;
			errorMessage = error.getMessage();
		}
	}

	public int getKind() {
		return 1;
	}

	protected DataSet2 source = null;

	/**
	 * True only for port 0, and only after process has set a non-null source.
	 */
	public boolean hasData(int portIndex) throws Exception {
		try {
			if (portIndex == 0) return source != null; else return false;
		} catch (Exception error) {
			throw error;
		}
	}

	protected float[] weights = null;

	public String getLabel(int portIndex) throws Exception {
		try {
			if (portIndex == 0) return strings[10]; else return strings[9];
		} catch (Exception error) {
			throw error;
		}
	}

	@Override
	public DataSet2 getDataSet(int portIndex) throws Exception {
		try {
			if (portIndex == 0) return source; else return null;
		} catch (Exception error) {
			throw error;
		}
	}

	public boolean enabled = true;

	private static final String[] strings;
	// Decodes the string table with a repeating five-value XOR key.
	static {
			String[] x = new String[16];
			x[0] = "";
			x[1] = "";
			x[2] = "";
			x[3] = "";
			x[4] = "";
			x[5] = "";
			x[6] = "";
			x[7] = "";
			x[8] = "";
			x[9] = "";
			x[10] = "";
			x[11] = "";
			x[12] = "";
			x[13] = "";
			x[14] = "";
			x[15] = "";
			String[] y = x;
			for (int index = 0; index < 16; index++) {
					char[] chars = y[index].toCharArray();
					for (int pos = 0; pos < chars.length; pos++) {
							int key;
							switch (pos % 5) {
									case 0: key = 105; break;
									case 1: key = 93; break;
									case 2: key = 25; break;
									case 3: key = 88; break;
									default: key = 23; break;
							}
							chars[pos] ^= key;
					}
					// Each decoded entry is interned, so equal entries share one instance.
					y[index] = new String(chars).intern();
			}
			strings = y;
	}

}
