import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;
import java.io.File;
import java.io.PrintWriter;
import java.nio.ByteOrder;
import java.nio.file.Files;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.javaseis.grid.GridDefinition;
import org.javaseis.io.Seisio;
import org.javaseis.properties.AxisDefinition;
import org.javaseis.properties.DataDefinition;
import org.javaseis.properties.PropertyDescription;
import org.junit.jupiter.api.Test;

// Widgets A: the profile editor with its value dialog, tree and sections (its wizard: PageJoinsTest); the ASCII import; the
// point tables of the volume well tops; kriging; the stacked database charts; the JavaSeis viewer;
// the run and step bench. Modal dialogs are driven through their buttons without being shown.
public class WidgetsATest {
	// a new project in a folder of its own: settings file, data folder and database there
	static File freshProject() throws Exception {
		File folder = Files.createTempDirectory("widgets").toFile();
		AppContext2 settings = AppContext2.getInstance();
		settings.settingsFile = new File(folder, "settings.properties").getPath();
		settings.setWorkingFolder(folder.getPath());
		settings.setDatabaseUrl("jdbc:h2:" + new File(folder, "project").getAbsolutePath() + ";CASE_INSENSITIVE_IDENTIFIERS=TRUE");
		AppContext.getInstance().getDataStore().close();
		return folder;
	}

	// six shots and six receivers along a line: X, Y, the surface (Layer0) and each layer row's elevation and velocity
	static void fillTables(String... layers) throws Exception {
		AppContext context = AppContext.getInstance();
		DataTable[] tables = { context.getFirstTable(), context.getSecondTable() };
		for (int t = 0; t < 2; t++) {
			DataTable table = tables[t];
			int x = table.addColumn("X", ValueType.Double), y = table.addColumn("Y", ValueType.Double);
			int surface = table.addColumn("Layer0", ValueType.Double);
			for (int i = 0; i < 6; i++) {
				int row = table.addRow();
				table.setDouble(row, x, i * 100 + t * 50);
				table.setDouble(row, y, t * 20);
				table.setDouble(row, surface, 500 - i * 5);
			}
			for (String layer : layers) {
				int elevation = table.addColumn(layer + "_Elevation", ValueType.Double);
				int velocity = table.addColumn(layer + "_Velocity", ValueType.Double);
				for (int row = 0; row < table.getRowCount(); row++) {
					table.setDouble(row, elevation, 480 - row * 2 - t);
					table.setDouble(row, velocity, 1800);
				}
			}
			table.setDirty(true);
		}
	}

	// the profile as SettingsDialog makes it: two named layer rows, saved under its name in the data folder
	static Config profile() throws Exception {
		Config made = Config.create();
		made.addRow(new CategoryRow(Category2.Free, made));
		made.addRow(new CategoryRow(Category2.Base, made));
		CategoryTableModel rows = new CategoryTableModel(made);
		rows.setValueAt("Weathering", 0, 0);
		rows.setValueAt("Base", 1, 0);
		rows.setValueAt(1, 1, 2);
		made.setName("line7");
		return new Config(made.getPath());
	}

