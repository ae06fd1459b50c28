import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// The dialogs, each opened by the program's own opener from the main window (a menu item, a view's button),
// then driven on the object the program made (most constructors stop at a blank layout constraint, logged) and checked
// where the program keeps the result. The project is MapsTest's: first and second tables of five points each.
public class DialogJoinsTest {
	@BeforeAll
	static void project() throws Exception {
		MapsTest.project();
		AppContext.getInstance().getFirstTable().setDirty(true);
		AppContext.getInstance().getSecondTable().setDirty(true);
		AppContext.getInstance().commitChanges();
		// views left open by other tests hold an earlier project's store
		DialogsTest.onEdt(() -> Arrays.stream(AppContext2.getInstance().getDesktop().getAllFrames()).forEach(f -> f.dispose()));
	}

	// the window of that class the click made
	static <T> T made(Class<T> type, Runnable click) throws Exception {
		List<Window> before = Arrays.asList(Window.getWindows());
		DialogsTest.onEdt(click::run);
		DialogsTest.onEdt(() -> {}); // what the click handed on to the event queue
		for (Window w : Window.getWindows())
			if (type.isInstance(w) && !before.contains(w)) return type.cast(w);
		fail("no " + type.getName());
		return null;
	}

	// the view a Views menu item opens on the desktop
	static Object view(String name) throws Exception {
		for (int i = 0; i < ViewsTest.viewsMenu().getItemCount(); i++)
			if (ViewsTest.viewsMenu().getItem(i).getText().equals(name)) return opened(ViewsTest.viewsMenu().getItem(i));
		return null;
	}

	static Object opened(JMenuItem item) throws Exception {
		DialogsTest.onEdt(item::doClick);
		return ((ContentFrame) AppContext2.getInstance().getDesktop().getAllFrames()[0]).getContent();
	}

