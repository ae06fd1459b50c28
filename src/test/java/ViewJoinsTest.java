import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// The views, layers, tools and controls the program now creates or feeds: each opened from the main window's
// Views menu (or the menu the program made for it), shown in a window of its own where the mouse is needed (the desktop
// frame lays its view out with a blank constraint), clicked and dragged by java.awt.Robot (MapsTest's helpers).
public class ViewJoinsTest {
	static File folder;

	@BeforeAll
	static void project() throws Exception {
		MapsTest.project();
		folder = Files.createTempDirectory("joins").toFile();
		AppContext.getInstance().getFirstTable().setDirty(true);
		AppContext.getInstance().getSecondTable().setDirty(true);
		AppContext.getInstance().commitChanges();
	}

	// closes the desktop's frames of that view (an open one is brought to the front instead of a new one)
	static void close(String name) throws Exception {
		DialogsTest.onEdt(() -> {
			for (JInternalFrame frame : AppContext2.getInstance().getDesktop().getAllFrames())
				if (((ContentFrame) frame).getContent().getClass().getName().equals(name)) frame.dispose();
		});
	}

	// clicks the Views menu item and gives the view of a frame it opened anew
	static JComponent open(String name) throws Exception {
		close(name);
		return choose(name);
	}

	// clicks the Views menu item and gives the view of the frame in front
	static JComponent choose(String name) throws Exception {
		JMenuItem[] item = new JMenuItem[1];
		JComponent[] view = new JComponent[1];
		DialogsTest.onEdt(() -> {
			ViewsMenu menu = ViewsTest.viewsMenu();
			for (int i = 0; i < menu.getItemCount(); i++)
				if (menu.getItem(i).getText().equals(name)) item[0] = menu.getItem(i);
			item[0].doClick();
			JInternalFrame front = AppContext2.getInstance().getDesktop().getAllFrames()[0];
			view[0] = ((ContentFrame) front).getContent();
		});
		return view[0];
	}

	static int errors() {
		return ErrorLogger.getInstance().getErrors().size();
	}

	// the main table holds the shot of each trace of the project's trace file (TasksRunTest's: row r holds r + k)
	static void traces(int... shots) throws Exception {
		TasksRunTest.folder = folder;
		TasksRunTest.traceFile(shots.length, 5);
		DataTable main = AppContext.getProject().getTable();
		main.clearRows();
		main.clearColumns();
		int shot = main.addColumn(AppContext2.getInstance().getSetting("shotColumn", "SHOT"), ValueType.Int);
		for (int shotNumber : shots) main.setInt(main.addRow(), shot, shotNumber);
	}

	@Test
	public void headerViewerShowsTheTraceFileAndStopsAtTheSnapshotsBlankFileMode() throws Exception {
		ConfigTabs tabs = (ConfigTabs) open("ConfigTabs");
		MainSplitPane pane = tabs.m_Tab1;
		String path = PagesTest.segy(30);
		int before = errors();
		DialogsTest.choose(path, pane.actionBar.openButton::doClick);
		assertTrue(pane.checker.isValid());
		assertEquals(30, pane.statusPanel.traceTable.getRowCount());
		assertEquals(ByteTableModel.class, pane.chartPanel.tableView.getTable().getModel().getClass());
		// the text header: its four encodings are blank hidden strings, alike, so the first (the default charset) is shown
		DataViewPanel text = (DataViewPanel) ((javax.swing.JTabbedPane) ((BoxPanel) pane.chartSplit.getLeftComponent()).getComponent(1)).getComponentAt(1);
		assertEquals(40, text.textList.getModel().getSize());
		// a record past the last shows none
		DialogsTest.onEdt(() -> {
			pane.chartPanel.rowField.setText("40");
			pane.chartPanel.rowField.postActionEvent();
		});
		assertEquals(0, pane.chartPanel.tableView.getTable().getRowCount());
		assertEquals(before, errors());
		// the snapshot opens the trace file with a blank mode
		DialogsTest.onEdt(pane.actionBar.snapshotButton::doClick);
		assertTrue(ErrorLogger.getInstance().getErrors().get(errors() - 1) instanceof IllegalArgumentException);
		assertEquals("MainSplitPane:154", DialogsTest.lastErrorAt());
	}