	@Test
	public void valueGoesIntoTheRowsOfItsZone() throws Exception {
		freshProject();
		fillTables("Weathering", "Base");
		Config document = profile();
		ValueBinding binding = document.getLayer(0).getBinding(Category.Elevation);
		Polygon polygon = AppContext.getInstance().getProjectPolygon();
		polygon.xs = new double[] { -10, 260, 260, -10 };
		polygon.ys = new double[] { -10, -10, 30, 30 };
		DialogsTest.onEdt(() -> {
			LayerValueDialog dialog = new LayerValueDialog(binding, document);
			assertEquals("475.0", dialog.valueField.getText());
			dialog.valueField.setText("abc");
			dialog.okButton.doClick();
			assertFalse(dialog.isAccepted());
			dialog.valueField.setText("470");
			// the zone box's three entries are blank hidden strings, alike: choosing the second selects the first
			dialog.zonePanel.setSelectedIndex(1);
			dialog.okButton.doClick();
			assertTrue(dialog.isAccepted());
			assertEquals(Mode2.NotUsed, dialog.getBins().xSide);
			ValueLabel inside = dialog.getBins();
			inside.xSide = Mode2.Inside;
			document.setValue(inside, binding.getRow(), binding, dialog.getValue());
		});
		// inside the polygon: shots at 0..200 and receivers at 50..250
		DataTable shots = document.getPrimaryTable(), receivers = document.getSecondaryTable();
		int column = shots.getColumnIndex("Weathering_Elevation");
		assertEquals(470.0, shots.getDouble(2, column), 1e-9);
		assertEquals(474.0, shots.getDouble(3, column), 1e-9);
		assertEquals(470.0, receivers.getDouble(2, receivers.getColumnIndex("Weathering_Elevation")), 1e-9);
		assertEquals(473.0, receivers.getDouble(3, receivers.getColumnIndex("Weathering_Elevation")), 1e-9);
	}

	// the tree's cell label of a shot or a receiver location: with no count column (its name is blank) the count is the row
	@Test
	public void cellLabelOfALocationCountsByRow() throws Exception {
		freshProject();
		fillTables("Weathering", "Base");
		Config document = profile();
		CellLabel label = document.getLayer(0).getBinding(Category.Elevation).getView();
		document.selectLocation(2, true);
		assertEquals("Elevation2", label.toString());
		document.selectLocation(3, false);
		assertEquals("Elevation3", label.toString());
	}

	@Test
	public void treeAndSectionOfTheProfile() throws Exception {
		freshProject();
		fillTables("Weathering", "Base");
		Config document = profile();
		// the tree: the placeholder first, then the layer rows, each with a cell per category
		HierarchyTreeModel tree = new HierarchyTreeModel(document);
		Object base = tree.getChild(document, 2);
		assertSame(document.getLayer(1), base);
		assertEquals(2, tree.getIndexOfChild(document, base));
		assertSame(document.getLayer(1).getBinding(Category.Velocity).getView(), tree.getChild(base, 1));
		// a placeholder label whose count column is missing in the primary table reads no count
		document.getSecondaryTable().addColumn("", ValueType.Int);
		assertEquals(0, new CellFormatter(document).getCount(0));

		ProfileEditorPane[] pane = new ProfileEditorPane[1];
		DialogsTest.onEdt(() -> {
			pane[0] = new ProfileEditorPane();
			pane[0].setDocument(document);
			assertEquals(3, pane[0].tree.getModel().getChildCount(document));
			// a line dragged on the map: the first result row shows the shots near it
			Viewport view = new Viewport();
			view.setDimensions(1000, 100);
			view.setXRange(0, 1000);
			view.setYRange(0, 100);
			view.applyLayout();
			JPanel source = new JPanel();
			ParameterModel selector = pane[0].selector;
			selector.handleEvent(new InputEvent(EventType3.MousePressed, view, new MouseEvent(source, MouseEvent.MOUSE_PRESSED, 0, 0, 0, 95, 1, false, MouseEvent.BUTTON1)));
			selector.handleEvent(new InputEvent(EventType3.MouseDragged, view, new MouseEvent(source, MouseEvent.MOUSE_DRAGGED, 0, 0, 350, 95, 1, false, MouseEvent.BUTTON1)));
			assertTrue(selector.adjusting);
			assertFalse(pane[0].sequence.layerInfos.get(0).hasSection());
			selector.handleEvent(new InputEvent(EventType3.MouseReleased, view, new MouseEvent(source, MouseEvent.MOUSE_RELEASED, 0, 0, 350, 95, 1, false, MouseEvent.BUTTON1)));
		});
		ColoredLayer first = pane[0].sequence.layerInfos.get(0);
		assertEquals(350.0, first.x2, 1e-9);
		assertEquals(4, first.distances.length);
		assertEquals(2, first.elevations.length);
		assertEquals(300.0, first.distances[3], 1e-9);
		assertEquals(474.0, first.elevations[0][3], 1e-9);
	}