	static JButton button(Object view, String text) {
		return MenusTest.find((JComponent) view, JButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
	}

	// the table jobs menu of the project tabs' data view, and its item of that job
	static TableJobsMenu jobs() throws Exception {
		return (TableJobsMenu) ((TabbedProjectPanel) view("TabbedProjectPanel")).stackTraceView.getComponentPopupMenu();
	}

	static JMenuItem job(TableJobsMenu menu, String name) {
		return (JMenuItem) Arrays.stream(menu.getComponents()).filter(c -> name.equals(((JMenuItem) c).getText())).findFirst().get();
	}

	static MenuController3 tools() {
		return (MenuController3) MenusTest.item("MenuController3", 0).getActionListeners()[0];
	}

	// Views > ProfileMapView > Position: the map viewport and the project grid take angle, centre and scale
	@Test
	public void positionDialogMovesTheViewportAndTheGrid() throws Exception {
		PositionDialog d = made(PositionDialog.class, button(view("ProfileMapView"), "Position")::doClick);
		assertEquals("PositionDialog:54", DialogsTest.lastErrorAt());
		DialogsTest.onEdt(() -> {
			d.angleField.setText("90");
			d.xField.setText("-500");
			d.yField.setText("250");
			d.speedField.setText("5000");
			d.okButton.doClick();
		});
		MapViewport viewport = (MapViewport) AppContext.getInstance().getSeries();
		assertEquals(Math.PI / 2, viewport.getAngle(), 1e-9);
		assertEquals(-500, viewport.getCenterX(), 1e-9);
		assertEquals(250, viewport.getCenterY(), 1e-9);
		assertEquals(2000, viewport.lastValue(), 1e-9); // scale clamped to 2000
		GraphModel grid = AppContext.getInstance().getGraph();
		grid.locate(1, 0);
		assertEquals(-500, grid.x, 1e-6);
		assertEquals(1250, grid.y, 1e-6); // the cell size is clamped to 1000
	}

	// Views > ProfileMapView > Grid: the project grid (the TransformModel) takes angle, origin and cell size
	@Test
	public void transformDialogEditsTheProjectGrid() throws Exception {
		TransformDialog d = made(TransformDialog.class, button(view("ProfileMapView"), "Grid")::doClick);
		assertEquals("TransformDialog:147", DialogsTest.lastErrorAt());
		DialogsTest.onEdt(() -> {
			d.angleField.setText("400");
			d.offsetXField.setText("-5.5");
			d.offsetYField.setText("20");
			d.widthField.setText("300");
			d.heightField.setText("5");
			d.okButton.doClick();
		});
		GraphModel grid = AppContext.getInstance().getGraph();
		assertEquals(2 * Math.PI, grid.getAngle(), 1e-9); // clamped to 360 degrees
		grid.locate(1, 1);
		assertEquals(-5.5 + 300, grid.x, 1e-6);
		assertEquals(20 + 10, grid.y, 1e-6); // the height is clamped to 10
	}

	// a click on the profile map picks the first table's nearest point; Item shows that row, Cancel puts it back
	@Test
	public void itemDialogShowsThePickedFirstTableRow() throws Exception {
		ProfileMapView view = (ProfileMapView) view("ProfileMapView");
		JFrame frame = MapsTest.show(view, 1200, 500); // the desktop frame never lays its view out (blank constraint)
		try {
			DataTable first = AppContext.getInstance().getFirstTable();
			Viewport v = view.getChart(LayerType.Map).getOptions();
			DialogsTest.onEdt(() -> {
				view.selector.clicked = true;
				view.selector.pressX = v.toPixelX(first.getDouble(3, 1));
				view.selector.pressY = v.toPixelY(first.getDouble(3, 2));
				view.onChange(view.selector, null); // what the map's select tool reports on a click
			});
			ItemDialog d = made(ItemDialog.class, button(view, "Item")::doClick);
			DialogsTest.onEdt(() -> {
				assertEquals(first.getColumnCount(), d.panel.model.getRowCount());
				assertEquals("3", d.panel.model.getValueAt(0, 1));
				d.panel.model.setValueAt("250", 1, 1);
				assertEquals(250.0, first.getDouble(3, 1));
				d.cancelButton.doClick();
				assertFalse(d.isVisible());
			});
			assertEquals(1750.0, first.getDouble(3, 1));
			// a click on no point picks none
			DialogsTest.onEdt(() -> {
				view.selector.pressX = -1000;
				view.onChange(view.selector, null);
			});
			assertEquals(-1, view.pickedKey);
		} finally {
			frame.dispose();
		}
	}

	// bar menu MenuBarBuilder > the profile analysis widget > Options: the action and the limit of the application
	@Test
	public void valueDialogSetsTheActionAndTheLimit() throws Exception {
		MenuBarBuilder menu = (MenuBarBuilder) MenusTest.item("MenuBarBuilder", 0).getActionListeners()[0];
		LwrsWidget widget = (LwrsWidget) opened(menu.lwrsItem);
		ValueDialog d = made(ValueDialog.class, button(widget, "Options")::doClick);
		DialogsTest.onEdt(() -> {
			d.choicePanel.selectIndex(2);
			d.valueField.setText("50");
			d.okButton.doClick();
		});
		assertTrue(d.confirmed);
		assertEquals(ActionType.values()[2], AppContext.getInstance().getAction());
		assertEquals(100, AppContext.getInstance().getLimit()); // clamped to 100..12000
	}

	// the tools menu's range filter asks its minimum and maximum in the dialog (empty on screen: its buttons are
	// laid out after the blank constraint, so OK is pressed on the object)
	@Test
	public void multiFieldDialogGivesTheRangeFilterItsLimits() throws Exception {
		List<Window> before = Arrays.asList(Window.getWindows());
		MenusTest.answer(tools().taskItems[7]::doClick, w -> {
			try {
				MultiFieldDialog d = (MultiFieldDialog) w;
				d.setFieldText(0, "10");
				d.setFieldText(1, "not a number");
				d.actionPerformed(new ActionEvent(d.okButton, 0, ""));
			} catch (Exception ex) {
				fail(ex);
			}
		});
		ProgressDialog2 p = (ProgressDialog2) Arrays.stream(Window.getWindows()).filter(w -> w instanceof ProgressDialog2 && !before.contains(w)).findFirst().get();
		assertEquals(10, ((RangeTask) p.task).rangeMin);
		assertEquals(0, ((RangeTask) p.task).rangeMax); // the default
	}

	// the tools menu's neighbour check asks which rule to apply, then the column
	@Test
	public void choiceDialogPicksTheThresholdRule() throws Exception {
		List<Window> before = Arrays.asList(Window.getWindows());
		MenusTest.answer(tools().taskItems[8]::doClick, w -> ((ChoiceDialog) w).buttons.get(1).doClick());
		MenusTest.answer(() -> {}, MenusTest.type("X", 0));
		ProgressDialog2 p = (ProgressDialog2) Arrays.stream(Window.getWindows()).filter(w -> w instanceof ProgressDialog2 && !before.contains(w)).findFirst().get();
		ThresholdRule rule = (ThresholdRule) p.task;
		assertTrue(rule.cancelOnLimit);
		assertFalse(rule.checkDeviation || rule.cancelOnEdge || rule.cancelOnSignal);
	}

	// the table jobs menu's viewer selection: an item added from the catalog closes it; the viewer shows the item
	@Test
	public void selectionDialogAddsAnItemToTheViewer() throws Exception {
		SelectionDialog d = made(SelectionDialog.class, job(jobs(), "SelectionDialog")::doClick);
		DialogsTest.onEdt(() -> {
			d.contentPanel.sourceList.setSelectedValue("FIRST_TABLE", false);
			d.contentPanel.addButton.doClick();
		});
		assertTrue(AppContext.getInstance().getViewer().getShownNames().contains("FIRST_TABLE"));
		assertEquals(5, AppContext.getInstance().getViewer().getShown("FIRST_TABLE").getRowCount());
		assertFalse(d.isDisplayable());
	}

	// SelectionDialog3: the table jobs menu's item opener shows one catalog item instead of the others; a name the
	// catalog lacks is refused
	@Test
	public void selectionDialog3OpensOneItemInTheViewer() throws Exception {
		SelectionDialog3 d = made(SelectionDialog3.class, job(jobs(), "SelectionDialog3")::doClick);
		DialogsTest.onEdt(() -> {
			d.itemSelector.setValue("SECOND_TABLE");
			d.okButton.doClick();
		});
		assertTrue(d.confirmed);
		assertEquals("[SECOND_TABLE]", AppContext.getInstance().getViewer().getShownNames().toString());
		SelectionDialog3 e = made(SelectionDialog3.class, job(jobs(), "SelectionDialog3")::doClick);
		DialogsTest.onEdt(() -> {
			e.itemSelector.setItems(new java.util.ArrayList<String>(Arrays.asList("Nothing")));
			e.okButton.doClick();
		});
		assertFalse(e.confirmed);
		assertEquals("[SECOND_TABLE]", AppContext.getInstance().getViewer().getShownNames().toString());
		DialogsTest.onEdt(e::dispose);
	}

	// the table jobs menu opens the column mapping in the geometry mode its code loads a table in (the blank
	// variant names the second table); duplicate keys are refused, the typed value is written first, then the blank
	// source query stops it
	@Test
	public void columnMappingLoadsTheGeometryTable() throws Exception {
		DataTable second = AppContext.getInstance().getSecondTable();
		second.addColumn("value", ValueType.Double);
		ColumnMappingDialog d = made(ColumnMappingDialog.class, job(jobs(), "ColumnMappingDialog")::doClick);
		assertEquals("ColumnMappingDialog:99", DialogsTest.lastErrorAt());
		assertSame(second, d.grid);
		second.setInt(1, 0, 100);
		d.targetColumnPicker.setValue("Key");
		d.valueColumnField.setValue("value");
		d.scaleCheckBox.setSelected(true);
		d.scaleField.setText("4");
		assertTrue(DataJobsTest.answer(JOptionPane.OK_OPTION, d.okButton::doClick)); // key 100 twice
		assertFalse(DataJobsTest.column(second, "value").contains("4"));
		second.setInt(1, 0, 101);
		d.cancelButton.doClick(); // closes without mapping
		assertFalse(DataJobsTest.column(second, "value").contains("4"));
		d.okButton.doClick();
		assertEquals("4.0 4.0 4.0 4.0 4.0", DataJobsTest.column(second, "value"));
		assertEquals(220, DataJobsTest.stopLine("ColumnMappingDialog"));
	}

	// the table jobs menu's file choice hands its import tasks on when its confirm button has run: they go to a
	// progress window (which stops at its blank layout constraint); the import's keys are blank hidden strings
	@Test
	public void fileSelectDialogHandsItsImportToAProgressWindow() throws Exception {
		File folder = Files.createTempDirectory("data").toFile();
		new File(folder, "Statics").mkdir(); // the name field checks the name against the statics folder
		Files.write(new File(folder, "a.txt").toPath(), Arrays.asList("h", "1"));
		String before = AppContext2.getInstance().getWorkingFolder();
		AppContext2.getInstance().setWorkingFolder(folder.getPath() + File.separator); // the dialog joins folder + "" + file
		try {
			FileSelectDialog d = made(FileSelectDialog.class, job(jobs(), "FileSelectDialog")::doClick);
			assertEquals("FileSelectDialog:63", DialogsTest.lastErrorAt());
			ProgressDialog p = made(ProgressDialog.class, () -> {
				d.reloadFiles();
				d.fieldSelector.setInput("merged");
				d.fileList.setSelectedIndex(d.fileNames.indexOf("a.txt"));
				d.confirmButton.doClick();
			});
			assertNotNull(p);
			ImportRequest request = (ImportRequest) d.getResult().getTask(0);
			assertFalse(request.execute(null)); // every key is blank: no name, no files
			assertTrue(request.failed);
		} finally {
			AppContext2.getInstance().setWorkingFolder(before);
		}
	}

	// the file choice confirmed once, then reopened and cancelled, hands back no import
	@Test
	public void fileSelectDialogReopenedAndCancelledHandsBackNoImport() throws Exception {
		File folder = Files.createTempDirectory("data").toFile();
		new File(folder, "Statics").mkdir();
		Files.write(new File(folder, "a.txt").toPath(), Arrays.asList("h", "1"));
		String before = AppContext2.getInstance().getWorkingFolder();
		AppContext2.getInstance().setWorkingFolder(folder.getPath() + File.separator);
		try {
			FileSelectDialog d = made(FileSelectDialog.class, job(jobs(), "FileSelectDialog")::doClick);
			DialogsTest.onEdt(() -> {
				d.reloadFiles();
				d.fieldSelector.setInput("merged");
				d.fileList.setSelectedIndex(d.fileNames.indexOf("a.txt"));
				d.confirmButton.doClick();
			});
			assertNotNull(d.getResult());
			DialogsTest.onEdt(() -> {
				SwingUtilities.invokeLater(d.cancelButton::doClick); // runs while the reopened dialog is shown
				d.reopen();
			});
			assertNull(d.getResult());
		} finally {
			AppContext2.getInstance().setWorkingFolder(before);
		}
	}

}
