import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

// Background tasks and row jobs, each run as its starter runs it (the progress window's worker, or
// the row job's progress window handler, whose blank layout constraint stops the window itself) on a project made here.
public class TasksRunTest {
	static File folder;

	// a fresh project: its folder, its database, and its main, first and second tables
	static DataTable main, first, second;

	static void project() throws Exception {
		folder = Files.createTempDirectory("tasks").toFile();
		AppContext2.getInstance().setWorkingFolder(folder.getPath());
		AppContext2.getInstance().setDatabaseUrl("jdbc:h2:" + new File(folder, "p").getAbsolutePath() + ";CASE_INSENSITIVE_IDENTIFIERS=TRUE");
		AppContext.getInstance().getDataStore().close();
		main = AppContext.getProject().getTable();
		first = AppContext.getInstance().getFirstTable();
		second = AppContext.getInstance().getSecondTable();
	}

	// points at (x, y) in a point table, keyed 10, 11, ...
	static void points(DataTable table, double... xy) throws Exception {
		int key = table.addColumn("K", ValueType.Int);
		int x = table.addColumn("X", ValueType.Double);
		int y = table.addColumn("Y", ValueType.Double);
		for (int i = 0; i < xy.length; i += 2) {
			int row = table.addRow();
			table.setInt(row, key, 10 + row);
			table.setDouble(row, x, xy[i]);
			table.setDouble(row, y, xy[i + 1]);
		}
	}

	// trace rows of the main table: shot and receiver (by their points' rows), value
	static void traces(double... rows) throws Exception {
		int a = main.addColumn("SHOT", ValueType.Int);
		int b = main.addColumn("RECEIVER", ValueType.Int);
		int v = main.addColumn("VALUE", ValueType.Double);
		for (int i = 0; i < rows.length; i += 3) {
			int row = main.addRow();
			main.setInt(row, a, 10 + (int) rows[i]);
			main.setInt(row, b, 10 + (int) rows[i + 1]);
			main.setDouble(row, v, rows[i + 2]);
		}
	}

	// a column of the blank (hidden) name with the values
	static int blank(DataTable table, double... values) throws Exception {
		int column = table.addColumn("", ValueType.Double);
		for (int i = 0; i < values.length; i++) {
			if (i >= table.getRowCount()) table.addRow();
			table.setDouble(i, column, values[i]);
		}
		return column;
	}

	// runs the task as the progress window's worker does; gives the tracker it reported to
	static ProgressTracker work(AnalysisModule task) throws Exception {
		TaskList list = new TaskList();
		list.addTask(task);
		TaskWorker worker = new TaskWorker();
		worker.setTaskList(list);
		worker.launch();
		worker.join(60000);
		assertTrue(worker.isComplete());
		return worker.getTracker(0);
	}

	static Exception lastError() {
		List<Exception> errors = ErrorLogger.getInstance().getErrors();
		return errors.get(errors.size() - 1);
	}

	static double[] column(DataTable table, int column) throws Exception {
		double[] values = new double[table.getRowCount()];
		for (int i = 0; i < values.length; i++) values[i] = table.getDouble(i, column);
		return values;
	}

	@Test
	public void zeroFillZeroesTheColumnAndCommits() throws Exception {
		project();
		traces(0, 0, 1, 0, 0, 2, 0, 0, 3);
		ZeroFillTask task = new ZeroFillTask();
		work(task);
		assertTrue(task.failed); // no column of the blank name
		blank(main, 3, 4, 5);
		work(task = new ZeroFillTask());
		assertFalse(task.failed);
		AppContext.getInstance().getDataStore().close();
		DataTable saved = AppContext.getProject().getTable();
		assertArrayEquals(new double[] { 0, 0, 0 }, column(saved, saved.getColumnIndex("")));
	}

	// the grid import of the file in the project folder
	static GridFileImporter importer() {
		GridFileImporter task = new GridFileImporter();
		task.fileName = new File(folder, "none.grd").getPath();
		return task;
	}