	@Test
	public void aDoubleClickOnTheDatabaseUrlOpensTheTypedDatabaseInPlaceOfTheOpenOne() throws Exception {
		DbConnectionPanel connection = (DbConnectionPanel) open("DbConnectionPanel");
		String old = AppContext2.getInstance().getDatabaseUrl();
		assertEquals(old, connection.urlField.getText());
		String url = "jdbc:h2:" + new File(folder, "other").getAbsolutePath();
		DataStore open = AppContext.getProject().getStore();
		JFrame frame = MapsTest.show(connection, 500, 80);
		try {
			DialogsTest.onEdt(() -> connection.urlField.setText(url));
			MapsTest.click(MapsTest.at(connection.urlField, 0.5, 0.5), InputEvent.BUTTON1_DOWN_MASK);
			assertEquals(old, AppContext2.getInstance().getDatabaseUrl());
			MapsTest.doubleClick(MapsTest.at(connection.urlField, 0.5, 0.5));
			assertEquals(url, AppContext2.getInstance().getDatabaseUrl());
			assertFalse(open.isOpen());
			assertTrue(AppContext.getInstance().isDatabaseOpen());
			assertTrue(new File(folder, "other.mv.db").exists());
		} finally {
			frame.dispose();
			AppContext.getProject().getStore().close();
			AppContext2.getInstance().setDatabaseUrl(old);
		}
	}

	// the split view's run button: the gather of the key, from the project's traces, through the flow; shown to the views
	static DataSet2 gather(SplitViewPane pane, int key) throws Exception {
		DataSourceView view = (DataSourceView) pane.leftPane.getComponentAt(0);
		DialogsTest.onEdt(() -> {
			view.keyField.setText(Integer.toString(key));
			MenusTest.find(view, javax.swing.JButton.class).get(0).doClick();
		});
		return view.result;
	}

	@Test
	public void flowPanelRunsItsStepsOnceOnTheGatherWhicheverComesFirst() throws Exception {
		traces(7, 7, 8);
		for (int stepFirst = 0; stepFirst < 2; stepFirst++) {
			SplitViewPane pane = (SplitViewPane) open("SplitViewPane");
			if (stepFirst == 0) gather(pane, 7);
			GammaControl gamma = StepsTest.choose(pane.plot, GammaControl.class);
			StepsTest.type(pane.plot, 0, "2");
			if (stepFirst == 1) gather(pane, 7);
			assertEquals(2, pane.plot.input.size());
			for (int run = 0; run < 2; run++) {
				DialogsTest.onEdt(pane.plot.runButton::doClick);
				// each run squares the gather's samples (row 1 of the trace file holds 1..5) once
				assertArrayEquals(new float[] { 1, 4, 9, 16, 25 }, StepsTest.samples(pane.plot.getOutput(), 1), 1e-4f);
			}
			assertEquals(2, gamma.getDataSet(0).size());
			assertSame(pane.plot.getOutput(), AppContext.getInstance().getPublished());
			assertEquals(FlagType.GreenFlag, pane.plot.statusLabel.flag);
		}
	}

	@Test
	public void splitViewsFlowOffersEveryStepAndReadsItsSourcesFilesAnewEachRun() throws Exception {
		SplitViewPane pane = (SplitViewPane) open("SplitViewPane");
		FileProcessor files = StepsTest.choose(pane.plot, FileProcessor.class);
		// the categories are blank hidden strings: one group of all the registered steps
		assertEquals(MenuRegistry.STEP_CLASSES.length, ((javax.swing.JMenu) pane.plot.addButton.popupMenu.getSubElements()[0]).getMenuComponentCount());
		String path = PagesTest.segy(6);
		DialogsTest.onEdt(() -> files.listView.setItems(new java.util.ArrayList<String>(java.util.List.of(path)), false));
		for (int run = 0; run < 2; run++) {
			DialogsTest.onEdt(pane.plot.runButton::doClick);
			assertEquals(6, pane.plot.getOutput().size());
		}
	}

