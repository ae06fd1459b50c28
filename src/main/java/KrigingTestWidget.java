/*
 * A Swing split pane lets the user pick a project and three of its series from the app's data
 * store, fit one of three kriging models to the samples, and show the result on a map panel. The
 * left control panel drives everything through actionPerformed and onChange. Each model button
 * clears all models, reloads samples, builds one model and calls redrawChart. loadSamples fills
 * the shared xValues, yValues and zValues arrays that the run methods read. UI text comes from the
 * static strings table, which class initialization fills before any instance field initializer
 * reads it.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class KrigingTestWidget extends JSplitPane implements ActionListener, Labeled, ChangeHandler,
		ItemListener, Titled {
	protected SelectableComboBox projectSelector = new SelectableComboBox();
	protected JButton refreshButton;
	protected SelectableComboBox xSelector = new SelectableComboBox();
	protected SelectableComboBox ySelector = new SelectableComboBox();
	protected SelectableComboBox zSelector = new SelectableComboBox();
	protected JTextField nuggetField = new JTextField("");
	protected JTextField rangeField = new JTextField(strings[21]);
	protected JTextField sillField = new JTextField(strings[22]);
	protected JTextField stepField = new JTextField(strings[23]);
	protected MapPanel mapPanel = new MapPanel(true);
	protected JButton sphericalButton;
	protected JButton linearButton;
	protected JButton exponentialButton;
	/**
	 * Collect the x and y sample values through include in loadSamples, and are reset at the start
	 * of each load.
	 */
	protected ChangeEvent2 xSeries = new ChangeEvent2();
	protected ChangeEvent2 ySeries = new ChangeEvent2();
	/**
	 * Parallel arrays with one entry per valid row. Null means no samples were loaded, and each
	 * run method stops on that.
	 */
	protected double xValues[] = null, yValues[] = null, zValues[] = null;
	/**
	 * At most one of these three is non-null after a run, because resetModels clears all of them
	 * before one is built. redrawChart draws whichever are set.
	 */
	protected SphericalModel sphericalModel = null;
	protected LinearModel linearModel = null;
	protected ExponentialModel exponentialModel = null;

	@Override
	public String getLabel2() {
		return strings[0];
	}

	@Override
	public String getDescription2() {
		return strings[18];
	}

	@Override
	public String getHint() {
		// Same text as getDescription2.
		return strings[18];
	}

	@Override
	public boolean isActive() {
		return true;
	}

	/**
	 * Components are placed before registration and loading, so loadProjects fills selectors that
	 * already exist. Any failure is logged and leaves a partly built widget.
	 */
	public KrigingTestWidget() {
		super(JSplitPane.HORIZONTAL_SPLIT);
		try {
			setRightComponent(mapPanel);
			setLeftComponent(buildControlPanel());
			EventBus.getInstance().register(this);
			loadProjects();

		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/**
	 * Builds a project box with a refresh button, a data grid for the three series and the step,
	 * and one tab per model. It registers this widget on all four selectors, and the model buttons
	 * report to actionPerformed. It returns null if construction throws.
	 */
	public JComponent buildControlPanel() {
		try {
			BoxPanel frame = new BoxPanel(Orientation.Vertical, 0, null);
			int row;
			// Project Selector
			BoxPanel projectFrame = frame.addBox(0, strings[14], 0);
			projectFrame.addComponent(projectSelector, 0);

			// Project changes reach onChange, which reloads the series lists.
			projectSelector.getListeners().addListener(this);

			refreshButton = projectFrame.addButton(strings[9], this, 0);

			// Data Panel
			GridBuilder dataPanel = frame.addGrid(0, strings[13], 0);
			row = 0;
			dataPanel.addRow(row++, new JLabel(strings[8]), xSelector);
			dataPanel.addRow(row++, new JLabel(strings[17]), ySelector);
			dataPanel.addRow(row++, new JLabel(strings[6]), zSelector);
			dataPanel.addRow(row++, new JLabel(strings[10]), stepField);

			// These changes also reach onChange, which ignores them. The selections are only read
			// when a model runs.
			xSelector.getListeners().addListener(this);
			ySelector.getListeners().addListener(this);
			zSelector.getListeners().addListener(this);

			// Default selections
			xSelector.setValue("");
			ySelector.setValue("");
			zSelector.setValue(strings[15]);

			// Model tabs
			JTabbedPane tabs = new JTabbedPane();

			// Spherical Tab
			sphericalButton = new JButton(strings[1]);
			sphericalButton.addActionListener(this);

			GridBuilder sphericalFrame = new GridBuilder(0, null);
			row = 0;
			sphericalFrame.addRow(row++, new JLabel(strings[11]), nuggetField);
			sphericalFrame.addRow(row++, new JLabel(strings[12]), rangeField);
			sphericalFrame.addRow(row++, new JLabel(strings[16]), sillField);
			sphericalFrame.addRow(row++, new JLabel(" "), sphericalButton);

			tabs.addTab(strings[4], sphericalFrame);

			// Linear Tab
			BoxPanel linearFrame = frame.addBox(0, null, 0);
			linearButton = linearFrame.addButton(strings[2], this, 0);
			linearFrame.addFiller(10);

			tabs.addTab(strings[3], linearFrame);

			// Exponential Tab
			BoxPanel exponentialFrame = frame.addBox(0, null, 0);
			exponentialButton = exponentialFrame.addButton(strings[5], this, 0);
			exponentialFrame.addFiller(10);

			tabs.addTab(strings[7], exponentialFrame);

			frame.addComponent(tabs, 0);

			frame.addFiller(10);

			return frame;
		} catch (Exception e) {
			ErrorLog.log(e);
			return null;
		}
	}

	/**
	 * Reloads the project list and then the series of the selected project. Both the constructor
	 * and the refresh button use this.
	 */
	protected void loadProjects() {
		try {
			ArrayList<String> projects = AppContext.getInstance().getDataStore().listNames();
			projectSelector.setItems(projects);
			refreshSeries();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	protected void refreshSeries() {
		try {
			DataStore gdatabase = AppContext.getInstance().getDataStore();

			// With no projects there is nothing to list, so all three series selectors are emptied
			// and no children are queried.
			if (gdatabase.listNames().size() < 1) {
				xSelector.setItems(new ArrayList<String>());
				ySelector.setItems(new ArrayList<String>());
				zSelector.setItems(new ArrayList<String>());
				return;
			}

			// All three selectors get the same list, so x, y and z may name the same series.
			ArrayList<String> currentSeries = gdatabase.listChildren(projectSelector.readSelection());
			xSelector.setItems(currentSeries);
			ySelector.setItems(currentSeries);
			zSelector.setItems(currentSeries);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/**
	 * Rebuilds the map from scratch; clearing first keeps an earlier model's layer off the screen.
	 * Each non-null model adds a layer and sets the title, so if more than one were set, the last
	 * one's title would win. The inner catches rethrow to the outer one, which logs.
	 */
	protected void redrawChart() {
		try {
			MapLayers scene = mapPanel.getLayers();
			try {
				scene.clearLayers();
				if (sphericalModel != null) {
					mapPanel.setTitle(strings[4]);
					scene.addLayer(sphericalModel, -9999);
				}
			} catch (final Exception e) {
				throw e;
			}

			try {
				if (linearModel != null) {
					mapPanel.setTitle(strings[20]);
					scene.addLayer(linearModel, -9999);
				}
			} catch (final Exception e) {
				throw e;
			}

			try {
				if (exponentialModel != null) {
					mapPanel.setTitle(strings[7]);
					scene.addLayer(exponentialModel, -9999);
				}
			} catch (final Exception e) {
				throw e;
			}

			scene.getOptions().setType(LayerType2.Basemap);

			scene.refresh();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/**
	 * Queries the selected project with text formatted from its name, keeps rows whose x, y and z
	 * text all parse as doubles, and copies those rows into the three arrays. Two passes let the
	 * arrays be sized exactly to the valid count. For example, if x reads "3", "abc", "7" and y
	 * and z are numeric, rows 0 and 2 give arrays of length 2.
	 */
	protected void loadSamples() {
		// The abort flag is read once here. If it is nonzero, each loop stops after its first row.
		int bPainting = DataTabs.abortFlag;
		try {
			xSeries.reset();
			ySeries.reset();
			// Cleared first so that no valid rows, or a failure before the arrays are made, leaves
			// xValues null for the caller's check.
			xValues = null;
			yValues = null;
			zValues = null;

			AppContext gmachine = AppContext.getInstance();
			String projectname = projectSelector.readSelection();
			String xSeriesName = xSelector.readSelection();
			String ySeriesName = ySelector.readSelection();
			String zSeriesName = zSelector.readSelection();

			String sql = String.format(strings[19], projectname);

			DataTable dataFrame = gmachine.getDataStore().queryTable(projectname, sql, Options2.DEFAULT);

			ArrayList<Integer> validIndices = new ArrayList<Integer>();

			int xColIndex = dataFrame.getColumnIndex(xSeriesName);
			int yColIndex = dataFrame.getColumnIndex(ySeriesName);
			int zColIndex = dataFrame.getColumnIndex(zSeriesName);
			for (int i = 0; i < dataFrame.getRowCount(); i++) {
				String xVal = dataFrame.getText(i, xColIndex);
				String yVal = dataFrame.getText(i, yColIndex);
				String zVal = dataFrame.getText(i, zColIndex);

				// This length test is overwritten by the parse result below. Because parsing empty
				// text throws, a row counts as valid exactly when all three values parse.
				boolean isValid = xVal.length() > 0 && yVal.length() > 0 && zVal.length() > 0;
				try {
					Double.parseDouble(xVal);
					Double.parseDouble(yVal);
					Double.parseDouble(zVal);

					isValid = true;
				} catch (Exception e) {
					isValid = false;
				} // Not a valid sample.

				try {
					if (isValid) {
						validIndices.add(new Integer(i));
					}
				} catch (final Exception e) {
					throw e;
				}
				if (bPainting != 0) {
					break;
				}
			}

			// No valid rows: the method returns with the arrays still null.
			if (validIndices.size() < 1) {
				return;
			}

			// Set x, y and z values
			xValues = new double[validIndices.size()];
			yValues = new double[validIndices.size()];
			zValues = new double[validIndices.size()];
			int iValue = 0;
			int validRow;
			for (Iterator<Integer> iterator = validIndices.iterator(); iterator
					.hasNext();) {
				validRow = iterator.next();

				// Values are read again as doubles from the same cells that passed the parse
				// check.
				xValues[iValue] = dataFrame.getDouble(validRow, xColIndex);
				yValues[iValue] = dataFrame.getDouble(validRow, yColIndex);
				zValues[iValue] = dataFrame.getDouble(validRow, zColIndex);

				xSeries.include(xValues[iValue]);
				ySeries.include(yValues[iValue]);
				iValue++;

				if (bPainting != 0) {
					break;
				}
			}

			xSeries.setSpacing(10D);
			ySeries.setSpacing(10D);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/**
	 * All three run methods follow the same order: clear the models, load samples, stop if there
	 * are none, build one model, compute, redraw. Each reads the step from stepField with the same
	 * call, and compute gets 2000 as its first argument, equal to the last number in that call.
	 */
	protected void runExponentialKriging() {
		try {
			// Clear data
			resetModels();

			loadSamples();
			if (xValues == null)
				return;

			exponentialModel = new ExponentialModel();
			exponentialModel.autoScale = true;

			exponentialModel.setSamples(xValues, yValues, zValues);

			double eStep = SwingUtils.parseDoubleFieldClamped(stepField, 100D, 20D, 2000D);
			exponentialModel.compute(2000D, eStep, true);

			redrawChart();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	protected void runLinearKriging() {
		try {
			// Clear data
			resetModels();

			loadSamples();
			if (xValues == null)
				return;

			linearModel = new LinearModel();
			linearModel.setSamples(xValues, yValues, zValues);

			double eStep = SwingUtils.parseDoubleFieldClamped(stepField, 100D, 20D, 2000D);
			linearModel.compute(2000D, eStep);

			redrawChart();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/**
	 * Unlike the other two, this method also reads nugget, range and sill from their fields and
	 * passes them to setParameters before compute. The step is read before the sample check, which
	 * has no effect when there are no samples.
	 */
	protected void runSphericalKriging() {
		try {
			// Clear data
			resetModels();
			loadSamples();
			double eStep = SwingUtils.parseDoubleFieldClamped(stepField, 100D, 20D, 2000D);
			if (xValues == null)
				return;

			sphericalModel = new SphericalModel();
			sphericalModel.setSamples(xValues, yValues, zValues);

			double nugget = SwingUtils.parseDoubleFieldClamped(nuggetField, 0D, 0D, 100D);
			double range = SwingUtils.parseDoubleFieldClamped(rangeField, 10D, 1D, 100D);
			double sill = SwingUtils.parseDoubleFieldClamped(sillField, 100D, 1D, 50000D);
			sphericalModel.setParameters(nugget, range, sill);

			sphericalModel.compute(2000D, eStep);

			redrawChart();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/**
	 * Clearing all three makes redrawChart show only the model built by the current run.
	 */
	protected void resetModels() {
		sphericalModel = null;
		linearModel = null;
		exponentialModel = null;
	}

	/**
	 * Needed for the event bus registration; no event is handled.
	 */
	public void onEvent(EventType gEvent, Object source, Object param) {
	}

	/**
	 * Only project changes act here. A new project reloads the three series lists.
	 */
	public void onChange(Object source, Object param) {
		try {
			if (source == projectSelector) {
				refreshSeries();
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	@Override
	public void itemStateChanged(ItemEvent arg0) {
	}

	/**
	 * Dispatches by comparing the source with the stored buttons. A source that matches none of
	 * them does nothing.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource() == refreshButton) {
				loadProjects();
			} else if (e.getSource() == linearButton) {
				runLinearKriging();
			} else if (e.getSource() == exponentialButton) {
				runExponentialKriging();
			} else if (e.getSource() == sphericalButton) {
				runSphericalKriging();
			}
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}

	}

	/**
	 * Text table for labels, titles, default field values and the sample query, indexed 0 to 23.
	 */
	private static final String[] strings;
	static {
		// Fills the 24 entries in index order. j starts at -1, so the default case stores entry 0.
		// Each case j stores entry j+1 and advances, until case 22 stores entry 23 and breaks out
		// of the switch. The break after the switch then leaves the loop.
		String[] b = new String[24];
		int i = 0, j = -1;
		String s = "";
		while (true) {
			// Each stored string is XOR-decoded with a repeating 5-value key
			char[] chars = s.toCharArray();
			for (int k = 0; k < chars.length; k++) {
				int key;
				// The key position cycles with k % 5.
				switch (k % 5) {
				case 0:
					key = 71;
					break;
				case 1:
					key = 1;
					break;
				case 2:
					key = 74;
					break;
				case 3:
					key = 67;
					break;
				default:
					key = 94;
					break;
				}
				chars[k] = (char) (chars[k] ^ key);
			}
			// intern returns the pooled instance for equal text.
			String decoded = new String(chars).intern();
			switch (j) {
			default:
				b[i] = decoded;
				i = 1;
				s = "";
				j = 0;
				continue;
			case 0:
				b[i] = decoded;
				i = 2;
				s = "";
				j = 1;
				continue;
			case 1:
				b[i] = decoded;
				i = 3;
				s = "";
				j = 2;
				continue;
			case 2:
				b[i] = decoded;
				i = 4;
				s = "";
				j = 3;
				continue;
			case 3:
				b[i] = decoded;
				i = 5;
				s = "";
				j = 4;
				continue;
			case 4:
				b[i] = decoded;
				i = 6;
				s = "";
				j = 5;
				continue;
			case 5:
				b[i] = decoded;
				i = 7;
				s = "";
				j = 6;
				continue;
			case 6:
				b[i] = decoded;
				i = 8;
				s = "";
				j = 7;
				continue;
			case 7:
				b[i] = decoded;
				i = 9;
				s = "";
				j = 8;
				continue;
			case 8:
				b[i] = decoded;
				i = 10;
				s = "";
				j = 9;
				continue;
			case 9:
				b[i] = decoded;
				i = 11;
				s = "";
				j = 10;
				continue;
			case 10:
				b[i] = decoded;
				i = 12;
				s = "";
				j = 11;
				continue;
			case 11:
				b[i] = decoded;
				i = 13;
				s = "";
				j = 12;
				continue;
			case 12:
				b[i] = decoded;
				i = 14;
				s = "";
				j = 13;
				continue;
			case 13:
				b[i] = decoded;
				i = 15;
				s = "";
				j = 14;
				continue;
			case 14:
				b[i] = decoded;
				i = 16;
				s = "";
				j = 15;
				continue;
			case 15:
				b[i] = decoded;
				i = 17;
				s = "";
				j = 16;
				continue;
			case 16:
				b[i] = decoded;
				i = 18;
				s = "";
				j = 17;
				continue;
			case 17:
				b[i] = decoded;
				i = 19;
				s = "";
				j = 18;
				continue;
			case 18:
				b[i] = decoded;
				i = 20;
				s = "";
				j = 19;
				continue;
			case 19:
				b[i] = decoded;
				i = 21;
				s = "";
				j = 20;
				continue;
			case 20:
				b[i] = decoded;
				i = 22;
				s = "";
				j = 21;
				continue;
			case 21:
				b[i] = decoded;
				i = 23;
				s = "";
				j = 22;
				continue;
			case 22:
				b[i] = decoded;
				break;
			}
			break;
		}
		strings = b;
	}
}
