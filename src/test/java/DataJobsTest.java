import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

// The table dialogs and the project-table algorithms, run on an H2 project database in a temporary folder:
// each dialog is built as its menu builds it (its constructor stops at a blank BorderLayout constraint, logged), then filled and clicked.
public class DataJobsTest {
	// a new, empty project database
	static AppContext project() throws Exception {
		AppContext2.getInstance().setDatabaseUrl(DatabaseTest.url());
		AppContext app = AppContext.getInstance();
		app.getDataStore().close();
		app.getDataStore();
		return app;
	}

	// adds typed columns ("name:Type,...") and rows to a table
	static DataTable fill(DataTable table, String columns, double[]... rows) throws Exception {
		ArrayList<Integer> index = new ArrayList<Integer>();
		for (String c : columns.split(",")) index.add(table.addColumn(c.split(":")[0], ValueType.valueOf(c.split(":")[1])));
		for (double[] r : rows) {
			int row = table.addRow();
			for (int i = 0; i < r.length; i++) table.setDouble(row, index.get(i), r[i]);
		}
		return table;
	}

	static String column(DataTable table, String name) throws Exception {
		StringBuilder s = new StringBuilder();
		int c = table.getColumnIndex(name);
		for (int row = 0; row < table.getRowCount(); row++) s.append(row > 0 ? " " : "").append(table.getText(row, c));
		return s.toString();
	}

	static String stored(String table, String name) throws Exception {
		return column(AppContext.getInstance().getDataStore().queryTable(table, "SELECT * FROM " + AppBase.quote(table) + " ORDER BY _ROWID_", 0), name);
	}

