import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// Processing steps: each is chosen from a flow panel's step button (PluginMenuButton, the registry's steps),
// shows its settings panel, and runs on a data set made here; the step settings share one blank key (hidden strings),
// so the value written last stands for all of them.
public class StepsTest {
	static File folder;

	@BeforeAll
	static void project() throws Exception {
		folder = Files.createTempDirectory("steps").toFile();
		AppContext2.getInstance().setWorkingFolder(folder.getPath());
		AppContext2.getInstance().setDatabaseUrl("jdbc:h2:" + new File(folder, "p").getAbsolutePath() + ";CASE_INSENSITIVE_IDENTIFIERS=TRUE");
		AppContext.getInstance().getDataStore().close();
	}

	static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	// a flow panel of the mode in a window, as its hosts show it
	static FlowPanel flow(ExecutionMode mode) throws Exception {
		FlowPanel[] panel = new FlowPanel[1];
		onEdt(() -> {
			panel[0] = new FlowPanel("", mode);
			JFrame frame = new JFrame();
			frame.add(panel[0]);
			frame.setSize(500, 600);
			frame.setVisible(true);
		});
		return panel[0];
	}

	// presses the step button and clicks the menu item of the step's class; the new step is the flow's last
	@SuppressWarnings("unchecked")
	static <T extends AbstractParameter> T choose(FlowPanel panel, Class<T> type) throws Exception {
		int count = panel.getDataSource().getStages().size();
		DialogsTest.onEdt(() -> {
			panel.addButton.dispatchEvent(new MouseEvent(panel.addButton, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false));
			for (MenuElement group : panel.addButton.popupMenu.getSubElements()) {
				for (Component item : ((JMenu) group).getMenuComponents()) {
					if (((NamedMenuItem) item).entry.getClass() == type) ((NamedMenuItem) item).doClick();
				}
			}
			panel.addButton.popupMenu.setVisible(false);
		});
		List<AbstractParameter> stages = panel.getDataSource().getStages();
		assertEquals(count + 1, stages.size());
		T step = (T) stages.get(stages.size() - 1);
		assertEquals(type, step.getClass());
		assertEquals(step.isEnabled() ? 1 : 0, panel.settingsArea.getComponentCount());
		return step;
	}