	@Test
	public void polygonPanelWithoutPointerLeavesTheSelectionOnMouseMoves() throws Exception {
		freshProject();
		fillTables("Weathering");
		Config document = profile();
		document.fillColumn("", 0); // the coordinate columns' blank hidden names: every point at (0, 0)
		DialogsTest.onEdt(() -> {
			ProjectPolygonPanel panel = new ProjectPolygonPanel(false, true);
			panel.setProject(document);
			panel.mapPanel.getLayers().mouseMoved(new MouseEvent(panel, MouseEvent.MOUSE_MOVED, 0, 0, 5, 5, 0, false));
		});
		assertEquals(-1, document.getSetting().index);
	}

	@Test
	public void asciiTableIsImportedWithAnIdColumn() throws Exception {
		File folder = freshProject();
		File text = new File(folder, "wells.txt");
		try (PrintWriter out = new PrintWriter(text)) {
			out.println("NAME  DEPTH");
			out.println("W1    101.5");
			out.println("W2    202.0");
			out.println("");
			out.println("W3    xx");
		}
		DialogsTest.onEdt(() -> {
			AsciiImportWidget widget = new AsciiImportWidget();
			widget.importSource.setSourceName(text.getPath());
			widget.importSource.setStartLine(2);
			assertEquals(5, widget.importSource.getLineView().getModel().getSize());
			// no column layout yet: nothing to import
			widget.scanButton.doClick();
			assertNull(widget.result);
			assertFalse(widget.importButton.isEnabled());

			widget.importSource.addButton.doClick();
			widget.importSource.addButton.doClick();
			TableModel layout = widget.importSource.layoutTable.getModel();
			layout.setValueAt("Name", 0, 0);
			layout.setValueAt(ValueType.Text, 0, 1);
			layout.setValueAt(1, 0, 2);
			layout.setValueAt(4, 0, 3);
			layout.setValueAt("Depth", 1, 0);
			layout.setValueAt(ValueType.Double, 1, 1);
			layout.setValueAt(7, 1, 2);
			layout.setValueAt(12, 1, 3);
			widget.scanButton.doClick();
			assertEquals(3, widget.result.getRowCount());
			assertTrue(widget.importButton.isEnabled());
			widget.tagField.setText(" Wells ");
			widget.importButton.doClick();
		});
		DataStore store = AppContext.getInstance().getDataStore();
		DataTable wells = store.queryTable("Wells", "SELECT * FROM Wells", 0);
		assertEquals(3, wells.getRowCount());
		assertEquals("W2", wells.getText(1, wells.getColumnIndex("Name")));
		// a field that is no number gets the missing value
		assertEquals(-9999.0, wells.getDouble(2, wells.getColumnIndex("Depth")), 1e-9);
		assertEquals(1002, wells.getInt(2, wells.getColumnIndex("Wells")));
	}