	// runs a click that raises a message or confirmation box and answers the box; tells whether one came
	static boolean answer(int option, Runnable click) throws Exception {
		boolean[] seen = { false };
		Thread t = new Thread(() -> {
			for (int i = 0; i < 600 && !seen[0]; i++) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
				for (Window w : Window.getWindows()) {
					JOptionPane p = w.isShowing() ? pane(w) : null;
					if (p != null) {
						seen[0] = true;
						SwingUtilities.invokeLater(() -> p.setValue(option));
					}
				}
			}
		});
		t.start();
		click.run();
		t.join();
		return seen[0];
	}

	static JOptionPane pane(Container c) {
		for (Component k : c.getComponents()) {
			JOptionPane p = k instanceof JOptionPane ? (JOptionPane) k : k instanceof Container ? pane((Container) k) : null;
			if (p != null) return p;
		}
		return null;
	}

	// whether a logged exception passed that line
	static boolean loggedAt(String cls, int line) {
		for (Exception e : ErrorLogger.getInstance().getErrors())
			for (StackTraceElement s : e.getStackTrace())
				if (s.getClassName().equals(cls) && s.getLineNumber() == line) return true;
		return false;
	}

	static int stopLine(String cls) {
		return AlgorithmsTest.stopLine(cls);
	}

	@Test
	public void dataTabsOfferEveryTableJob() throws Exception {
		AppContext app = project();
		DataTabs[] tabs = new DataTabs[1];
		DialogsTest.onEdt(() -> tabs[0] = new DataTabs(app.getDataStore(), "FIRST_TABLE", ViewMode.Geometry));
		TableJobsMenu menu = (TableJobsMenu) tabs[0].getComponentPopupMenu();
		assertEquals(18, menu.getComponentCount());
		assertEquals("FIRST_TABLE", menu.variant);
	}

	@Test
	public void nameDialogAddsTypedColumn() throws Exception {
		AppContext app = project();
		fill(app.getFirstTable(), "key:Int", new double[] { 1 }, new double[] { 2 });
		app.commitChanges();
		DataStore store = app.getDataStore();
		NameDialog[] d = new NameDialog[1];
		DialogsTest.onEdt(() -> d[0] = new NameDialog("FIRST_TABLE", null, "", store, app.getFirstTable(), app.getSecondTable()));
		assertEquals(177, stopLine("NameDialog"));
		d[0].nameField.setText(" !");
		assertFalse(d[0].submit()); // nothing left of the name: refused, field cleared
		assertEquals("", d[0].nameField.getText());
		d[0].nameField.setText("top depth");
		d[0].okButton.doClick(); // its listener is added after the blank constraint: the button does nothing
		assertEquals("[key]", store.listChildren("FIRST_TABLE").toString());
		assertTrue(d[0].submit()); // the OK handler
		assertEquals("[key, top_depth]", store.listChildren("FIRST_TABLE").toString());
		DataTable read = store.queryTable("FIRST_TABLE", "SELECT * FROM FIRST_TABLE", 0);
		assertEquals(ValueType.Double, read.getColumnType(read.getColumnIndex("top_depth"))); // the type list is left empty: Double
		// the two-table mode is taken for the blank group names: with both boxes ticked, each table gets the column
		DialogsTest.onEdt(() -> d[0] = new NameDialog("", null, "", store, app.getFirstTable(), app.getSecondTable()));
		d[0].typeBox.setSelected(true);
		d[0].autoCreateBox.setSelected(true);
		d[0].nameField.setText("gain");
		d[0].submit();
		assertTrue(app.getFirstTable().hasColumn("gain"));
		assertTrue(app.getSecondTable().hasColumn("gain"));
	}

	@Test
	public void newNameDialogAddsFloatColumnOfMissingValues() throws Exception {
		AppContext app = project();
		fill(app.getProject().getTable(), "trace:Int", new double[] { 1 }, new double[] { 2 });
		NewNameDialog[] d = new NewNameDialog[1];
		DialogsTest.onEdt(() -> d[0] = new NewNameDialog());
		assertEquals(177, stopLine("NewNameDialog"));
		d[0].nameField.setText("ab");
		assertFalse(d[0].confirmButton.isEnabled()); // too short
		d[0].nameField.setText("trace");
		assertFalse(d[0].confirmButton.isEnabled()); // the table has it
		d[0].nameField.setText("gain");
		assertTrue(d[0].confirmButton.isEnabled());
		d[0].confirmButton.doClick();
		assertTrue(d[0].confirmed);
		assertEquals("-9999.0 -9999.0", column(app.getProject().getTable(), "gain"));
	}

	@Test
	public void fillDialogSetsColumnAfterConfirmation() throws Exception {
		AppContext app = project();
		DataTable main = fill(app.getProject().getTable(), "trace:Int", new double[] { 1 }, new double[] { 2 }, new double[] { 3 });
		FillDialog[] d = new FillDialog[1];
		DialogsTest.onEdt(() -> d[0] = new FillDialog());
		assertEquals(71, stopLine("FillDialog"));
		assertFalse(d[0].validateInput()); // no column chosen
		assertFalse(d[0].okButton.isEnabled());
		d[0].loadColumns(); // as display() does
		assertTrue(d[0].validateInput());
		d[0].valueField.setText("7");
		assertTrue(answer(JOptionPane.CANCEL_OPTION, d[0].okButton::doClick)); // asked, and declined
		assertEquals("1 2 3", column(main, "trace"));
		assertTrue(answer(JOptionPane.OK_OPTION, d[0].okButton::doClick));
		assertTrue(d[0].completed);
		assertEquals("7 7 7", stored(main.getName(), "trace")); // committed to the database
	}

	@Test
	public void fillDataDialogChecksKeyThenStopsAtItsBlankQuery() throws Exception {
		AppContext app = project();
		FillDataDialog[] d = new FillDataDialog[1];
		DialogsTest.onEdt(() -> d[0] = new FillDataDialog(""));
		assertEquals(129, stopLine("FillDataDialog")); // no table in the database to fill from
		fill(app.getFirstTable(), "depth:Double", new double[] { 10 }).save(app.getDataStore());
		// the mode names are blank: "" takes the second table, which has no columns yet, so no key can be chosen
		DialogsTest.onEdt(() -> d[0] = new FillDataDialog(""));
		assertEquals(143, stopLine("FillDataDialog"));
		assertTrue(answer(JOptionPane.OK_OPTION, d[0].okButton::doClick)); // told that the key is not allowed
		DataTable second = fill(app.getSecondTable(), "depth:Double,value:Double", new double[] { 10, 1 }, new double[] { 20, 2 });
		second.save(app.getDataStore());
		DialogsTest.onEdt(() -> d[0] = new FillDataDialog(""));
		d[0].keySelector.setValue("value");
		d[0].weightCheck.setSelected(true);
		d[0].refreshSelections();
		d[0].okButton.doClick();
		assertEquals(410, stopLine("FillDataDialog")); // String.format(blank) is sent as the query
		assertEquals("1.0 2.0", column(second, "value"));
	}

	@Test
	public void fillDataDialogMatchesATableWithTargetButNoWeightByDepthAlone() throws Exception {
		AppContext app = project();
		fill(app.getFirstTable(), "depth:Double", new double[] { 10 }).save(app.getDataStore());
		fill(app.getSecondTable(), "depth:Double,value:Double", new double[] { 10, 1 }).save(app.getDataStore());
		FillDataDialog[] d = new FillDataDialog[1];
		DialogsTest.onEdt(() -> d[0] = new FillDataDialog(""));
		d[0].hasTarget = true; // the target column's name is hidden (blank): taken as found, the weight column not
		d[0].keySelector.setValue("value");
		d[0].refreshSelections();
		d[0].okButton.doClick();
		assertEquals(256, stopLine("FillDataDialog")); // the unweighted matching's query (blank), not the weighted one's
	}

	@Test
	public void gridFillAndColumnJobsStopAtTheirBlankQueries() throws Exception {
		AppContext app = project();
		fill(app.getFirstTable(), "x:Double,y:Double,v:Double", new double[] { 0, 0, 5 }).save(app.getDataStore());
		fill(app.getProject().getTable(), "trace:Int", new double[] { 1 });
		app.commitChanges();
		GridFillDialog[] g = new GridFillDialog[1];
		DialogsTest.onEdt(() -> g[0] = new GridFillDialog("FIRST_TABLE"));
		assertEquals(50, stopLine("GridFillDialog"));
		g[0].reloadData();
		assertEquals(3, g[0].firstChooser.getItemCount());
		g[0].okButton.doClick();
		assertEquals(132, stopLine("GridFillDialog"));

		ColumnSelectDialog[] s = new ColumnSelectDialog[1];
		DialogsTest.onEdt(() -> s[0] = new ColumnSelectDialog("NONE"));
		assertEquals(51, stopLine("ColumnSelectDialog")); // no such table: the dialog stops before its buttons listen
		DialogsTest.onEdt(() -> s[0] = new ColumnSelectDialog("FIRST_TABLE"));
		assertEquals(78, stopLine("ColumnSelectDialog"));
		s[0].reloadColumns();
		s[0].thresholdField.setText("2");
		s[0].okButton.doClick();
		assertEquals(192, stopLine("ColumnSelectDialog"));
	}

	@Test
	public void thresholdBaselineAndBulkEditStopAtTheirBlankNames() throws Exception {
		AppContext app = project();
		DataTable first = fill(app.getFirstTable(), "v:Double", new double[] { 5 }, new double[] { 50000 });
		first.save(app.getDataStore());
		ThresholdDialog[] t = new ThresholdDialog[1];
		DialogsTest.onEdt(() -> t[0] = new ThresholdDialog());
		assertEquals(102, stopLine("ThresholdDialog"));
		t[0].loadCandidates();
		assertEquals(0, t[0].listPanel.getItemCount()); // both group names are blank
		t[0].okButton.doClick(); // nothing chosen: returns without a change
		assertEquals("5.0 50000.0", column(first, "v"));

		BaselineDialog[] b = new BaselineDialog[1];
		DialogsTest.onEdt(() -> b[0] = new BaselineDialog());
		assertEquals(68, stopLine("BaselineDialog"));
		b[0].refreshList();
		assertEquals(0, b[0].itemList.getItemCount());
		b[0].okButton.doClick();
		assertEquals(154, stopLine("BaselineDialog")); // saveTableAs(first, "")

		DialogsTest.onEdt(() -> new BulkEditDialog());
		assertEquals(27, stopLine("BulkEditDialog")); // the stored table's name is blank
	}

	@Test
	public void thresholdAppliesOnOkAndNotOnCancel() throws Exception {
		AppContext app = project();
		DataTable first = fill(app.getFirstTable(), "v:Double", new double[] { 5 }, new double[] { 50000 });
		ThresholdDialog[] t = new ThresholdDialog[1];
		DialogsTest.onEdt(() -> t[0] = new ThresholdDialog());
		t[0].listPanel.setValue("v");
		t[0].valueField.setText("1000");
		t[0].cancelButton.doClick();
		assertEquals("5.0 50000.0", column(first, "v"));
		DialogsTest.onEdt(() -> t[0] = new ThresholdDialog());
		t[0].listPanel.setValue("v");
		t[0].valueField.setText("1000");
		t[0].okButton.doClick();
		assertEquals("5.0 1000.0", column(first, "v"));
	}

	@Test
	public void exportDialogWritesHeaderThenStopsAtItsBlankIndexColumn() throws Exception {
		AppContext app = project();
		DataTable main = fill(app.getProject().getTable(), "trace:Int,amp:Double");
		File out = File.createTempFile("export", ".txt");
		ExportDialog[] d = new ExportDialog[1];
		DialogsTest.onEdt(() -> d[0] = new ExportDialog());
		assertEquals(241, stopLine("ExportDialog"));
		d[0].loadLists();
		d[0].outputPathField.setPath(out.getPath());
		d[0].thirdList.setSelectedIndices(new int[] { 0, 1 });
		d[0].exportButton.doClick();
		assertTrue(d[0].finished);
		assertEquals(Arrays.asList("traceamp"), Files.readAllLines(out.toPath())); // delimiter and prefixes are blank
		fill(main, "trace:Int", new double[] { 1 });
		d[0].finished = false;
		d[0].exportButton.doClick();
		assertFalse(d[0].finished);
		assertEquals(99, stopLine("ExportDialog")); // the date column's name is blank: column -1
	}

	@Test
	public void filePathDialogSavesRecordOfCheckedFiles() throws Exception {
		AppContext app = project();
		FilePathDialog[] d = new FilePathDialog[1];
		DialogsTest.onEdt(() -> d[0] = new FilePathDialog());
		assertEquals(83, stopLine("FilePathDialog"));
		assertFalse(d[0].refreshOkState()); // no name, no data file yet
		assertFalse(d[0].okButton.isEnabled());
		DialogsTest.choose(PagesTest.schema().getPath(), d[0].browseButton::doClick);
		String segy = PagesTest.segy(2);
		d[0].optionPanel.setPath(segy);
		d[0].pathPanel.nameField.setText("survey1");
		assertTrue(d[0].refreshOkState());
		d[0].okButton.doClick();
		assertFalse(d[0].isDisplayable());
		DataTable nodes = app.getDataStore().queryTable("n", "SELECT CONTENT FROM " + AppBase.NODE_SCHEMA + "." + AppBase.NODE_TABLE, 0);
		assertEquals(1, nodes.getRowCount());
		assertTrue(nodes.getText(0, 0).contains(new File(segy).getName())); // five blank keys: the last value stays
	}

	@Test
	public void projectAlgorithmsStopAtTheirBlankNames() throws Exception {
		AppContext app = project();
		fill(app.getProject().getTable(), "id:Int", new double[] { 1 });
		DataSet2 picked = new DataSet2();
		NearestPoints.selectClosestPoints(picked, 0, 0, 100, 2);
		assertEquals(92, stopLine("NearestPoints")); // the id column's name is blank
		assertEquals(0, picked.size());

		fill(app.getFirstTable(), "x:Double,y:Double,v:Double", new double[] { 0, 0, 5 }).save(app.getDataStore());
		Grid grid = SampleInterpolator.createInterpolatedGrid("FIRST_TABLE", "x", "y", "v", 1.0);
		assertTrue(loggedAt("SampleInterpolator", 146)); // the sample query is blank (then line 54 meets no table)
		assertNull(grid); // no grid is given for samples that could not be read
	}

}