	@Test
	public void rangeFilterKeepsTheRowsOfTheGatherShownLastInTheRangeOfTheChosenField() throws Exception {
		traces(3, 3, 3, 4);
		DataTable main = AppContext.getProject().getTable();
		int offset = main.addColumn("OFFSET", ValueType.Int);
		for (int row = 0; row < 4; row++) main.setInt(row, offset, 5 + 10 * row);
		DataSet2 shot = gather((SplitViewPane) open("SplitViewPane"), 3);
		RangeFilterPanel page = (RangeFilterPanel) open("RangeFilterPanel");
		DialogsTest.onEdt(() -> {
			page.minField.setText("10");
			page.maxField.setText("20");
			page.fieldBox.setSelectedItem("OFFSET");
			page.enabledCheck.setSelected(true);
			page.maxField.postActionEvent();
		});
		ConfigNode stored = AppContext.getInstance().getDataStore().findNode("RangeFilterPanel");
		assertEquals("OFFSET", stored.getString("field", ""));
		assertEquals(20, stored.getInt("max", 0));
		assertEquals(java.util.Arrays.asList(false, true, false), java.util.Arrays.asList(shot.getRow(0).included, shot.getRow(1).included, shot.getRow(2).included));
	}

	@Test
	public void curvePlotDrawsTheFirstTwoTracesShownLastAgainstEachOther() throws Exception {
		traces(3, 3, 4);
		SplitViewPane pane = (SplitViewPane) open("SplitViewPane");
		gather(pane, 3);
		CurvePlotPanel plot = (CurvePlotPanel) open("CurvePlotPanel");
		assertSame(AppContext.getInstance().getPublished().getRow(1), plot.secondCurve);
		// times 0 .. 16 ms: the points (k, 1 + k) for k = 0 .. 4, one ms apart
		assertEquals(16.0, plot.xMax, 1e-9);
		plot.setSize(300, 300);
		assertTrue(MapsTest.count(plot, Color.BLACK) > 100);
		// a gather of one trace, then the view chosen again: no curves
		gather(pane, 4);
		assertSame(plot, choose("CurvePlotPanel"));
		assertNull(plot.secondCurve);
		assertTrue(MapsTest.count(plot, Color.BLACK) <= 1);
	}

	// the points' blank-named column, which the trace cells span (x and y alike): the first table's x, the second's y;
	// the main table's traces join first-table row a to second-table row b (their midpoint; by the tables' keys, in the
	// shot and receiver columns) with a value
	static void cellsAndTraces(int[][] traces) throws Exception {
		for (DataTable table : new DataTable[] { AppContext.getInstance().getFirstTable(), AppContext.getInstance().getSecondTable() }) {
			int blank = table.addColumn("", ValueType.Double);
			for (int row = 0; row < table.getRowCount(); row++) table.setDouble(row, blank, table.getDouble(row, table == AppContext.getInstance().getFirstTable() ? 1 : 2));
		}
		DataTable main = AppContext.getProject().getTable();
		main.clearRows();
		main.clearColumns();
		String[] names = { "SHOT", "RECEIVER", "VALUE" };
		for (String name : names) main.addColumn(name, ValueType.Int);
		for (int[] trace : traces) {
			int row = main.addRow();
			for (int c = 0; c < 3; c++) main.setInt(row, c, trace[c] + (c == 1 ? 100 : 0));
		}
	}