	@Test
	public void pointTableIsTypedIntoTheStore() throws Exception {
		freshProject();
		fillTables();
		AppContext.getInstance().commitChanges();
		InfoDialog.showOnCreate = false;
		DataStore store = AppContext.getInstance().getDataStore();
		DialogsTest.onEdt(() -> {
			VolumeWellTopManagerWidget widget = new VolumeWellTopManagerWidget();
			assertEquals(2, widget.symbolCombo.getItemCount());
			InfoDialog dialog = new InfoDialog(null, "", store, true);
			dialog.addButton.doClick();
			dialog.rows.setValueAt("100", 0, 0);
			dialog.rows.setValueAt("0", 0, 1);
			dialog.rows.setValueAt("35.5", 0, 2);
			dialog.nameField.setText("1 tops");
			dialog.okButton.doClick();
			assertFalse(dialog.accepted);
			dialog.nameField.setText(AppContext.getInstance().getFirstTable().getName());
			dialog.okButton.doClick();
			assertFalse(dialog.accepted);
			dialog.nameField.setText("Tops");
			dialog.valueNameField.setText("TopA");
			dialog.okButton.doClick();
			assertTrue(dialog.accepted);
			widget.loadSymbols();
			assertEquals(3, widget.symbolCombo.getItemCount());
			// the interpolation's query is a hidden string and the table name: it stops there, nothing is written
			widget.symbolCombo.setValue("Tops");
			widget.computeButton.doClick();
			assertFalse(AppContext.getInstance().getFirstTable().hasColumn("TopA"));
		});
		DataTable tops = store.queryTable("Tops", "SELECT * FROM Tops", 0);
		assertEquals(35.5, tops.getDouble(0, tops.getColumnIndex("TopA")), 1e-9);
		assertTrue(new DataTableModel(tops).getValueAt(0, 0).toString().startsWith("100"));
	}

	@Test
	public void krigingHonoursTheSamples() throws Exception {
		double[] x = { 0, 1000, 0, 1000, 500 }, y = { 0, 0, 1000, 1000, 500 }, z = { 10, 20, 30, 40, 25 };
		SphericalModel spherical = new SphericalModel();
		spherical.setSamples(x, y, z);
		spherical.setParameters(0, 50, 100);
		spherical.compute(2000, 100);
		assertEquals(11, spherical.getColumnCount());
		assertEquals(10.0, spherical.getValues()[0][0], 1e-4);
		assertEquals(25.0, spherical.getValues()[5][5], 1e-4);
		float between = spherical.getValues()[0][2];
		assertTrue(between > 10 && between < 20);
		// the cell is kept empty when no sample lies within the radius
		assertTrue(Double.isNaN(spherical.estimate(5000, 5000, 100)));

		ExponentialModel exponential = new ExponentialModel();
		exponential.autoScale = true;
		exponential.setSamples(x, y, z);
		exponential.compute(2000, 250, true);
		for (float[] column : exponential.getValues()) {
			for (float value : column) assertTrue(value >= 10 && value <= 40);
		}
		LinearModel linear = new LinearModel();
		linear.setSamples(x, y, z);
		linear.compute(2000, 500);
		assertEquals(40.0, linear.getValues()[2][2], 1e-4);
		// the grid of a geometry scaled down two to one
		Grid coarse = new GridGeometry(0, 0, 10, 10, 5, 3).getScaledView(2);
		assertEquals(3, coarse.getColumnCount());
		assertEquals(2, coarse.getRowCount());
		assertEquals(20.0, coarse.getCellSizeX(), 1e-9);
	}

	@Test
	public void gridGeometryKeepsItsCellHeightInItsGrid() throws Exception {
		Grid spec = new GridGeometry(0, 0, 10, 25, 5, 3).toGridSpec();
		assertEquals(50.0, spec.getY(2, 0), 1e-9); // row 2 lies two cell heights above the origin
	}

	@Test
	public void stackedChartsListTablesWithBothColumns() throws Exception {
		freshProject();
		DataStore store = AppContext.getInstance().getDataStore();
		for (String name : new String[] { "Pairs", "Single" }) {
			DataTableImpl table = new DataTableImpl();
			table.setName(name);
			table.addColumn("a", ValueType.Double);
			if (name.equals("Pairs")) table.addColumn("b", ValueType.Double);
			table.addRow();
			store.saveTable(table);
			store.appendRow(table, 0);
		}
		assertEquals("[Pairs]", store.listNamesIn("a", "b").toString());
		DialogsTest.onEdt(() -> {
			TwoDStackedDatabaseWidget widget = new TwoDStackedDatabaseWidget();
			// the widget asks for the tables having the two hidden column names: none
			assertEquals(0, widget.dbCombo.getItemCount());
			widget.countCombo.setSelectedIndex(1);
			assertEquals(2, widget.chartPanel.visibleCount);
		});
	}

