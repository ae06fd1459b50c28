import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// The views opened from the program's Views menu, and each view's job on data made here: the project tabs, the
// query map and its histogram, the surface map, the image strips, the image viewer, the rotation panel, the trace cells'
// file format. Windows are real (Xvfb), clicks come from java.awt.Robot (MapsTest's helpers).
public class ViewsTest {
	@BeforeAll
	static void project() throws Exception {
		MapsTest.project();
		AppContext.getInstance().getFirstTable().setDirty(true);
		AppContext.getInstance().getSecondTable().setDirty(true);
		AppContext.getInstance().commitChanges();
	}

	static ViewsMenu viewsMenu() {
		JMenuBar bar = AppContext2.getInstance().getMainWindow().getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++)
			if (bar.getMenu(i) instanceof ViewsMenu) return (ViewsMenu) bar.getMenu(i);
		return null;
	}

	@Test
	public void viewsMenuOpensEachViewOnTheDesktop() throws Exception {
		ViewsMenu menu = viewsMenu();
		assertNotNull(menu);
		ArrayList<String> opened = new ArrayList<String>();
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < menu.getItemCount(); i++) {
				JMenuItem item = menu.getItem(i);
				if (!item.getText().equals("ImagePanel") && !item.getText().equals("PageComparePane")) item.doClick();
			}
			for (JInternalFrame frame : AppContext2.getInstance().getDesktop().getAllFrames()) {
				JComponent content = ((ContentFrame) frame).getContent();
				opened.add(content.getClass().getName());
				// ContentFrame's blank layout constraint: the view is in the frame but never laid out
				frame.validate();
				assertEquals(0, content.getWidth());
			}
		});
		for (String name : new String[] { "ProfileMapView", "SurfaceLayerPanel", "TabbedProjectPanel", "RotationPanel", "ImageStripPanel", "VelocityGridPanel" })
			assertTrue(opened.contains(name), name);
	}

	@Test
	public void projectTabsShowTheStoreAndTheSampleGroups() throws Exception {
		TabbedProjectPanel view = new TabbedProjectPanel();
		assertEquals(2, view.tabs.getTabCount());
		JTable tables = (JTable) ((JScrollPane) view.overviewPanel.getComponent(0)).getViewport().getView();
		ArrayList<String> names = new ArrayList<String>();
		for (int row = 0; row < tables.getRowCount(); row++) {
			names.add((String) tables.getValueAt(row, 0));
			assertEquals(5, tables.getValueAt(row, 2));
		}
		assertTrue(names.contains("FIRST_TABLE") && names.contains("SECOND_TABLE"), names.toString());
		// the variant's name is a blank hidden string, as are the geometry names: a blank variant counts as geometry
		assertEquals(3, view.stackTraceView.getTabCount());

		// in geometry mode the tree lists the first table's points (key, x, y) with their other columns as samples
		DataTabs geometry = new DataTabs(AppContext.getInstance().getDataStore(), "", ViewMode.Geometry);
		assertEquals(4, geometry.getTabCount());
		JTree tree = find(geometry.getComponentAt(1), JTree.class);
		Object root = tree.getModel().getRoot();
		assertEquals(5, tree.getModel().getChildCount(root));
		assertEquals(4, tree.getModel().getChildCount(tree.getModel().getChild(root, 0)));
	}

	static <T> T find(Component c, Class<T> type) {
		if (type.isInstance(c)) return type.cast(c);
		if (c instanceof java.awt.Container)
			for (Component child : ((java.awt.Container) c).getComponents()) {
				T found = find(child, type);
				if (found != null) return found;
			}
		return null;
	}

	@Test
	public void queryMapLoadsColumnsAndItsHistogramDrawsValues() throws Exception {
		QueryPanel view = new QueryPanel(AppContext.getInstance().getDataStore(), "FIRST_TABLE", ViewMode.Import);
		JFrame frame = MapsTest.show(view, 900, 600);
		try {
			MapsTest.click(MapsTest.at(view.loadButton, 0.5, 0.5), InputEvent.BUTTON1_DOWN_MASK);
			assertEquals(7, view.valueBox.getItemCount());
			// the query is formatted from a blank hidden string: the store refuses the empty SQL, nothing is drawn
			MapsTest.click(MapsTest.at(view.drawButton, 0.5, 0.5), InputEvent.BUTTON1_DOWN_MASK);
			assertNull(view.resultSet);
			assertNull(view.overlay);
		} finally {
			frame.dispose();
		}
		// the histogram chart draws the counts it is given as blue bars; switched off it is blank
		Histogram values = view.valueHistogram;
		values.reset(0, 10, 50);
		for (int i = 0; i < 100; i++) values.add(i % 10 + 0.5);
		values.updatePeak();
		assertEquals(10, values.peakCount);
		view.histogramPanel.setSize(400, 200);
		assertTrue(MapsTest.count(view.histogramPanel, Color.BLUE) > 500);
		view.histogramPanel.showChart = false;
		assertEquals(0, MapsTest.count(view.histogramPanel, Color.BLUE));
	}

	@Test
	public void surfaceMapSamplesTheModelAtTheGivenDepth() throws Exception {
		DataSet model = AppContext.getInstance().getDataSet();
		for (int k = 0; k < model.getSliceCount(); k++)
			for (float[] column : model.volume[k]) java.util.Arrays.fill(column, 1000 + 10 * k);
		SurfaceLayerPanel view = new SurfaceLayerPanel();
		JFrame frame = MapsTest.show(view, 700, 600);
		try {
			SwingUtilities.invokeAndWait(() -> view.valueField.setText("125"));
			MapsTest.click(MapsTest.at(view.runButton, 0.5, 0.5), InputEvent.BUTTON1_DOWN_MASK);
			// 125 lies a quarter of the way from the slice at 120 to the one at 130
			assertEquals(1000 + 10 * 12.5, AppContext.getInstance().getGrid().getValues()[7][9], 1e-3);
			// the grid is on the map; the run then stops at the blank name of the first point layer (Checks.getLayer)
			assertEquals(1, view.mapView.getLayers().canvas.getLayers().size());
			// out of range the depth is clamped to 30000
			SwingUtilities.invokeAndWait(() -> view.valueField.setText("99999"));
			MapsTest.click(MapsTest.at(view.runButton, 0.5, 0.5), InputEvent.BUTTON1_DOWN_MASK);
			assertEquals("30000.0", view.valueField.getText());
			assertEquals(1000 + 10 * (model.getSliceCount() - 1), AppContext.getInstance().getGrid().getValues()[0][0], 1e-3);
		} finally {
			frame.dispose();
		}
	}

	@Test
	public void imageStripTakesASeriesFromItsPopup() throws Exception {
		ImageStripPanel view = new ImageStripPanel();
		view.setSource(AppContext.getInstance().getFirstTable());
		JFrame frame = MapsTest.show(view, 600, 450);
		try {
			Point origin = view.getLocationOnScreen();
			// the box selects the strip, then a click on it offers the table's columns
			MapsTest.click(new Point(origin.x + 8, origin.y + 8), InputEvent.BUTTON1_DOWN_MASK);
			assertTrue(view.isCellSelected(0));
			MapsTest.click(new Point(origin.x + 300, origin.y + 60), InputEvent.BUTTON1_DOWN_MASK);
			assertTrue(view.popupMenu.isVisible());
			assertEquals(2 + 7, view.popupMenu.getComponentCount());
			MapsTest.click(MapsTest.at(view.popupMenu.getComponent(2 + 4), 0.5, 0.5), InputEvent.BUTTON1_DOWN_MASK);
			assertEquals(Options2.getVelocityName(0), view.cells.get(0).style.label);
			// the series is drawn over the rows in the strip's colour
			view.setCellColor(0, Color.RED);
			assertTrue(MapsTest.count(view, Color.RED) > 200);
		} finally {
			frame.dispose();
		}
	}

	@Test
	public void imageViewerShowsAnImageFile() throws Exception {
		File file = Files.createTempFile("view", ".png").toFile();
		BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 40; x++)
			for (int y = 0; y < 30; y++) image.setRGB(x, y, Color.GREEN.getRGB());
		ImageIO.write(image, "png", file);
		ImagePanel view = new ImagePanel();
		view.setSize(200, 100);
		view.loadImage(file.getAbsolutePath());
		assertEquals(40 * 30, MapsTest.count(view, Color.GREEN));
		// a missing file leaves the pale background only
		view.loadImage(file.getAbsolutePath() + ".none");
		assertEquals(0, MapsTest.count(view, Color.GREEN));
	}

	@Test
	public void rotationPanelWrapsTheAzimuthAndTellsItsListeners() throws Exception {
		RotationPanel view = new RotationPanel();
		int[] told = new int[1];
		view.getUpdater().addListener((sender, arg) -> told[0]++);
		view.enableBox.doClick();
		view.azimuthField.setText("-30");
		view.azimuthField.postActionEvent();
		assertEquals("330", view.azimuthField.getText());
		assertEquals(330, view.azimuthSlider.getValue());
		assertTrue(view.azimuthSlider.isEnabled());
		assertEquals(Math.toRadians(330), view.getAzimuth(), 1e-9);
		assertTrue(told[0] >= 2);
	}

	@Test
	public void rotationPanelGivesTheElevationAbove90() throws Exception {
		RotationPanel view = new RotationPanel();
		view.enableBox.doClick();
		view.elevationField.setText("120");
		view.elevationField.postActionEvent();
		assertEquals(Math.toRadians(120), view.getElevation(), 1e-9);
	}

	@Test
	public void traceCellsKeepTheirPointsInTheirFileFormat() throws Exception {
		TraceGrid grid = new TraceGrid(Files.createTempDirectory("cells").toFile() + File.separator + "cells.grid");
		PointTable cell = new PointTable(grid, 10.0, 20.0);
		for (int i = 0; i < 3; i++) {
			int row = cell.store.addRow();
			cell.store.setInt(row, cell.colX, i);
			cell.store.setInt(row, cell.colY, 2 * i);
			cell.store.setFloat(row, cell.colA, 0.5f * i);
			cell.store.setFloat(row, cell.colB, -i);
		}
		cell.loadFromStore();
		File file = Files.createTempFile("cell", ".bin").toFile();
		try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
			cell.save(out);
		}
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			PointTable read = new PointTable(grid, in);
			assertEquals(3, read.pointCount);
			assertEquals(20.0, read.originY, 1e-9);
			// the four column names are blank hidden strings: one column, holding the value set last
			assertEquals(-2, read.ys[2]);
			assertEquals(-2f, read.valuesA[2], 1e-6);
		}
		// a file that is not a cell is refused
		try (RandomAccessFile in = new RandomAccessFile(file, "rw")) {
			in.writeInt(1);
			in.seek(0);
			assertThrows(Exception.class, () -> new PointTable(grid, in));
		}
		// the grid's own file is opened with a blank mode: saving writes nothing
		grid.entries.add(cell);
		grid.save();
		assertFalse(new File(grid.filePath).exists());
	}
}