	@Test
	public void profileMapFillsItsTraceCellsPicksOneByClickAndDrawsProfileAndLineByDrag() throws Exception {
		cellsAndTraces(new int[][] { { 1, 1, 5 }, { 1, 1, 6 }, { 3, 3, 7 } });
		ProfileMapView view = (ProfileMapView) open("ProfileMapView");
		assertTrue(view.traces.entryCount() > 100);
		JFrame frame = MapsTest.show(view, 1200, 500);
		try {
			MapLayers map = view.getChart(LayerType.Map);
			// the cells around the traces' midpoints hold them: drawn as magenta circles
			assertTrue(MapsTest.count(map, Color.MAGENTA) > 10);
			// a click at the first table's point 1: the cell beside it with both traces 1-1 is published; a marker for
			// the point, which the first table's marker layer does not draw (its group names are blank hidden strings)
			DataTable first = AppContext.getInstance().getFirstTable();
			MapsTest.click(MapsTest.pointOf(map, first, 1), InputEvent.BUTTON1_DOWN_MASK);
			assertEquals(2, view.picked.size());
			assertSame(view.picked, AppContext.getInstance().getPublished());
			assertEquals(1, view.markers.markers.size());
			assertEquals(0, MapsTest.count(map, Color.ORANGE));
			// a right drag: a line from the picked cell's first point (its one blank-named field holds the value 5)
			Point from = MapsTest.at(map, 0.3, 0.3), to = MapsTest.at(map, 0.6, 0.7);
			MapsTest.robot.mouseMove(from.x, from.y);
			MapsTest.robot.mousePress(InputEvent.BUTTON3_DOWN_MASK);
			MapsTest.robot.mouseMove(to.x, to.y);
			MapsTest.robot.mouseRelease(InputEvent.BUTTON3_DOWN_MASK);
			MapsTest.settle();
			assertTrue(view.line.released);
			assertEquals(5.0, view.line.startX, 1e-9);
			assertEquals(map.getOptions().toValueX(to.x - map.getLocationOnScreen().x), view.line.endX, 1e-6);
			// a left drag: the profile along the line (its grids read the blank-named column too)
			MapsTest.drag(MapsTest.at(map, 0.8, 0.2), MapsTest.at(map, 0.2, 0.8));
			assertTrue(view.profile.boundsSet && view.profile.gridsBuilt);
			assertEquals(map.getOptions().toValueX((int) (map.getWidth() * 0.2)), view.profile.minX, 2.0);
		} finally {
			frame.dispose();
		}
	}

	@Test
	public void eikonalMapMarksTheClickedPoint() throws Exception {
		close("TomoEikonal3DWidget");
		TomoEikonal3DWidget widget = (TomoEikonal3DWidget) MenusTest.opened("WidgetMenu", 0);
		JFrame frame = MapsTest.show(widget, 700, 600);
		try {
			MapLayers map = widget.layerPanel.mapView.getLayers();
			assertFalse(widget.layerPanel.overlay.active);
			MapsTest.click(MapsTest.at(map, 0.25, 0.5), InputEvent.BUTTON1_DOWN_MASK);
			assertTrue(widget.layerPanel.overlay.active);
			assertEquals(map.getOptions().toValueX(map.getWidth() / 4), widget.layerPanel.overlay.x, 1e-6);
			// new value options (another model) clear the mark
			DialogsTest.onEdt(widget.layerPanel::reloadValueOptions);
			assertFalse(widget.layerPanel.overlay.active);
		} finally {
			frame.dispose();
			close("TomoEikonal3DWidget");
		}
	}

	@Test
	public void imageExportShowsItsRangesAndGroupsTheProjectsTracesByShot() throws Exception {
		traces(7, 7, 8);
		ImageExportPanel panel = (ImageExportPanel) open("ImageExportPanel");
		assertSame(panel, panel.firstTransform.getParent());
		assertSame(panel, panel.secondTransform.getParent());
		assertEquals(3, panel.source.model.size());
		int before = errors();
		DialogsTest.onEdt(panel.source.shotRadio::doClick);
		assertEquals(before, errors());
		assertEquals(2, panel.source.getChart().entries.size());
		assertTrue(panel.runButton.isEnabled());
		// chosen again: the frame open is shown, its panels once
		assertSame(panel, choose("ImageExportPanel"));
		assertEquals(2, MenusTest.find(panel, RangePanel.class).size());
	}

	@Test
	public void multiTrackShowsTheRowHeaderComponentSetLast() throws Exception {
		DataTable main = AppContext.getProject().getTable();
		main.clearRows();
		main.clearColumns();
		for (String name : new String[] { "depth", "gamma" }) main.addColumn(name, ValueType.Double);
		main.addRow();
		MultiTrackPanel panel = (MultiTrackPanel) open("MultiTrackPanel");
		JFrame frame = MapsTest.show(panel, 600, 700);
		try {
			JComponent first = new JPanel(), second = new JPanel();
			DialogsTest.onEdt(() -> {
				panel.setRowComponent(0, first);
				panel.setRowComponent(0, second);
				panel.setHeaderVisible(true);
			});
			assertTrue(second.isShowing());
			assertTrue(second.getWidth() > 0);
			assertNull(first.getParent());
		} finally {
			frame.dispose();
		}
	}