	@Test
	public void gridImportGivesTheNewColumnMissingValues() throws Exception {
		project();
		blank(main, 1, 2, 3);
		GridFileImporter task = importer();
		work(task);
		assertEquals(1.0, main.getDouble(0, main.getColumnIndex("")), 1e-9); // no file: nothing done
		Files.write(new File(folder, "none.grd").toPath(), List.of("CELL 1 2", "V 5.5"));
		work(task = importer());
		// the new column takes the blank name, the main table's cells too; every line starts with the blank marker, none read
		assertArrayEquals(new double[] { -9999, -9999, -9999 }, column(main, main.getColumnIndex("")));
		assertFalse(task.failed);
	}

	@Test
	public void indexCacheCountsTheFlaggedRowsOfEachPoint() throws Exception {
		project();
		blank(main, 1, 1, 2, 0);
		blank(first, 7, 7, 7);
		int key = first.addColumn(first.getName(), ValueType.Int); // the key column: the table's name and the blank ending
		for (int row = 0; row < 3; row++) first.setInt(row, key, row);
		IndexCacheBuilder task = new IndexCacheBuilder();
		work(task);
		assertFalse(task.failed);
		// rows over 0.1 counted by their point (the blank column read as all three columns): point 1 twice, point 2 once
		assertArrayEquals(new double[] { 0, 2, 1 }, column(first, first.getColumnIndex("")));
	}

	@Test
	public void rangeExporterWritesEachRecordWithItsTraces() throws Exception {
		project();
		blank(second, 4, 5);
		int receiver = main.addColumn("RECEIVER", ValueType.Int);
		for (int r : new int[] { 4, 5, 5 }) main.setInt(main.addRow(), receiver, r);
		RangeExporter task = new RangeExporter();
		task.outputFile = new File(folder, "records.txt").getPath();
		work(task);
		assertFalse(task.failed);
		// a record line (id and the blank columns) and a line per trace of the record (fields of blank names: empty)
		assertEquals(List.of("4 4.0 4.0 4.0 4.0 4.0 ", "0     ", "5 5.0 5.0 5.0 5.0 5.0 ", "0     ", "0     "),
				Files.readAllLines(new File(task.outputFile).toPath()));
	}

	@Test
	public void reportStopsAtTheDepthRangeOfTheOneBlankSetting() throws Exception {
		project();
		blank(main, 1, 2);
		ReportExporter task = new ReportExporter();
		task.variable = "none";
		task.outputPath = new File(folder, "report.txt").getPath();
		work(task);
		assertTrue(task.failed); // the variable is not a column
		task = new ReportExporter();
		task.variable = "";
		task.outputPath = new File(folder, "report.txt").getPath();
		work(task);
		assertTrue(task.failed); // the least and the greatest depth read the same blank setting
		assertFalse(new File(task.outputPath).exists());
	}

	// a SEG-Y trace file of the rows' samples, set as the project's trace file
	static String traceFile(int rows, int count) throws Exception {
		DataSet2 data = new DataSet2();
		for (int r = 0; r < rows; r++) {
			float[] v = new float[count];
			for (int k = 0; k < count; k++) v[k] = r + k;
			data.addRow().getSpectrum().setValues(v, count);
			data.getRow(r).getSpectrum().setStep(4);
		}
		SeriesWriter writer = new SeriesWriter();
		writer.schema = new ColumnSchema();
		writer.secondPath = new File(folder, "traces.sgy").getPath();
		writer.count = count;
		writer.rate = 4;
		writer.init();
		writer.write(data);
		AppContext2.getInstance().putSetting("traceFile", writer.secondPath);
		return writer.secondPath;
	}

