/*
 * Drives the main window's menu items end to end against a temporary working folder and the test
 * database, both set once in project(). Menus are found on the live bar by the class of their
 * first item's action listener, so each test names a handler class and an item index rather than a
 * label, and assumeTrue turns a test into a skipped one when its menu is not there. answer() posts
 * a click later on the event thread and polls for the dialog it opens, while find() and type()
 * fill and press that dialog's widgets. layers() and traceFile() build the table and SEG-Y input
 * that several tests share, and many checks read the class and line of the last logged error
 * through DialogsTest.
 */
import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// The menus on the main window's bar and the widgets they open: each item is clicked where it sits on the real
// menu bar; modal dialogs are answered through their fields and buttons. Menus not in the build yet are skipped.
public class MenusTest {
	/**
	 * Working folder shared by every test and not deleted here, so files one test writes, such as
	 * wells or traces.sgy, are still there for later tests.
	 */
	static File folder;

	@BeforeAll
	static void project() throws Exception {
		folder = Files.createTempDirectory("menus").toFile();
		AppContext2.getInstance().setWorkingFolder(folder.getPath());
		AppContext2.getInstance().setDatabaseUrl(DatabaseTest.url());
		AppContext.getInstance().getDataStore().close();
		// Made visible on the event dispatch thread, as Swing requires, so the menu bar exists
		// before menu() walks it.
		DialogsTest.onEdt(() -> AppContext2.getInstance().getMainWindow().setVisible(true));
	}