	@Test
	public void multiTrackRangeFollowsARightDragAndEachTrackHasItsLegend() throws Exception {
		DataTable main = AppContext.getProject().getTable();
		main.clearRows();
		main.clearColumns();
		for (String name : new String[] { "depth", "gamma", "sonic" }) main.addColumn(name, ValueType.Double);
		for (int r = 0; r < 5; r++) {
			main.addRow();
			main.setDouble(r, 0, 100 + 10 * r);
			main.setDouble(r, 1, r);
			main.setDouble(r, 2, 50 - r);
		}
		MultiTrackPanel panel = (MultiTrackPanel) open("MultiTrackPanel");
		JFrame frame = MapsTest.show(panel, 600, 700);
		try {
			TrackLayers track = panel.rows.get(0).mainPanel;
			TrackStyle second = panel.rows.get(1).stylePanel;
			// each track's legend strip names its column in the track's colour
			assertTrue(MapsTest.count(panel.rows.get(1).legendPanel, Color.BLUE) > 20);
			// a left drag only moves the depth line
			MapsTest.drag(MapsTest.at(track, 0.3, 0.3), MapsTest.at(track, 0.6, 0.6));
			assertEquals(99.6, second.getAxisStart(), 1e-9);
			// a right drag chooses the depth range of every track, a right click shows all again
			Point from = MapsTest.at(track, 0.3, 0.3), to = MapsTest.at(track, 0.6, 0.6);
			double top = track.getOptions().toValueY((int) (track.getHeight() * 0.3)), bottom = track.getOptions().toValueY((int) (track.getHeight() * 0.6));
			MapsTest.robot.mouseMove(from.x, from.y);
			MapsTest.robot.mousePress(InputEvent.BUTTON3_DOWN_MASK);
			MapsTest.robot.mouseMove(to.x, to.y);
			MapsTest.robot.mouseRelease(InputEvent.BUTTON3_DOWN_MASK);
			MapsTest.settle();
			assertEquals(top, second.getAxisStart(), 0.5);
			assertEquals(bottom, second.getAxisEnd(), 0.5);
			MapsTest.click(to, InputEvent.BUTTON3_DOWN_MASK);
			assertEquals(99.6, second.getAxisStart(), 1e-9);
		} finally {
			frame.dispose();
		}
	}

	@Test
	public void pageViewerDrawsEachPageThroughItsPipelineWithItsStripAndCrosshair() throws Exception {
		// PagesTest's SEG-Y file of 30 traces of 10 (zero) samples, here with a sample interval (4 ms)
		String path = PagesTest.segy(30);
		try (java.io.RandomAccessFile file = new java.io.RandomAccessFile(path, "rw")) {
			file.seek(3216);
			file.writeShort(4000);
		}
		close("PageComparePane");
		PageComparePane pane = PagesCompareTest.open(path);
		JFrame frame = MapsTest.show(pane, 900, 500);
		try {
			PageViewer viewer = pane.viewer;
			DialogsTest.onEdt(() -> {
				pane.rightPageList.setSelectedItem("25");
				pane.updateViews();
				pane.sideBySideRadio.doClick();
			});
			MapsTest.settle();
			// both pages' traces in black; the second page's strip writes its 6 traces in red
			assertTrue(MapsTest.count(viewer, Color.BLACK) > 200);
			assertTrue(MapsTest.count(viewer, Color.RED) > 5);
			assertEquals(6, viewer.setups[PageComparePane.SECOND_PANE].source.settings.size());
			// the pointer over the first page: its crosshair follows
			Color cross = new Color(0x9A, 0x9A, 0x9A);
			int before = MapsTest.count(viewer, cross);
			MapsTest.robot.mouseMove(MapsTest.at(viewer, 0.2, 0.5).x, MapsTest.at(viewer, 0.2, 0.5).y);
			MapsTest.settle();
			assertTrue(MapsTest.count(viewer, cross) > before + 200);
			assertTrue(viewer.setups[PageComparePane.FIRST_PANE].sinkConfig.placed);
		} finally {
			frame.dispose();
			close("PageComparePane");
		}
	}
}
