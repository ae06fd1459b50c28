import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// The E2 panels, each driven through its fields and buttons as its host would drive it.
public class PanelsTest {
	// The line of the class where the last logged exception passed.
	static String stopAt(String cls) {
		List<Exception> errors = ErrorLogger.getInstance().getErrors();
		for (StackTraceElement s : errors.get(errors.size() - 1).getStackTrace())
			if (s.getClassName().equals(cls))
				return cls + ":" + s.getLineNumber();
		return null;
	}

	// Clicks a button that opens a message or input box, then types the answer (null: only closes it).
	static void answer(String text, Runnable click) throws Exception {
		SwingUtilities.invokeLater(click);
		for (int i = 0; i < 100; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				JOptionPane pane = w.isShowing() ? find(w) : null;
				if (pane != null) {
					DialogsTest.onEdt(() -> {
						if (text != null)
							pane.setInputValue(text);
						pane.setValue(JOptionPane.OK_OPTION);
					});
					DialogsTest.onEdt(() -> {});
					return;
				}
			}
		}
		fail("no option pane");
	}

	static JOptionPane find(Container c) {
		for (Component k : c.getComponents()) {
			JOptionPane p = k instanceof JOptionPane ? (JOptionPane) k : k instanceof Container ? find((Container) k) : null;
			if (p != null)
				return p;
		}
		return null;
	}

	static File folder;

	// A project in a fresh database: points of the first and second tables, traces joining them in the main table.
	@BeforeAll
	static void project() throws Exception {
		folder = Files.createTempDirectory("panels").toFile();
		AppContext2.getInstance().setWorkingFolder(folder.getPath());
		AppContext2.getInstance().setDatabaseUrl("jdbc:h2:" + new File(folder, "project").getAbsolutePath() + ";CASE_INSENSITIVE_IDENTIFIERS=TRUE");
		AppContext context = AppContext.getInstance();
		context.getDataStore().close();
		double[][] xs = { { 0, 0 }, { 100, 200 } };
		DataTable[] tables = { context.getFirstTable(), context.getSecondTable() };
		for (int t = 0; t < 2; t++) {
			int k = tables[t].addColumn("K", ValueType.Int), x = tables[t].addColumn("X", ValueType.Double), y = tables[t].addColumn("Y", ValueType.Double);
			for (double value : xs[t]) {
				int row = tables[t].addRow();
				tables[t].setInt(row, k, row);
				tables[t].setDouble(row, x, value);
				tables[t].setDouble(row, y, 0);
			}
		}
		DataTable2 main = context.getProject().getDataTable();
		int a = main.addColumn("SHOT", ValueType.Int), b = main.addColumn("RECEIVER", ValueType.Int);
		int v = main.addColumn("VALUE", ValueType.Double);
		double[] values = { 100, 200, 40000, 300 };
		for (int i = 0; i < values.length; i++) {
			int row = main.data.addRow();
			main.setInt(row, a, 0);
			main.setInt(row, b, i == 3 ? 1 : 0);
			main.setDouble(row, v, values[i]);
		}
		context.commitChanges();
	}

	@Test
	public void namePanelChecksEachEdit() throws Exception {
		NamePanel p = new NamePanel(3);
		int[] told = new int[1];
		p.getNotifier().addListener((s, a) -> told[0]++);
		DialogsTest.onEdt(() -> p.nameField.setText("ab"));
		assertFalse(p.validateName());
		DialogsTest.onEdt(() -> p.nameField.setText("bad name!"));
		assertFalse(p.validateName());
		DialogsTest.onEdt(() -> p.nameField.setText("line_12"));
		assertTrue(p.validateName());
		assertEquals(AppContext2.getInstance().getUserName() + "line_12", p.previewLabel.getText());
		assertTrue(told[0] >= 3);
	}

	@Test
	public void seriesPanelListsTablesAndStopsAtItsQuery() throws Exception {
		DataTableImpl wells = new DataTableImpl();
		wells.setName("Wells");
		wells.addColumn("Name", ValueType.Text);
		wells.addColumn("x", ValueType.Double);
		DataStore store = AppContext.getInstance().getDataStore();
		store.saveTable(wells);
		SeriesPanel[] p = new SeriesPanel[1];
		DialogsTest.onEdt(() -> p[0] = new SeriesPanel());
		assertTrue(p[0].seriesCheck.isEnabled());
		DialogsTest.onEdt(() -> {
			p[0].keyList.setValue("Wells");
			p[0].xList.setValue("x");
		});
		assertEquals(Arrays.asList("Name", "x"), store.listChildren(p[0].keyList.readSelection()));
		assertNull(p[0].buildSeries()); // series off
		DialogsTest.onEdt(() -> p[0].seriesCheck.doClick());
		assertNull(p[0].buildSeries());
		assertEquals("SeriesPanel:76", stopAt("SeriesPanel")); // the query's title is blank
	}

	@Test
	public void analysisPanelCountsTracesIntoGrid() throws Exception {
		AnalysisPanel p = new AnalysisPanel();
		int[] told = new int[1];
		p.getNotifier().addListener((s, a) -> told[0]++);
		assertNull(p.getResult());
		DialogsTest.onEdt(() -> {
			p.minField.setText("-5");
			p.maxField.setText("30000");
			p.runButton.doClick();
		});
		assertEquals("0.0", p.minField.getText()); // clamped
		Grid grid = p.getResult();
		assertEquals(2, grid.getValues()[2][0], 0); // two traces with midpoint (50, 0) below the limit
		assertEquals(1, grid.getValues()[4][0], 0); // midpoint (100, 0)
		assertEquals(1, told[0]);
	}

	@Test
	public void chartControlPanelAppliesFoundPosition() throws Exception {
		DataSet2 set = new DataSet2();
		int field = set.getSchema().addColumn("", "", ValueType.Float);
		float[] shifts = { 0, 0, 10, 0, 0 };
		for (float shift : shifts) {
			DataRow row = set.addRow();
			row.offset = shift;
			row.values().setFloat(field, 0);
		}
		set.optimizedX = 13;
		set.optimizedY = 14;
		set.distance = 5;
		set.angle = Math.atan2(4, 3);
		ChartControlPanel[] p = new ChartControlPanel[2];
		int[] told = new int[1];
		DialogsTest.onEdt(() -> {
			p[0] = new ChartControlPanel();
			p[1] = new ChartControlPanel();
			p[0].getChangeNotifier().addListener((s, a) -> told[0]++);
			p[0].setDataset(set);
			p[0].chart.setSize(500, 100);
			p[0].chart.pick(250, false);
		});
		assertEquals("5", p[0].statusLabel.getText());
		assertTrue(set.getRow(2).selected);
		assertEquals(1, told[0]);
		DialogsTest.onEdt(() -> p[0].applyButton.doClick());
		assertArrayEquals(new double[] { 13, 14 }, AppContext.getInstance().primaryPositions.get(2), 1e-9);
		DialogsTest.onEdt(() -> p[0].clearButton.doClick());
		assertFalse(AppContext.getInstance().primaryPositions.containsKey(2));
		// the option follows in every chart panel
		DialogsTest.onEdt(() -> p[0].branchOptionBox.doClick());
		assertTrue(AppContext.getInstance().branchOption);
		assertTrue(p[1].branchOptionBox.isSelected());
		// bends over the threshold (no number: 20 degrees) are marked; the blank length field stops it
		DialogsTest.onEdt(() -> {
			p[0].thresholdField.setText("abc");
			p[0].computeButton.doClick();
		});
		assertEquals(168.6, set.getRow(2).getBranchInfo().angle, 0.1);
		for (int i = 0; i < shifts.length; i++)
			assertEquals(i >= 1 && i <= 3 ? -9999 : 0, set.getRow(i).values().getFloat(field), 0);
		assertEquals("ChartControlPanel:263", stopAt("ChartControlPanel"));
	}

	@Test
	public void colorSettingsPanelReadsMarkerAndSize() throws Exception {
		ColorSettingsPanel p = new ColorSettingsPanel("t");
		int[] told = new int[1];
		p.getUpdater().addListener((s, a) -> told[0]++);
		DialogsTest.onEdt(() -> {
			p.setSelectedType(MarkerShape.FilledSquare);
			p.visibleBox.doClick();
			p.valueField.setText("12");
		});
		assertEquals(MarkerShape.FilledSquare, p.getSelectedType());
		assertFalse(p.isVisibleChecked());
		assertEquals(12, p.parseFieldValue(1, 50));
		p.valueField.setText("big");
		assertEquals(7, p.parseFieldValue(1, 50));
		assertTrue(told[0] >= 2);
	}

	@Test
	public void curveEditorFixesColourRange() throws Exception {
		int[] told = new int[1];
		Callback callback = o -> told[0]++;
		CurveEditorPanel p = new CurveEditorPanel(callback);
		ChangeEvent2 data = new ChangeEvent2();
		data.include(0);
		data.include(100);
		p.getCurve().setData(data);
		DialogsTest.onEdt(() -> {
			p.updateFields(null);
			p.enableBox.doClick();
			p.minField.setText("20");
			p.minField.postActionEvent();
		});
		assertTrue(p.getCurve().isFixedRange());
		assertEquals(20, p.getCurve().getMin(), 1e-9);
		assertEquals(100, p.getCurve().getMax(), 1e-9);
		DialogsTest.onEdt(() -> {
			p.maxField.setText("10"); // below the minimum: the minimum gives way
			p.maxField.postActionEvent();
		});
		assertEquals(9.99, p.getCurve().getMin(), 1e-9);
		DialogsTest.onEdt(() -> p.resetButton.doClick());
		assertFalse(p.getCurve().isFixedRange());
		assertEquals(0, p.getCurve().getMin(), 1e-9);
		assertEquals(3, told[0]);
	}

	@Test
	public void valueSearchSnapsToNearestValue() throws Exception {
		DataTableImpl t = new DataTableImpl();
		t.setName("Wells");
		int id = t.addColumn("Wells", ValueType.Int), depth = t.addColumn("depth", ValueType.Int);
		t.addColumn("zone", ValueType.Int);
		int[] depths = { 10, 20, 30, 50 };
		for (int i = 0; i < depths.length; i++) {
			int row = t.addRow();
			t.setInt(row, id, 1000 + i);
			t.setInt(row, depth, depths[i]);
			t.setInt(row, 2, 1);
		}
		ValueSearchPanel p = new ValueSearchPanel();
		int[] told = new int[1];
		p.getListeners().addListener((s, a) -> told[0]++);
		DialogsTest.onEdt(() -> p.setSource(t));
		assertEquals(2, p.valueChooser.getItemCount()); // zone repeats a value
		DialogsTest.onEdt(() -> {
			p.valueChooser.setSelectedItem("depth");
			p.valueInput.setText("27");
			p.searchButton.doClick();
		});
		assertEquals(1002, p.getValue());
		assertEquals("30", p.valueInput.getText());
		DialogsTest.onEdt(() -> p.valueInput.setText("deep"));
		assertEquals(1000, p.getValue());
		assertEquals(1, told[0]);
	}

	@Test
	public void rangeFilterKeepsRowsInRange() throws Exception {
		ConfigNode config = new ConfigNode();
		config.put("table", "T");
		config.put("field", "depth");
		int[] told = new int[1];
		RangeFilterPanel p = new RangeFilterPanel("f", 0, config, (s, a) -> told[0]++, "table", "field", "start", "stop", "int", "min", "max", "on");
		DialogsTest.onEdt(() -> {
			p.minField.setText("10");
			p.maxField.setText("x");
			p.enabledCheck.doClick();
		});
		assertEquals(0, config.getInt("max", -1)); // no number: 0
		DialogsTest.onEdt(() -> {
			p.maxField.setText("20");
			p.maxField.postActionEvent();
		});
		DataSet2 set = new DataSet2();
		int f = set.getSchema().addColumn("T", "depth", ValueType.Int);
		for (int v : new int[] { 5, 15, 25 })
			set.addRow().values().setInt(f, v);
		p.applyFilter(set);
		assertEquals(Arrays.asList(false, true, false), Arrays.asList(set.getRow(0).included, set.getRow(1).included, set.getRow(2).included));
		assertEquals(2, told[0]);
	}

	@Test
	public void rangePanelReadsItsFields() throws Exception {
		RangePanel p = new RangePanel("r", "on");
		int[] told = new int[1];
		p.getDispatcher().addListener((s, a) -> told[0]++);
		ConfigNode node = new ConfigNode();
		p.bindItem(node, "range");
		DialogsTest.onEdt(() -> {
			p.minField.setText("-3.5");
			p.maxField.setText("x");
			p.enabledCheckBox.doClick();
		});
		assertTrue(p.isChecked());
		assertEquals(-3.5, p.getMinValue(), 1e-9);
		assertEquals(0, p.getMaxValue(), 1e-9);
		assertEquals(1, told[0]);
		assertTrue(node.getChild("range").getBoolean("", false)); // blank keys: the three settings share one
		DialogsTest.onEdt(() -> p.setRange(1, 2));
		assertEquals(1, told[0]); // set by the host: no notice
	}

	@Test
	public void scrollBarPagesTheFlowSteps() throws Exception {
		DataSource flow = new DataSource(ExecutionMode.Interactive);
		for (int i = 0; i < 30; i++) {
			WriterStage step = new WriterStage();
			step.name = "step" + i;
			flow.addStage(step);
		}
		ScrollBarPanel[] p = new ScrollBarPanel[2];
		DialogsTest.onEdt(() -> {
			p[0] = new ScrollBarPanel(flow);
			p[1] = new ScrollBarPanel(new DataSource(ExecutionMode.Interactive));
			for (ScrollBarPanel s : p) {
				s.setSize(300, 100);
				s.doLayout();
			}
		});
		DialogsTest.onEdt(() -> p[0].scrollBar.setValue(10));
		assertEquals(5, p[0].model.extent);
		assertEquals(30, p[0].scrollBar.getMaximum());
		assertEquals(10, p[0].model.position);
		assertFalse(p[1].scrollBar.isEnabled()); // nothing to page
	}

	@Test
	public void reloadingPanelCreatesNamedColourMap() throws Exception {
		File maps = new File(AppContext2.getVelocityPrefix());
		maps.mkdirs();
		new File(maps, "a.map").createNewFile();
		List<Object> told = new ArrayList<>();
		ReloadingPanel[] p = new ReloadingPanel[1];
		DialogsTest.onEdt(() -> p[0] = new ReloadingPanel((s, a) -> told.add(s)));
		assertEquals(1, p[0].model.getItemCount());
		answer("", () -> p[0].newButton.doClick());
		answer(null, () -> {}); // the empty name is refused
		answer("deep2", () -> p[0].newButton.doClick());
		assertTrue(new File(maps, "deep2.map").isFile());
		assertEquals(2, maps.list().length);
		assertEquals("deep2", p[0].getSelection());
		assertFalse(told.isEmpty());
	}
}
