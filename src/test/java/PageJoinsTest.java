/*
 * Drives pages inside the running main window instead of building them alone: the correction
 * wizard is reached through the profile editor's menu item, and the other pages through the Views
 * menu, by item text. view() clicks such an item and returns the content of the selected desktop
 * frame. stopAt() finds where the newest logged error that passed through a class was raised, as
 * class and line. Project setup comes from PanelsTest and WidgetsATest, and modal dialogs are
 * answered through MenusTest.answer.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// The pages where the running program shows them: the profile editor's correction wizard (from its menu item), the
// flow panel's step pager (SplitViewPane), and the pages the Views menu opens; each page's fields are driven there.
public class PageJoinsTest {
	@BeforeAll
	static void window() throws Exception {
		// Reuses PanelsTest's project setup, then shows the main window on the event thread so its
		// menus and desktop exist.
		PanelsTest.project();
		DialogsTest.onEdt(() -> AppContext2.getInstance().getMainWindow().setVisible(true));
	}

	// clicks the Views menu's item of that name and gives the page in the frame in front
	@SuppressWarnings("unchecked")
	static <T> T view(String name) throws Exception {
		ViewsMenu menu = ViewsTest.viewsMenu();
		DialogsTest.onEdt(() -> {
			// Every item with exactly that text is clicked; with no match nothing is clicked, and
			// the frame already selected is read instead.
			for (int i = 0; i < menu.getItemCount(); i++)
				if (menu.getItem(i).getText().equals(name)) menu.getItem(i).doClick();
		});
		// Assumes the click selected the frame it opened; a wrong type parameter fails with
		// ClassCastException at the caller's assignment.
		JInternalFrame front = AppContext2.getInstance().getDesktop().getSelectedFrame();
		return (T) ((ContentFrame) front).getContent();
	}

	// the line of the class where the last exception that passed it was raised
	static String stopAt(String cls) {
		List<Exception> errors = ErrorLogger.getInstance().getErrors();
		// Errors are scanned newest first, and within one error the first frame of the class, the
		// one nearest the throw, wins; null when no error passed through the class.
		for (int i = errors.size() - 1; i >= 0; i--)
			for (StackTraceElement s : errors.get(i).getStackTrace())
				if (s.getClassName().equals(cls)) return cls + ":" + s.getLineNumber();
		return null;
	}

	@Test
	public void correctionWizardWritesTheComputedCorrection() throws Exception {
		WidgetsATest.freshProject();
		WidgetsATest.fillTables("Weathering", "Base");
		for (DataTable table : new DataTable[] { AppContext.getInstance().getFirstTable(), AppContext.getInstance().getSecondTable() })
			for (int row = 0; row < 6; row++) table.setDouble(row, table.getColumnIndex("Base_Velocity"), 1500 + 100 * row);
		Config document = WidgetsATest.profile();
		// the layer's mean elevation over the shots and over the receivers, the surface's over both
		assertEquals(475.0, document.getLayer(0).getBinding(Category.Elevation).getEvent().getPrimaryValue(), 1e-9);
		assertEquals(474.0, document.getLayer(0).getBinding(Category.Elevation).getEvent().getSecondaryValue(), 1e-9);
		assertEquals(487.5, document.getTopEvent().getPrimaryValue(), 1e-9);
		// The editor item is taken from the MainMenuBar listener behind item 0 of its menu, not
		// clicked through the bar.
		JMenuItem item = ((MainMenuBar) MenusTest.menu("MainMenuBar").getItem(0).getActionListeners()[0]).profileEditorItem;
		DialogsTest.onEdt(() -> {
			// All desktop frames are closed first, so the editor's frame is the one selected
			// afterwards.
			for (JInternalFrame frame : AppContext2.getInstance().getDesktop().getAllFrames()) frame.dispose();
			item.doClick();
		});
		ProfileEditorPane pane = (ProfileEditorPane) ((ContentFrame) AppContext2.getInstance().getDesktop().getSelectedFrame()).getContent();
		List<Integer> pages = new ArrayList<Integer>();
		MenusTest.answer(pane.wizardButton::doClick, w -> {
			Wizard wizard = (Wizard) w;
			// Page components come from the wizard's entries: 0 is the name page, 1 the datum
			// page, 3 the mean page.
			NameInputPanel name = (NameInputPanel) wizard.entries.get(0).component;
			ExportAction datum = (ExportAction) wizard.entries.get(1).component;
			SaveAction mean = (SaveAction) wizard.entries.get(3).component;
			name.inputField.setText("ab"); // shorter than three letters: the wizard stays
			wizard.nextButton.doClick();
			// Page 0 is recorded after the rejected name.
			pages.add(wizard.getCurrentPage());
			name.inputField.setText("Corr1");
			wizard.nextButton.doClick();
			datum.modeCombo.setSelectedIndex(ElevationMode.LayerSurface.ordinal());
			datum.layerField.setText("5"); // the profile has no layer 5
			wizard.nextButton.doClick();
			// Page 1 is recorded after the missing layer.
			pages.add(wizard.getCurrentPage());
			datum.modeCombo.setSelectedIndex(ElevationMode.FixedElevation.ordinal());
			datum.elevationField.setText("450");
			wizard.nextButton.doClick();
			// Two more steps move from page 1 past page 2 to page 3.
			wizard.nextButton.doClick();
			mean.modeCombo.setSelectedIndex(MeanMode.TieToAnother.ordinal());
			mean.targetCombo.setSelectedItem("NoSuchColumn"); // a tie needs a column of the primary table
			wizard.finishButton.doClick();
			// -1 would mean the wizard closed despite the bad tie; the expected 3 means it stayed
			// on the mean page.
			pages.add(wizard.isVisible() ? wizard.getCurrentPage() : -1);
			mean.modeCombo.setSelectedIndex(MeanMode.ZeroMean.ordinal());
			wizard.finishButton.doClick();
		});
		assertEquals(Arrays.asList(0, 1, 3), pages);
		assertEquals("Corr1", pane.processor.label);
		assertEquals(450.0, pane.processor.fixedElevation, 1e-9);
		// the blank hidden column names make the surface, datum, value, thickness and offset one column (""), set to the
		// fixed elevation: each row's correction is 1000 * 450 / (the base layer's velocity), less the mean of all rows
		double mean = 0;
		// Velocities 1500 to 2000 give 300, 281.25, 264.71, 250, 236.84 and 225, with a mean of
		// about 259.63, so row 0 expects about 40.37.
		for (int row = 0; row < 6; row++) mean += 450000.0 / (1500 + 100 * row) / 6;
		for (DataTable table : new DataTable[] { AppContext.getInstance().getFirstTable(), AppContext.getInstance().getSecondTable() }) {
			int column = table.getColumnIndex("Corr1");
			for (int row = 0; row < 6; row++) assertEquals(450000.0 / (1500 + 100 * row) - mean, table.getFloat(row, column), 1e-3);
		}
	}

	@Test
	public void correctionWizardWorksOnTheDocumentOpenedSinceItsLastRun() throws Exception {
		WidgetsATest.freshProject();
		WidgetsATest.fillTables("Weathering", "Base");
		Config first = WidgetsATest.profile();
		JMenuItem item = ((MainMenuBar) MenusTest.menu("MainMenuBar").getItem(0).getActionListeners()[0]).profileEditorItem;
		DialogsTest.onEdt(item::doClick);
		ProfileEditorPane pane = (ProfileEditorPane) ((ContentFrame) AppContext2.getInstance().getDesktop().getSelectedFrame()).getContent();
		// The document is set directly, and the wizard is opened and cancelled; then a second
		// Config on the same path replaces it.
		DialogsTest.onEdt(() -> pane.setDocument(first));
		MenusTest.answer(pane.wizardButton::doClick, w -> ((Wizard) w).cancelButton.doClick());
		Config second = new Config(first.getPath());
		DialogsTest.onEdt(() -> pane.setDocument(second));
		MenusTest.answer(pane.wizardButton::doClick, w -> ((Wizard) w).cancelButton.doClick());
		// The processor must hold the second document, the same object, not the one from the
		// wizard's first run.
		assertSame(second, pane.processor.getProfile());
	}

	@Test
	public void namePageChecksTheName() throws Exception {
		ValidatedInputPanel page = view("ValidatedInputPanel");
		// Too short, containing a space, and containing punctuation are each rejected.
		for (String bad : new String[] { "ab", "line 1", "a.b!" }) {
			DialogsTest.onEdt(() -> page.inputField.setText(bad));
			assertFalse(page.isInputValid(), bad);
		}
		DialogsTest.onEdt(() -> page.inputField.setText("line_12"));
		assertTrue(page.isInputValid());
		// A valid name turns the status blue; the next test shows an invalid one turns it red.
		assertEquals(java.awt.Color.blue, page.statusLabel.getForeground());
	}

	@Test
	public void namePageShowsItsStatusUnderTheField() throws Exception {
		ValidatedInputPanel page = view("ValidatedInputPanel");
		DialogsTest.onEdt(() -> page.inputField.setText("ab"));
		// The status label is a direct child of the page.
		assertSame(page, page.statusLabel.getParent());
		assertEquals(java.awt.Color.red, page.statusLabel.getForeground());
	}

	@Test
	public void seriesPageListsTablesAndStopsAtItsQuery() throws Exception {
		DataTableImpl wells = new DataTableImpl();
		wells.setName("SeriesWells");
		wells.addColumn("Name", ValueType.Text);
		wells.addColumn("x", ValueType.Double);
		// The table is saved to the store before the page opens, so the refresh can list it.
		AppContext.getInstance().getDataStore().saveTable(wells);
		SeriesPanel page = view("SeriesPanel");
		DialogsTest.onEdt(() -> {
			page.refreshButton.doClick();
			page.keyList.setSelectedItem("SeriesWells"); // as a user picks it: the column lists follow
			page.xList.setValue("x");
			page.seriesCheck.setSelected(true);
		});
		// As many entries as the table's two columns.
		assertEquals(2, page.xList.getItemCount());
		// buildSeries gives null once the query stops.
		assertNull(page.buildSeries());
		assertEquals("SeriesPanel:76", stopAt("SeriesPanel")); // the query's text is blank
	}

	@Test
	public void analysisPageCountsTheTracesIntoAGrid() throws Exception {
		PanelsTest.project();
		AnalysisPanel page = view("AnalysisPanel");
		DialogsTest.onEdt(() -> {
			page.minField.setText("-5");
			page.maxField.setText("30000");
			page.runButton.doClick();
		});
		assertEquals("0.0", page.minField.getText()); // clamped
		assertEquals(2, page.getResult().getValues()[2][0], 0); // two traces with midpoint (50, 0) below the limit
		assertEquals(1, page.getResult().getValues()[4][0], 0); // midpoint (100, 0)
	}

	@Test
	public void chartPageAppliesTheFoundPositionOfThePublishedSet() throws Exception {
		DataSet2 set = new DataSet2();
		int field = set.getSchema().addColumn("", "", ValueType.Float);
		// Five rows with one spike of 10 at row 2.
		for (float shift : new float[] { 0, 0, 10, 0, 0 }) {
			DataRow row = set.addRow();
			row.offset = shift;
			row.values().setFloat(field, 0);
		}
		// The found position that apply copies onto the picked row.
		set.optimizedX = 13;
		set.optimizedY = 14;
		AppContext.getInstance().publish(set, false, false);
		ChartControlPanel page = view("ChartControlPanel");
		DialogsTest.onEdt(() -> {
			page.chart.setSize(500, 100);
			// x = 250 is the middle of the 500-wide chart, and the check below expects it to pick
			// row 2 of five.
			page.chart.pick(250, false);
			page.applyButton.doClick();
		});
		assertTrue(set.getRow(2).selected);
		assertArrayEquals(new double[] { 13, 14 }, AppContext.getInstance().primaryPositions.get(2), 1e-9);
		DialogsTest.onEdt(() -> page.clearButton.doClick());
		assertFalse(AppContext.getInstance().primaryPositions.containsKey(2));
		// bends over the threshold (no number: 20 degrees) are marked; the blank length column stops it
		DialogsTest.onEdt(() -> {
			page.thresholdField.setText("abc");
			page.computeButton.doClick();
		});
		// Rows 1 to 3, the spike and its neighbours, become -9999; rows 0 and 4 keep 0.
		for (int i = 0; i < 5; i++) assertEquals(i >= 1 && i <= 3 ? -9999 : 0, set.getRow(i).values().getFloat(field), 0);
		assertEquals("ChartControlPanel:263", stopAt("ChartControlPanel"));
	}

	@Test
	public void curvePageFixesTheColourRange() throws Exception {
		CurveEditorPanel page = view("CurveEditorPanel");
		DialogsTest.onEdt(() -> {
			page.enableBox.doClick();
			page.minField.setText("20");
			// Posting the field's action commits 20 as the fixed minimum.
			page.minField.postActionEvent();
		});
		assertTrue(page.getCurve().isFixedRange());
		assertEquals(20, page.getCurve().getMin(), 1e-9);
		DialogsTest.onEdt(() -> {
			page.maxField.setText("10"); // below the minimum: the minimum gives way
			page.maxField.postActionEvent();
		});
		// A maximum of 10 pushes the minimum just below it, to 9.99.
		assertEquals(9.99, page.getCurve().getMin(), 1e-9);
		DialogsTest.onEdt(() -> page.resetButton.doClick());
		assertFalse(page.getCurve().isFixedRange());
	}

	@Test
	public void searchPageSnapsToTheNearestValueOfTheMainTable() throws Exception {
		PanelsTest.project();
		DataTable main = AppContext.getProject().getTable();
		// The id column is named like the table itself and holds ids 1000 to 1003.
		int id = main.addColumn(main.getName(), ValueType.Int), depth = main.addColumn("depth", ValueType.Int);
		for (int row = 0; row < 4; row++) {
			main.setInt(row, id, 1000 + row);
			main.setInt(row, depth, new int[] { 10, 20, 30, 50 }[row]);
		}
		ValueSearchPanel page = view("ValueSearchPanel");
		DialogsTest.onEdt(() -> {
			page.valueChooser.setSelectedItem("depth");
			page.valueInput.setText("27");
			page.searchButton.doClick();
		});
		// 27 is 3 from 30 and 7 from 20, so row 2 wins: id 1002, and the field shows the snapped
		// 30.
		assertEquals(1002, page.getValue());
		assertEquals("30", page.valueInput.getText());
	}

	@Test
	public void colourMapPageCreatesANamedMap() throws Exception {
		File maps = new File(AppContext2.getVelocityPrefix());
		maps.mkdirs();
		ReloadingPanel page = view("ReloadingPanel");
		// Files in the colour map folder are counted before and after the attempts.
		int before = maps.list().length;
		PanelsTest.answer("", () -> page.newButton.doClick());
		PanelsTest.answer(null, () -> {}); // the empty name is refused
		assertEquals(before, maps.list().length);
		PanelsTest.answer("deep2", () -> page.newButton.doClick());
		// The new map is stored as its name plus .map and becomes the selection.
		assertTrue(new File(maps, "deep2.map").isFile());
		assertEquals("deep2", page.getSelection());
	}

	@Test
	public void flowPanelPagesItsSteps() throws Exception {
		SplitViewPane pane = view("SplitViewPane");
		ScrollBarPanel steps = pane.plot.stepsView;
		// With no steps there is nothing to scroll.
		assertFalse(steps.scrollBar.isEnabled()); // nothing to page
		DialogsTest.onEdt(() -> {
			// Thirty stages and a real size give the pager rows and a visible height.
			for (int i = 0; i < 30; i++) pane.plot.update(new WriterStage());
			pane.setSize(800, 600);
			pane.validate();
		});
		DialogsTest.onEdt(() -> steps.scrollBar.setValue(10));
		assertEquals(30, steps.scrollBar.getMaximum());
		// extent is the number of visible rows, the model height divided by the line height, and
		// here more than one.
		assertEquals(steps.model.getHeight() / ElementNode.LINE_HEIGHT, steps.model.extent);
		assertTrue(steps.model.extent > 1);
		// Scrollbar value 10 becomes the model's first shown row.
		assertEquals(10, steps.model.position);
	}

	@Test
	public void parameterPageStoresItsSettings() throws Exception {
		// A one-row table, saved under the name lines.
		DataTable lines = DataJobsTest.fill(new DataTableImpl(), "depth:Double", new double[] { 5 });
		lines.setName("lines");
		AppContext.getInstance().getDataStore().saveTableAs(lines, "lines");
		ParameterPanel3 page = view("ParameterPanel3");
		List<String> names = new ArrayList<String>();
		// Names are compared in lower case, so the check does not depend on the case the selector
		// shows.
		for (int i = 0; i < page.nameSelector.getItemCount(); i++) names.add(page.nameSelector.getItemAt(i).toLowerCase());
		assertTrue(names.contains("lines"), names.toString());
		DialogsTest.onEdt(() -> {
			page.maxField.setText("abc");
			page.enabledBox.doClick();
		});
		// A maximum that is not a number falls back to 0.0.
		assertEquals("0.0", page.maxField.getText());
		// the blank keys: the source, name, limits and the box overwrite one setting, the box's
		assertTrue(AppContext.getInstance().getDataStore().findNode("ParameterPanel3").getBoolean("", false));
	}

}