	// answers the next question dialog (UserInput) with the text
	static void answer(String text) {
		Thread helper = new Thread(() -> {
			for (int i = 0; i < 200; i++) {
				for (java.awt.Window w : java.awt.Window.getWindows()) {
					if (w instanceof javax.swing.JDialog && w.isShowing()) {
						javax.swing.JOptionPane pane = (javax.swing.JOptionPane) ((javax.swing.JDialog) w).getContentPane().getComponent(0);
						SwingUtilities.invokeLater(() -> {
							pane.setInputValue(text);
							pane.setValue(javax.swing.JOptionPane.OK_OPTION);
						});
						return;
					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		helper.setDaemon(true);
		helper.start();
	}

	static boolean logged(int from, Class<?> type, String where) {
		for (Exception e : ErrorLogger.getInstance().getErrors().subList(from, ErrorLogger.getInstance().getErrors().size())) {
			for (StackTraceElement at : e.getStackTrace()) {
				if (type.isInstance(e) && at.toString().contains(where)) return true;
			}
		}
		return false;
	}

	@Test
	public void traceTableLoaderPutsTheTableWhereTheProjectFolderWas() throws Exception {
		project();
		TraceTableLoader task = new TraceTableLoader();
		answer("none");
		work(task);
		assertTrue(task.failed); // no such table file
		// the table file's folder and endings are blank: the file is the project folder's name and the name asked
		Files.write(new File(folder.getPath() + "t").toPath(), List.of("xyz,uvw", "1,2", "3,4"));
		answer("t");
		int from = ErrorLogger.getInstance().getErrors().size();
		work(task = new TraceTableLoader());
		assertFalse(task.failed);
		// the trace table's blank name is the project folder itself: the folder is deleted and the table written there
		assertTrue(folder.isFile());
		assertFalse(AppContext.getInstance().isDatabaseOpen()); // the database cannot open again
	}

	// a table file that stops the load once the database is closed (a one-letter column name: every name loses two letters
	// for its blank type ending) leaves the database open again
	@Test
	public void traceTableLoaderOpensTheDatabaseAgainWhenTheLoadFails() throws Exception {
		project();
		Files.write(new File(folder.getPath() + "t").toPath(), List.of("a,b", "1,2"));
		answer("t");
		TraceTableLoader task = new TraceTableLoader();
		work(task);
		assertTrue(task.failed);
		assertTrue(AppContext.getInstance().isDatabaseOpen());
	}

	@Test
	public void tableImporterStopsAtItsTemporaryStore() throws Exception {
		project();
		blank(main, 1, 2);
		Prefs.putString("", "1");
		TableImporter task = new TableImporter();
		work(task);
		assertTrue(task.failed); // the expression (under the one blank key) has no "="
		// the default store kind names none of TypeCodec's kinds: no store at all
		Prefs.putString("", " = 2");
		work(task = new TableImporter());
		assertTrue(task.failed);
		assertTrue(lastError() instanceof NullPointerException);
	}

	@Test
	public void segyWriterStacksTheTracesThenStopsAtItsFileMode() throws Exception {
		project();
		traceFile(3, 4);
		blank(main, 1, 2, 3);
		new File(AppContext2.getVelocityPrefix()).mkdirs();
		Files.write(new File(AppContext2.getVelocityPrefix(), "m.map").toPath(), List.of("0 0 0 4 1 2 3"));
		Prefs.putDouble("", 0);
		SegyWriter task = new SegyWriter();
		work(task);
		// its smoothing step keeps the stored width and offset (one blank key): a width of 0 is refused
		assertTrue(task.failed);
		assertFalse(task.processor.getStages().get(0).valid);
		task = new SegyWriter();
		Prefs.putDouble("", 200);
		int from = ErrorLogger.getInstance().getErrors().size();
		work(task);
		assertTrue(task.failed);
		assertTrue(logged(from, IllegalArgumentException.class, "SegyWriter.execute(SegyWriter.java:170)"));
	}

	@Test
	public void externalSorterStopsAtItsRunFileMode() throws Exception {
		project();
		ExternalSorter task = new ExternalSorter("", null);
		work(task);
		assertTrue(task.failed); // no trace file: no samples to sort
		traceFile(3, 4);
		blank(main, 1, 2, 3);
		int from = ErrorLogger.getInstance().getErrors().size();
		work(task = new ExternalSorter("", null));
		assertTrue(task.failed);
		assertTrue(logged(from, IllegalArgumentException.class, "SortedRun.<init>"));
	}

	// a run file that cannot be written stops the sort there: no run without its file is kept for the merge
	@Test
	public void externalSorterKeepsNoRunItCouldNotWrite() throws Exception {
		project();
		traceFile(3, 4);
		blank(main, 1, 2, 3);
		ExternalSorter task = new ExternalSorter("", null);
		work(task);
		assertTrue(task.failed);
		assertTrue(task.runs.isEmpty());
	}

	// sources at (0,0) and (100,200), receivers at (200,0), (300,400) and (0,200)
	static DataTable2 survey(double... rows) throws Exception {
		project();
		points(first, 0, 0, 100, 200);
		points(second, 200, 0, 300, 400, 0, 200);
		traces(rows);
		return AppContext.getProject().getDataTable();
	}

	@Test
	public void gridTaskGridsTheWeightedDistances() throws Exception {
		DataTable2 table = survey(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
		int w = main.addColumn("W", ValueType.Double);
		main.setDouble(0, w, 10); // midpoint (100,0), distance 200: 1000 * 200 / 10
		main.setDouble(1, w, 5); // below 7: left out
		main.setDouble(2, w, 10);
		main.setInt(2, main.getColumnIndex("RECEIVER"), 11); // farther than 300: left out
		main.setDouble(3, w, 10);
		main.setInt(3, main.getColumnIndex("RECEIVER"), 19); // no such receiver: left out
		GridTask task = new GridTask(table, "W", "G", 300, 0, new Grid(0, 0, 100, 100, 3, 3));
		int from = ErrorLogger.getInstance().getErrors().size();
		new ProgressDialog2(task, ""); // the tools menu's start: its window stops at the blank layout constraint
		assertTrue(logged(from, IllegalArgumentException.class, "ProgressDialog2.<init>"));
		task.processEvents(table, p -> {}); // what the window's timer runs
		assertArrayEquals(new double[] { 20000, 20000 }, column(first, first.getColumnIndex("G")), 1e-3);
		assertArrayEquals(new double[] { 20000, 20000, 20000 }, column(second, second.getColumnIndex("G")), 1e-3);
		assertTrue(AppContext.getInstance().getDataStore().listChildren(first.getName()).contains("G"));
	}

	@Test
	public void rangeTaskKeepsTheRowsInTheRange() throws Exception {
		DataTable2 table = survey(0, 0, 5, 0, 1, 50, 1, 2, 500, 0, 9, 50);
		RangeTask task = new RangeTask();
		task.checkRange = true;
		task.rangeMin = 10;
		task.rangeMax = 100;
		task.target = new RowWriter(table);
		task.processEvents(table, p -> {});
		DataTable kept = task.target.getRows();
		assertEquals(1, kept.getRowCount()); // the row without its receiver is not visited
		assertEquals(50.0, kept.getDouble(0, kept.getColumnIndex("VALUE")), 1e-9);
	}

	@Test
	public void rangeTaskDropsARowInTheRangeThatAFilterRejected() throws Exception {
		DataTable2 table = survey(0, 0, 50);
		RangeTask task = new RangeTask();
		task.checkRange = true;
		task.rangeMin = 10;
		task.rangeMax = 100;
		task.useFilterA = true;
		task.filterAPassed = false;
		task.target = new RowWriter(table);
		task.processEvents(table, p -> {});
		assertEquals(0, task.target.getRows().getRowCount());
	}

	@Test
	public void thresholdRuleCancelsTheValueAwayFromItsNeighbours() throws Exception {
		DataTable2 table = survey(0, 0, 10, 0, 0, 10, 0, 0, 10, 0, 0, 100, 0, 0, 10, 0, 0, 10);
		ThresholdRule task = new ThresholdRule(table, "VALUE");
		task.checkDeviation = true;
		task.processEvents(table, p -> {});
		assertArrayEquals(new double[] { 10, 10, 10, -9999, 10, 10 }, column(main, main.getColumnIndex("VALUE")));
		assertEquals(1, task.cancelCount);
		task = new ThresholdRule(table, "none"); // no such column: nothing checked
		task.processEvents(table, p -> {});
		assertEquals(0, task.cancelCount);
	}

	@Test
	public void resultWriterWritesALinePerVisitedRow() throws Exception {
		DataTable2 table = survey(0, 0, 1, 1, 1, 2, 0, 9, 3);
		File out = new File(folder, "results.txt");
		java.io.BufferedWriter writer = new java.io.BufferedWriter(new java.io.FileWriter(out));
		ResultWriter task = new ResultWriter(null, table, writer, "VALUE", true, true, false);
		task.processEvents(table, p -> {});
		writer.close();
		assertEquals(List.of("", ""), Files.readAllLines(out.toPath())); // the line format is a blank string
	}

	@Test
	public void propertyWriterTakesTheValueOfTheSourceReceiverCells() throws Exception {
		DataTable2 table = survey(1, 1, 0, 1, 0, 0);
		int p = main.addColumn("P", ValueType.Float);
		main.setFloat(0, p, -999);
		main.setFloat(1, p, -999);
		ValueMap cell = new ValueMap(10, 10);
		cell.capacity = 2;
		cell.reset();
		cell.add(3, 4, 7.5f); // receiver (300,400) at scale 0.01
		GridMap<ValueMap> grid = new GridMap<>();
		grid.put(cell, 1, 2); // source (100,200)
		new PropertyWriterTask(null, 0.01, table, grid, "P").processEvents(table, x -> {});
		assertEquals(7.5f, main.getFloat(0, p));
		assertEquals(-999f, main.getFloat(1, p));
	}

	@Test
	public void histogramCountsTheMidpointsInTheRange() throws Exception {
		survey(0, 0, 50, 0, 2, 500);
		AnalysisPanel[] panel = new AnalysisPanel[1];
		SwingUtilities.invokeAndWait(() -> {
			panel[0] = new AnalysisPanel();
			panel[0].minField.setText("0");
			panel[0].maxField.setText("100");
			panel[0].runButton.doClick();
		});
		float[][] counts = panel[0].getResult().getValues();
		assertEquals(1.0f, counts[4][0]); // midpoint (100,0), cells of 25
		assertEquals(0.0f, counts[0][4]); // midpoint (0,100): its value 500 is out of range
		SwingUtilities.invokeAndWait(() -> {
			panel[0].maxField.setText("-5"); // below the minimum: clamped to 1, nothing counted
			panel[0].runButton.doClick();
		});
		assertEquals(0.0f, panel[0].getResult().getValues()[4][0]);
	}

	@Test
	public void runPanelBinsTheTracesByDistance() throws Exception {
		survey(0, 2, 0, 0, 1, 0, 0, 0, 0); // distances 200, 500, 200
		RunPanel[] panel = new RunPanel[1];
		SwingUtilities.invokeAndWait(() -> {
			panel[0] = new RunPanel(true, false);
			panel[0].countField.setText("150");
			panel[0].startButton.doClick();
		});
		// bins of 150 up to the longest distance and one bin more: 0-150 .. 450-600
		assertEquals(4, panel[0].tableModel.getRowCount());
		assertEquals(0, panel[0].tableModel.generator.bins.get(0).index);
		assertEquals(2, panel[0].tableModel.generator.bins.get(1).index);
		SwingUtilities.invokeAndWait(() -> panel[0].selectNext(true));
		assertEquals(2, panel[0].getResults().size()); // the selected bin's traces, loaded from the main table
		assertEquals(java.util.Set.of(0, 2), java.util.Set.of(panel[0].getResults().getRow(0).id, panel[0].getResults().getRow(1).id));
	}

	@Test
	public void sceneExporterStopsAtItsOutputFileMode() throws Exception {
		project();
		String path = traceFile(2, 4);
		SceneExporter task = new SceneExporter();
		task.dataA.load(path);
		task.dataB.load(path);
		task.dataC.load(path);
		task.transform = new DataSource(ExecutionMode.Processing);
		task.outputPath = new File(folder, "scene.sgy").getPath();
		javax.swing.JProgressBar bar = new javax.swing.JProgressBar();
		bar.setValue(50);
		java.io.PrintStream err = System.err;
		java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
		System.setErr(new java.io.PrintStream(printed)); // this job prints its error instead of logging it
		try {
			task.exportFile(bar);
		} finally {
			System.setErr(err);
		}
		assertEquals(0, bar.getValue());
		assertTrue(printed.toString().startsWith("java.lang.IllegalArgumentException"));
		assertFalse(new File(task.outputPath).exists());
	}

	@Test
	public void pointTableImportStopsAtItsBlankFileName() throws Exception {
		project();
		blank(first, 11, 12);
		int from = ErrorLogger.getInstance().getErrors().size();
		TableImporter2.importTables();
		// the key and the new column share the blank name: the keys are overwritten with the missing value
		assertArrayEquals(new double[] { -9999, -9999 }, column(first, first.getColumnIndex("")));
		assertTrue(logged(from, java.io.FileNotFoundException.class, "java.io.FileInputStream"));
	}
}