	// the menu on the bar whose items the given menu class handles
	static JMenu menu(String menuClass) {
		JMenuBar bar = AppContext2.getInstance().getMainWindow().getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++) {
			for (Component c : bar.getMenu(i).getMenuComponents()) {
				// Only the first component that is an item with a listener decides for each menu:
				// a matching listener class returns the menu, otherwise the break moves on to the
				// next menu, so later items are never checked.
				if (c instanceof JMenuItem && ((JMenuItem) c).getActionListeners().length > 0) {
					if (((JMenuItem) c).getActionListeners()[0].getClass().getName().equals(menuClass)) return bar.getMenu(i);
					break;
				}
			}
		}
		// Null means no menu on the bar matches; callers use it to skip an entry or a whole test.
		return null;
	}

	/**
	 * The index counts every menu component, separators included, as JMenu.getItem does, and gives
	 * null at a separator. A missing menu makes the calling test skipped instead of failed.
	 */
	static JMenuItem item(String menuClass, int index) {
		JMenu menu = menu(menuClass);
		assumeTrue(menu != null, menuClass + " is not on the bar yet");
		return menu.getItem(index);
	}

	static void click(String menuClass, int index) throws Exception {
		JMenuItem item = item(menuClass, index);
		// Items that open a modal dialog go through answer() instead, which posts the click with
		// invokeLater.
		DialogsTest.onEdt(item::doClick);
	}

	// the widget the item opened: the content of the frame in front on the desktop
	static Object opened(String menuClass, int index) throws Exception {
		click(menuClass, index);
		JDesktopPane desktop = AppContext2.getInstance().getDesktop();
		// Index 0 of getAllFrames is taken as the front frame; an empty desktop throws
		// ArrayIndexOutOfBoundsException, and a frame that is not a ContentFrame throws
		// ClassCastException.
		JInternalFrame front = desktop.getAllFrames()[0];
		return ((ContentFrame) front).getContent();
	}

	// clicks the item (or runs the action) and answers the modal dialog it opens
	static void answer(Runnable click, Consumer<Window> reply) throws Exception {
		// Windows open beforehand are recorded, so a dialog counts as the answer only if it is
		// new, or if it is a showing modal dialog, which also catches a modal dialog shown again
		// from an earlier run.
		List<Window> before = Arrays.asList(Window.getWindows());
		// The click is queued instead of run, so this thread stays free to poll while a modal
		// dialog holds the event thread in its own loop.
		SwingUtilities.invokeLater(click);
		// Polls every 50 ms, up to 200 times, about ten seconds, before failing.
		for (int i = 0; i < 200; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows()) {
				if (w instanceof Dialog && w.isShowing() && (!before.contains(w) || ((Dialog) w).isModal())) {
					// The reply runs on the event thread, and the first matching dialog ends the
					// search.
					DialogsTest.onEdt(() -> reply.accept(w));
					// Two empty round trips on the event thread let events queued by the reply,
					// such as the dialog closing and the rest of the click's code, run before the
					// test checks its results.
					DialogsTest.onEdt(() -> {});
					DialogsTest.onEdt(() -> {});
					return;
				}
			}
		}
		fail("no dialog");
	}

	// types the text into the dialog's first field (when given) and presses its button of that index
	static Consumer<Window> type(String text, int button) {
		return w -> {
			// Null text leaves every field as it is, for messages that only need a button; the
			// first field is the first JTextField in find's depth-first order.
			if (text != null) find(w, JTextField.class).get(0).setText(text);
			// Buttons are indexed in the same order, so 0 is the first button met in the component
			// tree.
			find(w, JButton.class).get(button).doClick();
		};
	}

	/**
	 * Collects every component of the type in a depth-first walk, each parent before its children,
	 * so list positions follow the component tree. The unchecked cast holds because isInstance is
	 * checked first.
	 */
	@SuppressWarnings("unchecked")
	static <T> List<T> find(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component k : c.getComponents()) {
			if (type.isInstance(k)) found.add((T) k);
			if (k instanceof Container) found.addAll(find((Container) k, type));
		}
		return found;
	}

	/**
	 * Tests take this count before an action and compare it after, so only the number of new
	 * errors matters.
	 */
	static int errors() {
		return ErrorLogger.getInstance().getErrors().size();
	}

	// the first table with a layer model of two layers (depth, distance and sigma per layer) and the blank-named column
	// the model menu reads the filter flag and the position from; the second row is filtered
	static DataTable layers() throws Exception {
		AppContext.getInstance().getDataStore().close();
		DataTable table = AppContext.getInstance().getFirstTable();
		// Row 0 holds depths 0, -10, -30, distances 0, 100, 200, sigmas 500 and 800, and flag 0;
		// row 1 is the filtered one, with flag 1.
		double[][] rows = { { 0, -10, -30, 0, 100, 200, 500, 800, 0 }, { 0, -12, -35, 0, 120, 210, 400, 700, 1 } };
		String[] names = { "Depth0", "Depth1", "Depth2", "Distance0", "Distance1", "Distance2", "Sigma1", "Sigma2", "" };
		for (double[] values : rows) {
			int row = table.addRow();
			// addColumn is called again for every row with the same names, and each value goes
			// into the column whose index that call returns.
			for (int c = 0; c < names.length; c++) table.setDouble(row, table.addColumn(names[c], ValueType.Double), values[c]);
		}
		return table;
	}

	// a SEG-Y file of three traces of four samples (trace t holds t, t+1, t+2, t+3), written by the program's SEG-Y writer
	static String traceFile() throws Exception {
		SeriesWriter writer = new SeriesWriter();
		writer.secondPath = new File(folder, "traces.sgy").getPath();
		// Samples per trace, set with the rate before init() runs.
		writer.count = 4;
		writer.rate = 1.0f;
		writer.init();
		DataSet2 set = new DataSet2();
		// Trace t gets samples t to t+3; for example trace 2 holds 2, 3, 4, 5, which
		// snapshotExportWritesTheFirstTraces reads back.
		for (int t = 0; t < 3; t++) set.addRow().getSpectrum().setValues(new float[] { t, t + 1, t + 2, t + 3 }, 4);
		writer.write(set);
		return writer.secondPath;
	}

	@Test
	public void widgetItemsOpenTheirWidgets() throws Exception {
		// Each entry gives a handler class, an item index and the expected class of the opened
		// content; item 1 of MainMenuHandler and item 1 of WidgetMenu expect the same widget
		// class.
		Object[][] items = { { "MainMenuHandler", 0, DefaultWidget.class }, { "MainMenuHandler", 1, SolutionStacksWidget_Tomo3D.class },
			{ "WidgetMenu", 1, SolutionStacksWidget_Tomo3D.class }, { "WidgetMenu", 3, TomoInteractiveModelWidget_DT.class },
			{ "WidgetMenu", 4, BasicPickWidget_MultiplePanel.class }, { "WidgetMenu", 5, BasicPickWidget_MultipleProfilePanel.class },
			{ "MainMenu", 0, WorkspaceView.class }, { "MainMenuBar", 10, SolutionStacksWidget_DelayTime.class },
			{ "MainMenuBar", 11, PickHistogramWidget.class }, { "MainMenuBar", 16, DelayTimeModelWidget.class },
			{ "MainMenuBar", 18, DelayTimeModelProfileWidget.class }, { "MainMenuBar", 19, WeatherVelocity_DefineUsingSliceWidget.class },
			{ "MenuBarBuilder", 0, StackingVelocityPickerWidget.class }, { "MenuBarBuilder", 1, StackProfileCompositeWidget.class },
			{ "MenuBarBuilder", 3, Java2D_EnsembleSnapshotViewerWidget.class }, { "MenuBarBuilder", 4, ControlPanel.class },
			{ "MenuController", 6, Screen.class } };
		for (Object[] entry : items) {
			// A handler that is not on the bar skips its entry instead of failing the whole test.
			if (menu((String) entry[0]) == null) continue;
			// The message names the handler and the index, for example WidgetMenu 3, to point at
			// the failing entry.
			assertEquals(entry[2], opened((String) entry[0], (Integer) entry[1]).getClass(), entry[0] + " " + entry[1]);
		}
		// the menus of the first commit that are in the build sit on the bar
		for (String name : new String[] { "MainMenu", "MainMenuBar", "MainMenuHandler", "MenuController", "MenuController2", "MenuController3", "ExtrasMenu", "ViewMenu", "WidgetMenu" })
			assertNotNull(menu(name), name);
	}

	@Test
	public void mainMenuRegistersNewItemOnceAndShowsAbout() throws Exception {
		// First request: the name wells is typed and the first button pressed, which must create
		// the file wells in the working folder.
		answer(item("MainMenu", 1)::doClick, type("wells", 0));
		File file = new File(folder, "wells");
		assertTrue(file.isFile());
		// The modification time is kept to show that the second request leaves the file alone.
		long written = file.lastModified();
		// the same name again: an error message, the file stays
		answer(item("MainMenu", 1)::doClick, type("wells", 0));
		// The no-op click picks up the error message the second request opened; having no text
		// field tells it apart from the name dialog.
		answer(() -> {}, w -> {
			assertTrue(find(w, JTextField.class).isEmpty());
			find(w, JButton.class).get(0).doClick();
		});
		assertEquals(written, file.lastModified());
		// Item 2 opens the about box, which is closed with its first button.
		answer(item("MainMenu", 2)::doClick, type(null, 0));
	}

	@Test
	public void eikonalWidgetShowsTheModelGridOfTheChosenMode() throws Exception {
		TomoEikonal3DWidget widget = (TomoEikonal3DWidget) opened("WidgetMenu", 0);
		EikonalLayerPanel panel = widget.layerPanel;
		DataSet data = AppContext.getInstance().getDataSet();
		// One value entry per slice of the data set.
		assertEquals(data.getSliceCount(), panel.valueCombo.getItemCount());
		ArrayList<LayerEntry> layers = panel.mapView.getLayers().canvas.getLayers();
		// Layer 0 starts out as the base grid, and layer 1 is the panel's own overlay.
		assertTrue(Arrays.deepEquals(data.getBaseGrid().getValues(), ((FloatGridLayer) layers.get(0).layer).cells));
		assertSame(panel.overlay, layers.get(1).layer);
		// Mode 1 with value index 2 should switch layer 0 to slice 2's grid and turn the overlay
		// off.
		DialogsTest.onEdt(() -> {
			panel.modeCombo.setSelectedIndex(1);
			panel.valueCombo.setSelectedIndex(2);
		});
		// The layer list is fetched again after the switch instead of reusing the earlier list.
		float[][] cells = ((FloatGridLayer) panel.mapView.getLayers().canvas.getLayers().get(0).layer).cells;
		assertTrue(Arrays.deepEquals(data.getIndexSliceGrid(2).getValues(), cells));
		assertFalse(panel.overlay.active);
	}

	@Test
	public void pickHistogramCountsShowsBinAndCutsValues() throws Exception {
		AppContext.getInstance().getDataStore().close();
		DataTable table = AppContext.getInstance().getFirstTable();
		int pick = table.addColumn("pick", ValueType.Double);
		// Rows hold 1 to 10, and the eleventh holds -9999, which the sum of 10 below shows is left
		// out of the bins.
		for (int i = 1; i <= 11; i++) table.setDouble(table.addRow(), pick, i == 11 ? -9999 : i);
		PickHistogramWidget widget = (PickHistogramWidget) AppContext2.getInstance().getSessionManager()
			.openWidget(PickHistogramWidget.class.getName(), "", "", false).getContent();
		HistogramControlPanel control = widget.control;
		HistogramPanel histogram = control.histogram;
		DialogsTest.onEdt(() -> control.sourceCombo.setSelectedItem("pick"));
		assertEquals(10, Arrays.stream(histogram.model.values).sum());
		assertEquals(1, histogram.model.values[0]);
		DialogsTest.onEdt(() -> {
			histogram.setSize(700, 300);
			// The panel is painted at a fixed size before the hover, so the move lands on the
			// center of the last bar.
			histogram.paintComponent(new java.awt.image.BufferedImage(700, 300, 1).getGraphics());
			histogram.mouseMoved(new MouseEvent(histogram, MouseEvent.MOUSE_MOVED, 0, 0, histogram.barCenters[PickHistogramWidget.BINS - 1], 5, 0, false));
		});
		// Hovering the last bin reports all 10 values at or below it and none above.
		assertEquals("10", control.belowLabel.getText());
		assertEquals("0", control.aboveLabel.getText());
		// a value that is not a number cuts nothing; 5 with the right button cuts the values above it
		control.valueField.setText("five");
		DialogsTest.onEdt(control.applyButton::doClick);
		assertEquals(10, Arrays.stream(histogram.model.values).sum());
		control.valueField.setText("5");
		DialogsTest.onEdt(control.applyButton::doClick);
		// Cutting above 5 turns rows 5 to 9, which hold 6 to 10, into -9999, so five values
		// remain.
		assertEquals(5, Arrays.stream(histogram.model.values).sum());
		// Row 5 held 6 and is cut; row 4 holds 5, the limit itself, and stays.
		assertEquals(-9999, table.getDouble(5, pick));
		assertEquals(5, table.getDouble(4, pick));
	}

	@Test
	public void weatherVelocityWidgetFillsTheGridAtTheTypedTime() throws Exception {
		WeatherVelocity_DefineUsingSliceWidget widget = (WeatherVelocity_DefineUsingSliceWidget) AppContext2.getInstance()
			.getSessionManager().openWidget(WeatherVelocity_DefineUsingSliceWidget.class.getName(), "", "", false).getContent();
		widget.gridPanel.sizeField.setText("500");
		DialogsTest.onEdt(widget.gridPanel.updateButton::doClick);
		// The expected cell value is 1500 * e^0.3, about 2024.79, to within 0.01.
		assertEquals(1500 * Math.exp(0.6 * 0.5), AppContext.getInstance().getGrid().getValues()[1][1], 1e-2);
		// the point layers are named by blank hidden strings: the look-up of the first one stops the update
		assertTrue(DialogsTest.lastErrorAt().startsWith("AppBase"));
	}

	@Test
	public void chartWindowOpensAndCopiesItsPicture() throws Exception {
		click("MenuController2", 0);
		// The chart opens as a top-level ChartFrame, not a desktop frame, so it is searched among
		// all windows; get() throws if none is showing.
		ChartFrame frame = (ChartFrame) Arrays.stream(Window.getWindows()).filter(w -> w instanceof ChartFrame && w.isShowing()).findFirst().get();
		assertTrue(frame.getWidth() >= 256 && frame.getHeight() >= 256);
		DialogsTest.onEdt(frame::copyToClipboard);
		// The copy is checked through the image flavor on the system clipboard, not through the
		// pixels.
		assertTrue(Toolkit.getDefaultToolkit().getSystemClipboard().isDataFlavorAvailable(DataFlavor.imageFlavor));
	}

	@Test
	public void fileMenuTogglesRaisesAndOpensWindows() throws Exception {
		// Reading the flag first makes the check hold whatever state earlier tests left it in.
		boolean state = AppContext.getInstance().featureEnabled;
		click("MenuController3", 1);
		assertEquals(!state, AppContext.getInstance().featureEnabled);
		int before = errors();
		click("MenuController3", 3);
		// The first error logged after the click must be exactly of class Exception, not a
		// subclass.
		assertEquals(Exception.class, ErrorLogger.getInstance().getErrors().get(before).getClass());
		// start: the start dialog's blank layout constraint stops it before it shows; about: the same in ParameterDialog
		click("MenuController3", 5);
		assertEquals("StartDialog:64", DialogsTest.lastErrorAt());
		click("MenuController3", 10);
		assertEquals("ParameterDialog:32", DialogsTest.lastErrorAt());
		// the default folder of the split is a blank hidden string: nothing is read
		before = errors();
		click("MenuController3", 2);
		click("MenuController3", 6);
		// Items 2 and 6 together must log nothing.
		assertEquals(before, errors());
		click("MenuController3", 9);
		assertTrue(Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof HelpWindow && w.isShowing()));
	}

	@Test
	public void ibmFloatsAreEncoded() throws Exception {
		// The listener of item 7 is the MenuController3 instance itself, which gives direct access
		// to writeFloat.
		MenuController3 menu = (MenuController3) item("MenuController3", 7).getActionListeners()[0];
		byte[] bytes = new byte[4];
		menu.writeFloat(-10.0f, bytes);
		assertArrayEquals(new byte[] { (byte) 0xC1, (byte) 0xA0, 0, 0 }, bytes);
		menu.writeFloat(0.1f, bytes);
		float[] back = new float[1];
		Encoder.toFloats(bytes, back);
		// The round trip through Encoder.toFloats is checked to within 1e-6, not bit for bit.
		assertEquals(0.1f, back[0], 1e-6);
		// Finally runs the item itself through the menu.
		click("MenuController3", 7);
	}

	@Test
	public void convertItemSplitsOnlyTraceFiles() throws Exception {
		File text = new File(folder, "notes.txt");
		Files.writeString(text.toPath(), "no traces");
		int before = errors();
		DialogsTest.choose(text.getPath(), item("MenuController3", 4)::doClick);
		// A plain text file chosen for conversion is passed over without logging an error.
		assertEquals(before, errors());
		// a SEG-Y file: the input is opened with a blank hidden mode string
		DialogsTest.choose(traceFile(), item("MenuController3", 4)::doClick);
		assertEquals("MenuController3:103", DialogsTest.lastErrorAt());
	}

	@Test
	public void searchExportsNothingWithoutKeywordAndStopsAtTheBlankQuery() throws Exception {
		AppContext.getInstance().ensureReady();
		int before = errors();
		// An empty keyword ends the search without logging anything.
		answer(item("MenuController3", 0)::doClick, type("", 0));
		assertEquals(before, errors());
		answer(item("MenuController3", 0)::doClick, type("well", 0));
		assertTrue(errors() > before);
		// A real keyword gets past that check and stops later with an error from AppBase; on
		// failure the message shows the actual place.
		assertTrue(DialogsTest.lastErrorAt().startsWith("AppBase"), DialogsTest.lastErrorAt());
	}

	@Test
	public void extrasMenuRangeDialogChecksOutputAndQueuesTheExport() throws Exception {
		DataTable table = layers();
		// The menu route stops inside ParameterDialog2, so the dialog is then built directly on
		// the event thread to reach its fields.
		click("ExtrasMenu", 0);
		assertEquals("ParameterDialog2:74", DialogsTest.lastErrorAt());
		DialogsTest.onEdt(() -> {
			ParameterDialog2 d = new ParameterDialog2();
			// the range is that of the blank-named column in both tables
			assertEquals(1.0 - 200.0, Double.parseDouble(d.fourthField.getText()));
			int before = errors();
			d.okButton.doClick();
			// OK without an output path must not log an error.
			assertEquals(before, errors());
			d.pathField.setText(new File(folder, "ranges.txt").getPath());
			d.okButton.doClick();
			assertEquals("ProgressDialog:56", DialogsTest.lastErrorAt());
		});
		assertTrue(table.getRowCount() > 0);
	}

	@Test
	public void viewMenuSetsPreferenceAndOpensLandmarks() throws Exception {
		// Item 0 sets a stored preference and the landmarks flag; item 1 shows the LandmarksWindow
		// instance.
		click("ViewMenu", 0);
		assertTrue(Prefs.getBoolean("", false));
		assertTrue(LandmarksWindow.enabled);
		click("ViewMenu", 1);
		assertTrue(LandmarksWindow.getInstance().isShowing());
	}

	@Test
	public void layerModelCorrectionsAndDerivedColumn() throws Exception {
		DataTable t = layers();
		// Item 3's dialog is confirmed with its first button and writes Value0 for both rows.
		answer(item("MenuController", 3)::doClick, type(null, 0));
		double d = 100, delta = 10, sigma = 0.5;
		// With d = 100, delta = 10 and sigma = 0.5 this is 1000 / sqrt(100 + 2500), about 19.61.
		double c0 = delta * d / Math.sqrt(delta * delta + d * d * sigma * sigma);
		assertEquals(c0, t.getDouble(0, t.getColumnIndex("Value0")), 1e-9);
		// The filtered second row must hold the same value as row 0, to within 1e-6.
		assertEquals(c0, t.getDouble(1, t.getColumnIndex("Value0")), 1e-6);
		// the derived column: cancelled, nothing; then named Static over divisor 1000 and reference 100
		answer(item("MenuController", 4)::doClick, type(null, 1));
		assertFalse(t.hasColumn("Static"));
		answer(item("MenuController", 4)::doClick, w -> {
			List<JTextField> fields = find(w, JTextField.class);
			fields.get(0).setText("Static");
			// Only the name and the third field change; the second field keeps the value the
			// dialog put there.
			fields.get(2).setText("100");
			find(w, JButton.class).get(0).doClick();
		});
		double v0 = t.getDouble(0, t.getColumnIndex("Value0")), v1 = t.getDouble(0, t.getColumnIndex("Value1"));
		// Static is checked against row 0's two Value columns as read back from the table, not
		// against fixed numbers.
		assertEquals(130 - 1000 * 10 / v0 - 1000 * 20 / v1, t.getDouble(0, t.getColumnIndex("Static")), 1e-9);
	}

	@Test
	public void simulationIsQueuedAndRunInTheProgressWindow() throws Exception {
		layers();
		answer(item("MenuController", 2)::doClick, type(null, 0));
		TaskList tasks = AppContext.getInstance().getTaskList();
		assertEquals(1, tasks.getTaskCount());
		assertEquals(200, ((Flags2) tasks.getTask(0)).maxValue);
		assertEquals("ProgressDialog:21", DialogsTest.lastErrorAt());
	}

	@Test
	public void diagnosticWindowShowsTheLastErrorsStack() throws Exception {
		// A logged error with a known message gives the window something to select.
		ErrorLogger.log(new IllegalStateException("shown"));
		// Uses item 0 of MenuController when that menu is on the bar, and item 3 of MainMenuBar
		// otherwise.
		click(menu("MenuController") != null ? "MenuController" : "MainMenuBar", menu("MenuController") != null ? 0 : 3);
		DiagnosticWindow window = (DiagnosticWindow) Arrays.stream(Window.getWindows()).filter(w -> w instanceof DiagnosticWindow && w.isShowing()).findFirst().get();
		assertTrue(window.errorView.getSelectedValue().contains("shown"));
		assertTrue(window.stackView.getRowCount() > 0);
		// Disposed so it does not stay among the windows that later tests search.
		DialogsTest.onEdt(window::dispose);
	}

	@Test
	public void commandsRunFromBatchPromptAndHistory() throws Exception {
		File batch = new File(folder, "batch.txt");
		// The blank line between the commands must be skipped, so the log ends with first and then
		// second.
		Files.writeString(batch.toPath(), "first\n\nsecond\n");
		ArrayList<String> log = AppContext.getInstance().getCommandLog();
		DialogsTest.choose(batch.getPath(), item("MainMenuBar", 5)::doClick);
		assertEquals(Arrays.asList("first", "second"), log.subList(log.size() - 2, log.size()));
		answer(item("MainMenuBar", 6)::doClick, type("third", 0));
		assertEquals("third", log.get(log.size() - 1));
		// Item 14 is a submenu that must list one item per logged command once it is selected.
		JMenu history = (JMenu) item("MainMenuBar", 14);
		DialogsTest.onEdt(() -> {
			history.setSelected(true);
			assertEquals(log.size(), history.getItemCount());
			// Rerunning the oldest entry appends it to the log and echoes it on the console after
			// third.
			history.getItem(0).doClick();
		});
		assertEquals(log.get(0), log.get(log.size() - 1));
		assertTrue(ViewManager.getInstance().getConsole().textArea.getText().endsWith("third\n" + log.get(0) + "\n"));
	}

	@Test
	public void toolsMenuTogglesOptionAndOpensTableViews() throws Exception {
		boolean state = AppContext2.optionEnabled;
		click("MainMenuBar", 13);
		assertEquals(!state, AppContext2.optionEnabled);
		DataTable t = layers();
		JMenu views = (JMenu) item("MainMenuBar", 8);
		// The first item of the views submenu opens two table views in the view window, the first
		// with as many columns as the layers table.
		DialogsTest.onEdt(() -> views.getItem(0).doClick());
		assertEquals(2, ViewManager.getInstance().views.size());
		assertTrue(ViewManager.getInstance().window.isShowing());
		assertEquals(t.getColumnCount(), ViewManager.getInstance().views.get(0).getColumnCount());
	}

	@Test
	public void snapshotExportWritesTheFirstTraces() throws Exception {
		AppContext2.getInstance().putSetting("traceFile", traceFile());
		DataTable main = AppContext.getProject().getTable();
		int key = main.addColumn("", ValueType.Int);
		// Keys 2, 1, 0 down the rows pick the traces in reverse order.
		for (int t = 0; t < 3; t++) main.setInt(main.addRow(), key, 2 - t);
		File out = new File(folder, "snapshot.txt");
		DialogsTest.choose(out.getPath(), item("MenuBarBuilder", 7)::doClick);
		List<String> lines = Files.readAllLines(out.toPath());
		assertEquals(5, lines.size());
		assertEquals("\t3\t4", lines.get(1));
		assertEquals("2\t-9999\t-9999\t2.0\t3.0\t4.0\t5.0", lines.get(2));
		assertEquals("0\t-9999\t-9999\t0.0\t1.0\t2.0\t3.0", lines.get(4));
	}

	@Test
	public void mongoMenuCopiesTheTablesListsThemAndRunsTheReport() throws Exception {
		assumeTrue(menu("MongoMenu") != null, "MongoMenu is not on the bar yet");
		// Starts a local server on the launcher's default port, which the finally block shuts down
		// even when a check fails.
		de.bwaldvogel.mongo.MongoServer server = MongoServerLauncher.start(MongoServerLauncher.DEFAULT_PORT);
		try {
			DataTable first = layers();
			// Adds a column named like the table itself, with 7 in row 0.
			first.setInt(0, first.addColumn(first.getName(), ValueType.Int), 7);
			int before = errors();
			click("MongoMenu", 0);
			try (com.mongodb.MongoClient client = new com.mongodb.MongoClient(MongoServerLauncher.HOST, MongoServerLauncher.DEFAULT_PORT)) {
				// Both rows of the first table must arrive as documents in a collection named like
				// the table, in database project.
				assertEquals(2, client.getDB("project").getCollection(first.getName()).count());
			}
			// the series collection is named by a blank hidden string
			assertTrue(ErrorLogger.getInstance().getErrors().subList(before, errors()).stream().anyMatch(e -> e.getMessage().contains("collectionName")));
			before = errors();
			click("MongoMenu", 1);
			assertEquals(before, errors());
			click("MongoMenu", 3);
			assertEquals("ProgressDialog:56", DialogsTest.lastErrorAt());
		} finally {
			server.shutdown();
		}
	}

	@Test
	public void layerValueDialogRunsItsCommandOnTheConsole() throws Exception {
		layers();
		DialogsTest.onEdt(() -> {
			InputDialog d = new InputDialog();
			// One input field and one run button for each of the two layers that layers() builds.
			assertEquals(2, d.inputFields.size());
			d.inputFields.get(1).setText("2500");
			d.runButtons.get(1).doClick();
			Console console = ViewManager.getInstance().getConsole();
			// The console title is the layer tag followed by the value as a double, here L2 and
			// 2500.0.
			assertEquals("L22500.0", ((javax.swing.border.TitledBorder) console.getBorder()).getTitle());
			// not a number: the default value
			d.inputFields.get(0).setText("fast");
			d.runButtons.get(0).doClick();
			// A value that is not a number falls back to 2000.0 for layer 1.
			assertEquals("L12000.0", ((javax.swing.border.TitledBorder) console.getBorder()).getTitle());
		});
		// from the menu: the dialog's blank layout constraint stops it before it shows
		click("MenuBarBuilder", 9);
		assertEquals("InputDialog:44", DialogsTest.lastErrorAt());
	}

	@Test
	public void pageListExportsTableColumnsIntoTraceHeaders() throws Exception {
		AppContext2.getInstance().putSetting("traceFile", traceFile());
		DataTable first = layers();
		// from the menu: the table the page list needs is named by a blank hidden string; a message, no dialog
		answer(item("MenuController3", 8)::doClick, type(null, 0));
		PageListDialog[] d = new PageListDialog[1];
		DialogsTest.onEdt(() -> d[0] = new PageListDialog());
		assertEquals("PageListDialog:147", DialogsTest.lastErrorAt());
		// One entry maps the first table's Distance1 column into the trace headers.
		DisplaySettings entry = new DisplaySettings();
		entry.title = first.getName();
		entry.label = "Distance1";
		d[0].entries.add(entry);
		// no export path: a message, nothing written
		answer(d[0].exportButton::doClick, type(null, 0));
		File out = new File(folder, "headers.sgy");
		assertFalse(out.exists());
		d[0].pathChooser.setPath(out.getPath());
		DialogsTest.onEdt(d[0].exportButton::doClick);
		java.nio.ByteBuffer bytes = java.nio.ByteBuffer.wrap(Files.readAllBytes(out.toPath()));
		// Each trace record is a 240-byte header plus 4 samples of 4 bytes, 256 bytes in all.
		int record = 240 + 4 * 4;
		// After the 3600-byte file header come three records: 3600 + 768 = 4368 bytes.
		assertEquals(3600 + 3 * record, bytes.capacity());
		// Offset 72 of each trace header holds Distance1 of the matching row: 100 for row 0, 120
		// for row 1, and 0 for the third trace, which has no row.
		assertEquals(100, bytes.getInt(3600 + 72));
		assertEquals(120, bytes.getInt(3600 + record + 72));
		assertEquals(0, bytes.getInt(3600 + 2 * record + 72));
	}

	@Test
	public void pageListKeepsAFileItCannotRead() throws Exception {
		PageListDialog[] d = new PageListDialog[1];
		DialogsTest.onEdt(() -> d[0] = new PageListDialog());
		File pages = new File(folder, "pages.txt");
		String text = "3,4\nMAIN,Distance1,5,Double\n";
		Files.writeString(pages.toPath(), text);
		DialogsTest.onEdt(() -> {
			d[0].pathField.setText(pages.getPath());
			d[0].loadFromFile();
		});
		// fewer lines than the header counts: the read fails and the file stays as it was
		assertEquals(text, Files.readString(pages.toPath()));
	}
}