	@Test
	public void javaSeisFrameIsShownAsATable() throws Exception {
		File folder = Files.createTempDirectory("seis").toFile();
		String path = new File(folder, "cube.js").getPath();
		AxisDefinition[] axes = { new AxisDefinition("TIME", "time", "ms", 4, 0, 1, 0.0, 4.0),
				new AxisDefinition("TRACE", "space", "m", 3, 1, 1, 0.0, 25.0), new AxisDefinition("FRAME", "space", "m", 2, 1, 1, 0.0, 50.0),
				new AxisDefinition("VOLUME", "space", "m", 2, 1, 1, 0.0, 100.0), new AxisDefinition("CUBE", "space", "m", 1, 1, 1, 0.0, 1.0) };
		Seisio.create(path, new GridDefinition(axes), new DataDefinition("FLOAT", ByteOrder.BIG_ENDIAN),
				new PropertyDescription[] { new PropertyDescription("SOU_X", "source x", "FLOAT", 1) });
		Seisio io = new Seisio(path);
		io.open("rw");
		float[][] frame = new float[3][4];
		for (int t = 0; t < 3; t++) for (int s = 0; s < 4; s++) frame[t][s] = 100 * t + s;
		io.writeFrame(frame, 1, 1, 0);
		io.close();

		DialogsTest.onEdt(() -> {
			JavaSeisViewerWidget widget = new JavaSeisViewerWidget();
			widget.fileChooser.setPath(folder.getPath());
			widget.fileChooser.getHandler().fire(widget.fileChooser, folder.getPath());
			assertEquals(0, widget.axisTable.getRowCount());
			widget.fileChooser.setPath(path);
			widget.fileChooser.getHandler().fire(widget.fileChooser, path);
			assertEquals(8, widget.axisTable.getRowCount());
			assertEquals(1, widget.headerTable.getRowCount());
			assertEquals(2, widget.axis2Combo.getItemCount());
			assertEquals(4, widget.cubeTable.getRowCount());
		});
		CubeSelection cube = new CubeSelection();
		cube.load(path);
		assertEquals(5, cube.getNumDimensions());
		cube.select(0, 1, 1);
		DataTable table = cube.getTable();
		assertEquals(4.0, table.getDouble(1, 0), 1e-9);
		assertEquals(201.0, table.getDouble(1, 3), 1e-9);
		cube.load(folder.getPath());
		assertFalse(cube.isValid());
	}

	@Test
	public void benchSamplesLinesAndStepsTheTaskList() throws Exception {
		freshProject();
		fillTables();
		AppController controller = AppController.getInstance();
		controller.next = 0;
		AppContext.getInstance().getTaskList().clearTasks();
		DialogsTest.onEdt(() -> {
			MainWindow window = new MainWindow();
			assertEquals(-1, controller.step());
			window.sampler.x1 = 0;
			window.sampler.y1 = 0;
			window.sampler.x2 = 300;
			window.sampler.y2 = 40;
			window.sampler.fire(window.sampler, null);
			ColoredLayer row = window.plotPanel.labels.get(0);
			assertEquals(300.0, row.x2, 1e-9);
			assertEquals(1, window.currentIndex);
			// while the line is still being drawn the rows stay as they are
			window.sampler.adjusting = true;
			window.sampler.fire(window.sampler, null);
			assertEquals(1, window.currentIndex);
		});
		AppContext.getInstance().getTaskList().addTask(new AnalysisModule() {
			@Override
			public boolean execute(ProgressListener listener) {
				return true;
			}
		});
		// the task's progress window stops at its blank layout constraint: the task is not counted as run
		int logged = ErrorLogger.instance.errors.size();
		DialogsTest.onEdt(() -> assertEquals(-1, controller.step()));
		assertEquals(0, controller.next);
		assertTrue(ErrorLogger.instance.errors.get(logged) instanceof IllegalArgumentException);
		AppContext.getInstance().getTaskList().clearTasks();
	}
}