	static List<Component> all(Container c, Class<?> type, List<Component> found) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) found.add(child);
			if (child instanceof Container) all((Container) child, type, found);
		}
		return found;
	}

	// types into the n-th text field of the shown settings panel and presses Enter
	static void type(FlowPanel panel, int n, String text) throws Exception {
		onEdt(() -> {
			JTextField field = (JTextField) all(panel.settingsArea, JTextField.class, new ArrayList<>()).get(n);
			field.setText(text);
			field.postActionEvent();
		});
	}

	static void set(JTextField field, String text) throws Exception {
		onEdt(() -> {
			field.setText(text);
			field.postActionEvent();
		});
	}

	// types the value into the slider's field
	static void slide(SliderControl control, double value) throws Exception {
		set(control.field, Double.toString(value));
	}

	static void select(FlowPanel panel, int n, int index) throws Exception {
		onEdt(() -> ((JComboBox<?>) all(panel.settingsArea, JComboBox.class, new ArrayList<>()).get(n)).setSelectedIndex(index));
	}

	// the run button: each step's settings taken, the flow run on the panel's data set
	static DataSet2 run(FlowPanel panel, DataSet2 data) throws Exception {
		panel.setInput(data);
		onEdt(() -> panel.runButton.doClick());
		return panel.getOutput();
	}

	// rows of samples: row r holds samples[k] * (r + 1), every 4 ms
	static DataSet2 traces(int rows, float... samples) {
		DataSet2 data = new DataSet2();
		for (int r = 0; r < rows; r++) {
			float[] v = new float[samples.length];
			for (int k = 0; k < v.length; k++) v[k] = samples[k] * (r + 1);
			DataRow row = data.addRow();
			row.getSpectrum().setValues(v, v.length);
			row.getSpectrum().setStep(4);
		}
		return data;
	}

	static float[] samples(DataSet2 data, int row) {
		float[] v = new float[data.getRow(row).getSpectrum().size()];
		data.getRow(row).getSpectrum().copyTo(v);
		return v;
	}

	static float[] constant(int n, float value) {
		float[] v = new float[n];
		java.util.Arrays.fill(v, value);
		return v;
	}

	static Exception lastError() {
		List<Exception> errors = ErrorLogger.getInstance().getErrors();
		return errors.isEmpty() ? null : errors.get(errors.size() - 1);
	}

	@Test
	public void alignmentAveragesEachSpectrumWithItsNeighbours() throws Exception {
		FlowPanel panel = flow(ExecutionMode.Interactive);
		AlignmentPlugin step = choose(panel, AlignmentPlugin.class);
		type(panel, 0, "5000"); // window beyond its 10..1000: clamped, then overwritten under the one key
		DataSet2 out = run(panel, traces(5, constant(20, 1)));
		assertTrue(step.valid);
		// one group (no group field); rows 0..4 held 1..5: two- and three-row means
		assertEquals(1.5f, samples(out, 0)[3], 1e-5);
		assertEquals(2.0f, samples(out, 1)[3], 1e-5);
		assertEquals(4.5f, samples(out, 4)[3], 1e-5);
		DataSet2 few = run(panel, traces(4, constant(20, 1)));
		assertEquals(2.0f, samples(few, 1)[3], 1e-5); // fewer than five rows: left alone
	}

	@Test
	public void alignmentLeavesNoSamplesOfALongerRowInTheShorterOnes() throws Exception {
		FlowPanel panel = flow(ExecutionMode.Interactive);
		choose(panel, AlignmentPlugin.class);
		type(panel, 0, "5000");
		DataSet2 data = traces(5, constant(20, 1));
		data.getRow(0).getSpectrum().setValues(constant(40, 1), 40); // the first row twice as long
		DataSet2 out = run(panel, data);
		// past the second row's 20 samples only the first row has values: its own 1 and the second row's 0
		assertEquals(0.5f, samples(out, 0)[30], 1e-5);
	}

	@Test
	public void alignmentLeavesAnInvalidRowOfALaterRunAlone() throws Exception {
		Prefs.putInt("", 3); // the shared blank key at the size list's default, for the panel's list
		FlowPanel panel = flow(ExecutionMode.Interactive);
		choose(panel, AlignmentPlugin.class);
		type(panel, 0, "5000");
		run(panel, traces(5, constant(20, 1)));
		DataSet2 data = traces(5, constant(20, 1));
		data.getRow(2).getSpectrum().setValues(constant(20, 10), 20);
		data.getRow(2).invalid = true;
		// the step's view nodes are reused: the invalid row's node still holds the first run's transform
		assertEquals(10.0f, samples(run(panel, data), 2)[3], 1e-5);
	}

	@Test
	public void angleAttachesTheAzimuthSector() throws Exception {
		FlowPanel panel = flow(ExecutionMode.Interactive);
		choose(panel, AnglePanel.class);
		type(panel, 1, "90");
		DataSet2 out = run(panel, traces(2, 1, 2));
		assertTrue(out.computer.test(100) && !out.computer.test(200));
		type(panel, 1, "500"); // beyond 180: clamped
		out = run(panel, traces(2, 1, 2));
		assertEquals(Math.PI, out.computer.sweep, 1e-9);
		assertTrue(out.computer.test(200));
	}

	@Test
	public void delayShiftsAndClipsTheSamples() throws Exception {
		FlowPanel panel = flow(ExecutionMode.Interactive);
		DelayPanel step = choose(panel, DelayPanel.class);
		type(panel, 1, "8"); // level 8 is also the delay (one key): two samples of 4 ms
		DataSet2 out = run(panel, traces(2, 1, 2, 3, 4, 5, 6));
		assertArrayEquals(new float[] { 0, 0, 1, 2, 3, 4 }, samples(out, 0), 1e-6f);
		assertArrayEquals(new float[] { 0, 0, 2, 4, 6, 8 }, samples(out, 1), 1e-6f);
		type(panel, 1, "-50"); // below 0: clamped to 0, a delay the step refuses
		run(panel, traces(2, 1, 2));
		assertFalse(step.valid);
	}

	@Test
	public void gammaRaisesTheSamplesKeepingTheirSign() throws Exception {
		FlowPanel panel = flow(ExecutionMode.Interactive);
		choose(panel, GammaControl.class);
		type(panel, 0, "2");
		DataSet2 out = run(panel, traces(2, 3, -2, 0.5f));
		assertArrayEquals(new float[] { 9, -4, 0.25f }, samples(out, 0), 1e-5f);
		assertArrayEquals(new float[] { 36, -16, 1 }, samples(out, 1), 1e-4f);
	}

	@Test
	public void calibrationMarksTheRowsWithEnergyBeforeTheLimit() throws Exception {
		FlowPanel panel = flow(ExecutionMode.Interactive);
		CalibrationPanel step = choose(panel, CalibrationPanel.class);
		set(step.secondField, "40"); // written last: the limit of 10 samples for every setting
		float[] late = new float[20];
		java.util.Arrays.fill(late, 10, 20, 1);
		DataSet2 data = traces(1, late);
		data.getRow(0).getSpectrum().setValues(constant(20, 1), 20);
		data.addRow().getSpectrum().setValues(late, 20);
		data.getRow(1).getSpectrum().setStep(4);
		DataSet2 out = run(panel, data);
		int field = out.getSchema().indexOf("", "");
		// the score (share before the limit) is kept as a flag in the same blank field
		assertEquals(1.0, out.getRow(0).values().getDouble(field));
		assertEquals(0.0, out.getRow(1).values().getDouble(field));
		set(step.secondField, "1"); // below 10: clamped, the limit still past the first samples
		out = run(panel, data);
		assertEquals(1.0, out.getRow(0).values().getDouble(field));
	}

	@Test
	public void couplingChartMakesATraceOfPulsesPerRow() throws Exception {
		FlowPanel panel = flow(ExecutionMode.Interactive);
		CouplingChart step = choose(panel, CouplingChart.class);
		set(step.rangeMaxField, "9000"); // beyond 5000: clamped; every setting reads it (one key)
		DataSet2 data = traces(2, 1, 2);
		int field = data.getSchema().addColumn("", "", ValueType.Double);
		data.getRow(0).values().setDouble(field, 0);
		data.getRow(1).values().setDouble(field, 0);
		DataSet2 out = run(panel, data);
		assertEquals(1250, out.getRow(0).getSpectrum().size());
		assertEquals(4.0f, out.getRow(0).getSpectrum().getStep());
		assertArrayEquals(samples(out, 0), samples(out, 1), 1e-6f); // same positions, same trace
	}

	@Test
	public void seriesViewGivesEachRowTheMeanOfTheRowsSoFar() throws Exception {
		FlowPanel panel = flow(ExecutionMode.Interactive);
		choose(panel, DataSeriesView.class); // no settings panel
		DataSet2 out = run(panel, traces(3, 2, 4));
		assertArrayEquals(new float[] { 2, 4 }, samples(out, 0), 1e-6f);
		assertArrayEquals(new float[] { 3, 6 }, samples(out, 1), 1e-6f);
		assertArrayEquals(new float[] { 4, 8 }, samples(out, 2), 1e-6f);
	}

	@Test
	public void displayOptionsShowTheSetInTheViewerWhenItIsOnScreen() throws Exception {
		FlowPanel panel = flow(ExecutionMode.Interactive);
		DisplayOptionsPanel step = choose(panel, DisplayOptionsPanel.class);
		DataSet2 data = traces(2, 1, 2);
		DataSet2 out = run(panel, data);
		assertSame(out, step.currentSelection);
		assertNull(AppContext.getInstance().dataSetViewer); // no viewer on screen: nothing shown
		onEdt(() -> {
			JFrame frame = new JFrame();
			frame.add(AppContext.getInstance().getDataSetViewer());
			frame.setSize(200, 200);
			frame.setVisible(true);
			step.outlineCheck.doClick();
		});
		out = run(panel, data);
		DataSetViewer viewer = AppContext.getInstance().getDataSetViewer();
		assertSame(out, viewer.getDataSet());
		assertFalse(viewer.hatch || viewer.grid || viewer.smooth || viewer.outline); // the outline box, written last, for all
	}

	@Test
	public void envelopeWithAllCornersAtOneFrequencyLeavesNothing() throws Exception {
		FlowPanel panel = flow(ExecutionMode.Interactive);
		EnvelopePanel step = choose(panel, EnvelopePanel.class);
		set(step.countField, "5"); // below 11: clamped; all four corners of the band read it (one key)
		DataSet2 out = run(panel, traces(2, 1, 2, 3, 4, 5, 6));
		assertArrayEquals(new float[6], samples(out, 1), 1e-9f);
	}

	@Test
	public void fitMakesAResponseCurvePerRow() throws Exception {
		FlowPanel panel = flow(ExecutionMode.Interactive);
		FitSettingsPanel step = choose(panel, FitSettingsPanel.class);
		set(step.thresholdField, "100"); // below 1000: clamped
		DataSet2 out = run(panel, traces(2, 1, 2));
		assertEquals(400, out.getRow(1).getSpectrum().size());
		assertEquals(4.0f, out.getRow(1).getSpectrum().getStep());
		assertTrue(step.valid);
	}

	@Test
	public void floatFieldSmoothsOverTheWindow() throws Exception {
		FlowPanel panel = flow(ExecutionMode.Interactive);
		FloatFieldEditor step = choose(panel, FloatFieldEditor.class);
		set(step.field, "3"); // below 10: clamped to a window of 10 samples (5 each side)
		DataSet2 out = run(panel, traces(1, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10));
		assertEquals(2.5f, samples(out, 0)[0], 1e-5);
		assertEquals(5f, samples(out, 0)[5], 1e-5);
		set(step.field, "11"); // an odd window: 5 each side too
		out = run(panel, traces(1, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10));
		assertEquals(2.5f, samples(out, 0)[0], 1e-5);
	}

	@Test
	public void gainControlScalesEachSampleByItsLevel() throws Exception {
		FlowPanel panel = flow(ExecutionMode.Interactive);
		ParameterPanel2 step = choose(panel, ParameterPanel2.class);
		slide(step.rangeSlider, 100); // range and gain are read as numbers, but the key holds the last box (a flag)
		DataSet2 out = run(panel, traces(1, constant(8, 5)));
		assertArrayEquals(constant(8, 0.02f), samples(out, 0), 1e-6f);
		onEdt(() -> step.secondCheckBox.doClick()); // flag set: the sign flips
		out = run(panel, traces(1, constant(8, 5)));
		assertArrayEquals(constant(8, -0.02f), samples(out, 0), 1e-6f);
	}

	@Test
	public void bandStopWeightsAndSmoothsTheSpectrum() throws Exception {
		FlowPanel panel = flow(ExecutionMode.Interactive);
		ParameterSettingsPanel step = choose(panel, ParameterSettingsPanel.class);
		slide(step.secondarySlider, 2); // window, centre and width all 2 (one key)
		DataSet2 out = run(panel, traces(1, 1, 1, 1));
		assertArrayEquals(new float[] { 0.6923f, 0.7842f, 0.8302f }, samples(out, 0), 1e-4f);
	}

	@Test
	public void limitCheckRefusesSamplesBeyondTheLimit() throws Exception {
		FlowPanel panel = flow(ExecutionMode.Interactive);
		ParameterStep step = choose(panel, ParameterStep.class);
		slide(step.slider, 300);
		run(panel, traces(2, 100, -140));
		assertTrue(step.valid);
		run(panel, traces(2, 100, -160));
		assertFalse(step.valid);
	}

	@Test
	public void limitCheckUsesTheShownLimitBeforeTheSliderMoves() throws Exception {
		AppContext2.getInstance().settings.remove("prefs.");
		ParameterStep step = new ParameterStep();
		step.process(traces(2, 100, -140));
		assertTrue(step.valid);
	}

	@Test
	public void peaksMarkTheRowsReachingTheLevel() throws Exception {
		FlowPanel panel = flow(ExecutionMode.Interactive);
		PeakSettingsPanel step = choose(panel, PeakSettingsPanel.class);
		slide(step.spinner, 50);
		DataSet2 data = traces(2, 0, 30, 0);
		run(panel, data);
		assertFalse(step.valid); // the blank field the step needs is missing
		data.getSchema().addColumn("", "", ValueType.Double);
		select(panel, 0, 0); // the type is written last: a peak type, the level read from it falls back to 0
		DataSet2 out = run(panel, data);
		assertTrue(out.getRow(0).marked && out.getRow(1).marked);
	}

	@Test
	public void sliderSmoothingAveragesAndAddsTheOffset() throws Exception {
		FlowPanel panel = flow(ExecutionMode.Interactive);
		SliderSettingsPanel step = choose(panel, SliderSettingsPanel.class);
		slide(step.scaleSlider, 12); // window 12 ms (3 samples) and offset 12, one key
		DataSet2 out = run(panel, traces(1, 3, 6, 9));
		assertArrayEquals(new float[] { 16.5f, 18, 19.5f }, samples(out, 0), 1e-5f);
	}

	@Test
	public void sliderSmoothingStartsFromTheStoredSettings() throws Exception {
		FlowPanel panel = flow(ExecutionMode.Interactive);
		MenuRegistry.getInstance(); // the steps the button offers are made first
		Prefs.putDouble("", 300); // stored earlier: window and offset 300 (one key)
		SliderSettingsPanel step = choose(panel, SliderSettingsPanel.class);
		assertEquals(300, Prefs.getDouble("", 0), 1e-9);
		assertEquals(300, step.scaleSlider.getValue(), 1e-9);
	}

	@Test
	public void energyModeGivesTheSquaredSamples() throws Exception {
		FlowPanel panel = flow(ExecutionMode.Interactive);
		SmoothingPanel2 step = choose(panel, SmoothingPanel2.class);
		onEdt(() -> step.windowSpinner.setValue(1)); // window 1, also read as mode 1 (one key): energy
		DataSet2 out = run(panel, traces(1, 1, -2, 3, 0));
		assertArrayEquals(new float[] { 1, 4, 9, 0 }, samples(out, 0), 1e-6f);
		onEdt(() -> ((JSpinner.DefaultEditor) step.windowSpinner.getEditor()).getTextField().setText("50"));
		assertThrows(java.text.ParseException.class, () -> step.windowSpinner.commitEdit()); // beyond 20: refused
		assertEquals(1, step.windowSpinner.getValue());
	}

	@Test
	public void smoothingStepShowsAndKeepsTheStoredSettings() throws Exception {
		FlowPanel panel = flow(ExecutionMode.Interactive);
		MenuRegistry.getInstance(); // the steps the button offers are made first
		Prefs.putInt("", 2); // stored earlier: mode 2 and window 2 (one key)
		SmoothingPanel2 step = choose(panel, SmoothingPanel2.class);
		assertEquals(2, step.modeSelector.getSelectedIndex());
		assertEquals(2, step.windowSpinner.getValue());
		run(panel, traces(1, 1, 2, 3, 4, 5, 6, 7, 8));
		assertEquals(2, Prefs.getInt("", 0));
	}

	@Test
	public void thresholdFlagsRowsWithSamplesOver150() throws Exception {
		FlowPanel panel = flow(ExecutionMode.Interactive);
		ThresholdTool step = choose(panel, ThresholdTool.class);
		set(step.textField, "1"); // below 50: clamped, then overwritten by the box (one key): 150 stands
		DataSet2 out = run(panel, traces(2, 100, -10));
		assertFalse(out.getRow(0).analyzerFlag);
		assertTrue(out.getRow(1).analyzerFlag);
	}

	// a SEG-Y file of the rows (IEEE floats, count samples every 4 ms)
	static String segy(DataSet2 data, int count) throws Exception {
		SeriesWriter writer = new SeriesWriter();
		writer.schema = new ColumnSchema();
		writer.secondPath = File.createTempFile("traces", ".sgy", folder).getPath();
		writer.count = count;
		writer.rate = 4;
		writer.init();
		writer.write(data);
		return writer.secondPath;
	}

	// the project's main table: n rows of the blank column (hidden name) holding row % 3
	static DataTable mainTable(int n) throws Exception {
		AppContext.getInstance().getDataStore().close();
		DataTable table = AppContext.getProject().getTable();
		int column = table.addColumn("", ValueType.Int);
		for (int row = 0; row < n; row++) table.setInt(table.addRow(), column, row % 3);
		return table;
	}

	@Test
	public void gridToolStopsWhereTheBlankColumnsCollapseItsNodeTable() throws Exception {
		FlowPanel panel = flow(ExecutionMode.Processing);
		GridPanelTool step = choose(panel, GridPanelTool.class);
		set(step.nodeCountField, "3");
		set(step.cellSizeField, "0"); // below 1: clamped
		// all node columns share the blank name, so the id column holds the node numbers and node 1000 is not found
		assertEquals(0, run(panel, null).size());
		assertEquals(1, step.cellSize);
		assertTrue(lastError() instanceof ArrayIndexOutOfBoundsException);
	}

	@Test
	public void gridToolBuildsItsTablesAnewOnEachRun() throws Exception {
		FlowPanel panel = flow(ExecutionMode.Processing);
		GridPanelTool step = choose(panel, GridPanelTool.class);
		set(step.nodeCountField, "3");
		run(panel, null);
		run(panel, null);
		assertEquals(3, step.nodeTable.getRowCount());
		assertEquals(step.edgeCount, step.edgeTable.getRowCount());
	}

	@Test
	public void gridToolKeepsANodesCellsInsideItsWindow() throws Exception {
		FlowPanel panel = flow(ExecutionMode.Processing);
		GridPanelTool step = choose(panel, GridPanelTool.class);
		run(panel, null);
		// defaults: 2000 edge cells in 44 columns, a window of 31 columns for 200 cells; the blank columns collapse
		// the node table, so node 1 lies before the origin and its window starts at edge cell 0
		assertEquals(31, step.windowRows);
		int[] cells = step.getCellIndices(1);
		assertEquals(1030, cells[30]);
		assertEquals(1044, cells[31]); // the window's second row starts at the next edge row's first column
	}

	@Test
	public void fringeSimulatorGivesATraceForEverySourceReceiverPair() throws Exception {
		FlowPanel panel = flow(ExecutionMode.Processing);
		FringeSimulator step = choose(panel, FringeSimulator.class);
		set(step.lengthField, "500"); // below 1000: clamped; written last, so every setting is 1000 (one key)
		DataSet2 out = run(panel, null);
		// receivers every 50 m over 0..1000, 20 sources between them, all pairs within reach (1200)
		assertEquals(420, step.getBuffer().size());
		assertEquals(300, out.getRow(0).getSpectrum().size()); // 1200 ms of 4 ms samples
		assertEquals(21 * 210, out.size()); // each batch holds all sources so far
	}

	@Test
	public void fringeSimulatorKeepsTheDefaultCeiling() throws Exception {
		FlowPanel panel = flow(ExecutionMode.Processing);
		FringeSimulator step = choose(panel, FringeSimulator.class);
		set(step.ceilingField, "2000");
		run(panel, null);
		assertEquals("2000", step.ceilingField.getText());
	}

	@Test
	public void scanGivesTheMainTableInBatchesOf1000() throws Exception {
		mainTable(2500);
		FlowPanel panel = flow(ExecutionMode.Processing);
		ScanOperation step = choose(panel, ScanOperation.class);
		assertEquals(2500, run(panel, null).size());
		assertEquals(100.0, step.getProgress(), 1e-9);
		select(panel, 0, 3); // bins: the status says so; the highlight box written after the mode falls back to sequential
		assertEquals(2500, run(panel, null).size());
	}

	@Test
	public void scanInBinsLoadsEveryBinUpToTheLast() throws Exception {
		mainTable(3); // bins 0..2 (all bin columns share the blank name)
		ScanOperation step = new ScanOperation();
		Prefs.putString("", "Bin");
		int[] steps = new int[2];
		for (int grid = 0; grid < 2; grid++) {
			AppContext.getInstance().grid = grid == 0 ? null : AppContext.getInstance().newGrid();
			assertTrue(step.prepare());
			while (step.step()) steps[grid]++;
		}
		assertArrayEquals(new int[] { 3, 9 }, steps);
		mainTable(1); // a single bin
		assertTrue(step.prepare());
	}

	@Test
	public void fileProcessorReadsTheListedTraceFiles() throws Exception {
		String path = segy(traces(3, 1, 2, 3), 3);
		FlowPanel panel = flow(ExecutionMode.Processing);
		FileProcessor step = choose(panel, FileProcessor.class);
		onEdt(() -> step.listView.setItems(new ArrayList<>(List.of(path, path)), false));
		DataSet2 out = run(panel, null);
		assertEquals(6, out.size());
		assertArrayEquals(new float[] { 3, 6, 9 }, samples(out, 5), 1e-6f);
	}

	@Test
	public void fileSearchReadsItsFilesWhenRunAsASource() throws Exception {
		String path = segy(traces(2, 5, 6), 2);
		FlowPanel panel = flow(ExecutionMode.Processing);
		FileSearchTask step = choose(panel, FileSearchTask.class);
		Prefs.putList("", new ArrayList<>(List.of(path)));
		// it does not say it is a source, so the flow takes it as a step on its input; its own hooks read the files
		assertTrue(step.prepare());
		assertTrue(step.step());
		assertArrayEquals(new float[] { 10, 12 }, samples(step.getBuffer(), 1), 1e-6f);
	}

	@Test
	public void fileSearchReadsItsFilesOnceWhenPreparedAgain() throws Exception {
		String path = segy(traces(2, 5, 6), 2);
		FileSearchTask step = new FileSearchTask();
		Prefs.putList("", new ArrayList<>(List.of(path)));
		assertTrue(step.prepare());
		assertTrue(step.prepare());
		assertTrue(step.step());
		assertEquals(100.0, step.getProgress(), 1e-9);
		assertFalse(step.step());
	}

	@Test
	public void colorMapSamplerSamplesTheModelOverTheGridCells() throws Exception {
		mainTable(3); // cell numbers 0..2 in both directions (the two columns share the blank name)
		AppContext.getInstance().getGrid();
		new File(AppContext2.getVelocityPrefix()).mkdirs();
		Files.write(new File(AppContext2.getVelocityPrefix(), "m.map").toPath(), List.of("0 0 0 1 7 7 7 7 7 7 7 7"));
		FlowPanel panel = flow(ExecutionMode.Processing);
		ColorMapSampler step = choose(panel, ColorMapSampler.class);
		set(step.sampleField, "3"); // below 5: clamped; also the sampling step (one key)
		DataSet2 out = run(panel, null);
		assertEquals(9, out.size()); // cells (0,0) (1,0) (2,0) (0,1) .. (2,2): each line from its first cell, the last line too
		assertArrayEquals(constant(5, 7), samples(out, 4), 1e-6f);
		assertEquals(5.0f, out.getRow(0).getSpectrum().getStep());
	}

	@Test
	public void infoPanelWantsRowsWithSeries() throws Exception {
		FlowPanel panel = flow(ExecutionMode.Interactive);
		InfoPanel step = choose(panel, InfoPanel.class); // no settings panel
		run(panel, traces(2, 1));
		assertTrue(step.valid);
		DataSet2 empty = new DataSet2();
		empty.addRow();
		empty.addRow();
		run(panel, empty);
		assertFalse(step.valid);
	}

	@Test
	public void equalizerWeightsByTheBandCurve() throws Exception {
		FlowPanel panel = flow(ExecutionMode.Interactive);
		MultiBandEqualizer step = choose(panel, MultiBandEqualizer.class);
		// each band's centre and width share one key: the width (1000) is both, a bell of 500 Hz around 1000 Hz
		DataSet2 out = run(panel, traces(1, constant(101, 1)));
		assertEquals(Math.exp(-1.44), samples(out, 0)[100], 0.005); // 400 Hz
		assertEquals(Math.exp(-4), samples(out, 0)[0], 0.005);
		for (JTextField field : step.bandwidthFields) set(field, "1"); // below 10: clamped, bands at 10 Hz
		out = run(panel, traces(1, constant(101, 1)));
		assertEquals(0.0f, samples(out, 0)[100], 1e-3);
	}

	@Test
	public void positionOptimizerMovesThePointToTheBestScore() throws Exception {
		FlowPanel panel = flow(ExecutionMode.Interactive);
		PositionOptimizer step = choose(panel, PositionOptimizer.class); // its panel is refused
		DataSet2 data = traces(3, 1, 2);
		run(panel, data);
		assertFalse(step.valid); // no row chosen as the moved point
		data.getRow(0).selected = true;
		DataSet2 out = run(panel, data);
		// the blank names make every coordinate one field, so the score grows along x = y: each pass reaches the edge
		assertEquals(200 + 2000 + 1200 + 720 + 432 + 259.2 + 155.52, out.optimizedX, 1e-6);
		assertEquals(Math.PI / 4, out.angle, 1e-9);
		assertEquals(200.0, out.getRow(2).values().getDouble(out.getSchema().indexOf("", "")), 1e-9);
	}

	@Test
	public void positionOptimizerGivesTheSameResultRunAfterRunWithLoggingOn() throws Exception {
		FlowPanel panel = flow(ExecutionMode.Interactive);
		PositionOptimizer step = choose(panel, PositionOptimizer.class);
		DataSet2 data = traces(3, 1, 2);
		data.getRow(0).selected = true;
		AppContext.logEnabled = true;
		try {
			double first = run(panel, data).optimizedX;
			assertTrue(step.valid);
			assertEquals(first, run(panel, data).optimizedX, 1e-6);
			assertTrue(step.valid);
		} finally {
			AppContext.logEnabled = false;
			PositionOptimizer.skipChecks = false;
		}
	}

	@Test
	public void presetsApplyTheLayerAdjustment() throws Exception {
		AppContext.adjuster = null;
		new File(folder, "adjustment.properties").delete();
		FlowPanel panel = flow(ExecutionMode.Interactive);
		PresetOptionsPage step = choose(panel, PresetOptionsPage.class);
		onEdt(() -> step.checkE.doClick()); // written last: every option off
		DataSet2 data = traces(2, 1, 2);
		run(panel, data);
		assertFalse(step.valid); // no groups defined yet
		ConfigNode groups = new ConfigNode();
		groups.put("count", 1);
		for (String p : Config2.PARAMETERS) groups.getChild("1").put(p, 0.0);
		groups.save(new File(folder, "adjustment.properties").getPath());
		AppContext.adjuster = null;
		int field = data.getSchema().addColumn("", "", ValueType.Double);
		for (int r = 0; r < 2; r++) {
			data.getRow(r).values().setDouble(data.getSchema().addColumn("L", "Spacing1", ValueType.Double), 10 * r);
			data.getRow(r).values().setDouble(data.getSchema().addColumn("L", "FirstOffset1", ValueType.Double), 20);
			data.getRow(r).values().setDouble(data.getSchema().addColumn("L", "Order1", ValueType.Double), 30);
			for (String name : new String[] { "FirstReset1", "Auxiliary1", "SecondReset1", "SecondOffset1" })
				data.getRow(r).values().setDouble(data.getSchema().addColumn("L", name, ValueType.Double), 0);
		}
		DataSet2 out = run(panel, data);
		assertTrue(step.valid);
		// the misfit of each row against its layer terms (scale + offset + order) kept in the blank field
		assertEquals(-50.0, out.getRow(0).values().getDouble(field), 1e-5);
		assertEquals(-60.0, out.getRow(1).values().getDouble(field), 1e-5);
		assertTrue(out.getRow(1).marked);
	}

	@Test
	public void resizeBuildsTheEnvelopesAboveTheThreshold() throws Exception {
		FlowPanel panel = flow(ExecutionMode.Interactive);
		ResizeOperation step = choose(panel, ResizeOperation.class);
		set(step.sizeField, "1"); // below 4: clamped; passes, aperture, decay and threshold all read it (one key)
		DataSet2 data = traces(1, 0, 0, 0, 20, 20, 20, 20, 0);
		run(panel, data);
		ArrayList<VertexBuffer> lane = step.renderer.lanes.get(0);
		assertEquals(1, lane.size());
		assertEquals(12f, lane.get(0).xValues[0], 1e-6); // the envelope rises above 4 from the fourth sample
		assertTrue(lane.get(0).yValues[2] > 19);
	}

	@Test
	public void seriesWriterStepWritesSegyInAProcessingFlow() throws Exception {
		File out = new File("10.0"); // the output path reads the rate (one key), a name in the program's folder
		FlowPanel interactive = flow(ExecutionMode.Interactive);
		SettingsPanel2 step = choose(interactive, SettingsPanel2.class);
		set(step.rateField, "20");
		run(interactive, traces(2, 1, 2));
		assertFalse(out.exists()); // only a processing flow writes
		FlowPanel panel = flow(ExecutionMode.Processing);
		step = choose(panel, SettingsPanel2.class);
		set(step.rateField, "20"); // beyond 10: clamped
		try {
			run(panel, traces(3, 1, 2));
			assertFalse(out.exists()); // the step starts switched off
			onEdt(() -> panel.enabledBox.doClick());
			run(panel, traces(3, 1, 2));
			assertEquals(3600 + 3 * (240 + 4 * 10), out.length()); // ten samples every 10 ms
			ConfigChecker file = new ConfigChecker();
			file.load(out.getPath());
			assertEquals(3, file.getCount());
		} finally {
			out.delete();
		}
	}

	@Test
	public void seriesWriterStepStartsTheFileAgainAfterAFailedStart() throws Exception {
		File out = new File("10.0");
		FlowPanel panel = flow(ExecutionMode.Processing);
		SettingsPanel2 step = choose(panel, SettingsPanel2.class);
		set(step.rateField, "20"); // the output path reads the rate (one key)
		onEdt(() -> panel.enabledBox.doClick());
		try {
			out.mkdir(); // a folder where the file goes: the file cannot be started
			run(panel, traces(3, 1, 2));
			assertFalse(step.valid);
			out.delete();
			run(panel, traces(3, 1, 2));
			assertEquals(3600 + 3 * (240 + 4 * 10), out.length()); // headers first, then the traces
		} finally {
			out.delete();
		}
	}

	@Test
	public void simulationPicksThePeakTimeOfEachRow() throws Exception {
		FlowPanel panel = flow(ExecutionMode.Interactive);
		SimulationPanel step = choose(panel, SimulationPanel.class);
		set(step.maxField, "5"); // written last: the level 5 for a peak
		DataSet2 out = run(panel, traces(2, 0, 3, 1));
		int field = out.getSchema().indexOf("", "");
		assertTrue(Double.isNaN(out.getRow(0).values().getDouble(field)));
		assertEquals(4.0, out.getRow(1).values().getDouble(field), 1e-9);
		set(step.maxField, "-3"); // below 0: clamped, every row reaches it
		out = run(panel, traces(2, 0, 3, 1));
		assertEquals(4.0, out.getRow(0).values().getDouble(out.getSchema().indexOf("", "")), 1e-9);
	}

	@Test
	public void smoothingWeightsByTheRunningShareOfMagnitude() throws Exception {
		FlowPanel panel = flow(ExecutionMode.Interactive);
		SmoothingPanel step = choose(panel, SmoothingPanel.class);
		slide(step.windowSlider, 8); // centre 8 Hz (two samples) and exponent 8, one key
		DataSet2 out = run(panel, traces(1, constant(7, 1)));
		assertArrayEquals(new float[] { 1, 1, 0.2f, 0.2f, 1, 1, 0.2f }, samples(out, 0), 1e-5f);
		set(step.windowSlider.field, "900"); // beyond 500: clamped; a window past the samples leaves them as they are
		out = run(panel, traces(1, constant(7, 1)));
		assertTrue(step.valid);
		assertArrayEquals(constant(7, 1), samples(out, 0), 1e-6f);
	}

	@Test
	public void spectrumSettingsAddTheFittedSeries() throws Exception {
		FlowPanel panel = flow(ExecutionMode.Interactive);
		SpectrumSettingsPanel step = choose(panel, SpectrumSettingsPanel.class);
		set(step.upperBoundB, "900"); // beyond 240: clamped; written last
		DataSet2 out = run(panel, traces(2, 1, 2, 3, 4, 5, 6, 7, 8));
		assertTrue(step.valid);
		assertEquals(java.util.Set.of(""), out.getRow(0).series.keySet()); // slope and intercept under one blank name
	}
}
