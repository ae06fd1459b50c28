import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// The job table, the command-line runner and its job thread, the queued grid import and the tools menu, each
// through the program's own opener: the menus of the main window, or Main with the runner's arguments.
public class TaskJoinsTest {
	static File folder;

	@BeforeAll
	static void project() throws Exception {
		folder = Files.createTempDirectory("joins").toFile();
		AppContext2.getInstance().setWorkingFolder(folder.getPath());
		AppContext2.getInstance().setDatabaseUrl("jdbc:h2:" + new File(folder, "p").getAbsolutePath() + ";CASE_INSENSITIVE_IDENTIFIERS=TRUE");
		AppContext.getInstance().getDataStore().close();
		DialogsTest.onEdt(() -> AppContext2.getInstance().getMainWindow().setVisible(true));
	}

	// the tools menu of MenuController3 (its labels are plain words)
	static JMenuItem tools(int index) {
		JMenuBar bar = AppContext2.getInstance().getMainWindow().getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++) {
			JMenu menu = bar.getMenu(i);
			if (menu.getItemCount() > 0 && "Sort traces".equals(menu.getItem(0).getText())) return menu.getItem(index);
		}
		return fail("no tools menu");
	}

	// the Registry's folders in a fresh folder, with no store read yet
	static File registry() throws Exception {
		File dir = Files.createTempDirectory("jobs").toFile();
		Registry.getInstance().setCustomDir(dir.getPath());
		Registry.getInstance().setDirectory(dir.getPath());
		if (Registry.getInstance().store != null) Registry.getInstance().store.timer.cancel(); // it reads the old folder
		Registry.getInstance().store = null;
		return dir;
	}

	@Test
	public void jobTableOpensFromTheToolsMenuAndItsNewButtonRecordsAJob() throws Exception {
		registry();
		int from = MenusTest.errors();
		DialogsTest.onEdt(tools(13)::doClick);
		RecordTablePanel panel = (RecordTablePanel) ((ContentFrame) AppContext2.getInstance().getDesktop().getAllFrames()[0]).getContent();
		// the panel stops at its blank layout constraint, before its table and model
		assertTrue(TasksRunTest.logged(from, IllegalArgumentException.class, "RecordTablePanel.<init>(RecordTablePanel.java:30)"));
		assertNull(panel.tableModel);
		DialogsTest.onEdt(panel.newButton::doClick);
		List<String> jobs = Registry.getInstance().listNames();
		assertEquals(1, jobs.size());
		assertEquals(TaskState.Queued, Registry.getInstance().getEntry(jobs.get(0)).getState());
	}

	// the job's record and settings (one file: their endings are blank) named after the job's class, with the counts
	static File record(File dir, int count) throws Exception {
		File file = new File(dir, "CpuBenchmark");
		ProjectWriter.save(file.getPath(), new ProjectWriter());
		Files.write(file.toPath(), List.of("=" + count), java.nio.file.StandardOpenOption.APPEND);
		return file;
	}

	// the runner's flags are blank: a blank argument and the job's class name (also its record and the log's output)
	static TaskRunner run(File dir, int count) throws Exception {
		record(dir, count);
		Main.main(new String[] { "", "CpuBenchmark" });
		List<TaskRunner> runners = Registry.getInstance().queue.runners;
		return runners.get(runners.size() - 1);
	}

	// the job's record, read again when it was caught while the runner rewrote it
	static ProjectWriter read(File dir) throws Exception {
		for (int i = 0;; i++) {
			try {
				return ProjectWriter.load(new File(dir, "CpuBenchmark").getPath());
			} catch (Exception rewriting) {
				if (i > 20) throw rewriting;
				Thread.sleep(20);
			}
		}
	}

	@Test
	public void runnerArgumentsRunTheJobUntilItsStopRequest() throws Exception {
		File dir = registry();
		try {
			TaskRunner runner = run(dir, 3);
			assertEquals("CpuBenchmark", ((ErrorSink2) ErrorLogger.getInstance().output).fileName_);
			runner.join(10000);
			assertEquals(TaskState.FinishedSuccess, read(dir).getState());
			runner = run(dir, 1000000);
			ProjectWriter entry = read(dir);
			for (int i = 0; i < 100 && entry.getState() != TaskState.Working; i++) {
				Thread.sleep(50);
				entry = read(dir);
			}
			// the job table's stop button writes the stop request the runner reads every second
			new TaskAction(entry.getSource(), entry.getDestination(), entry.getId()).execute();
			runner.join(10000);
			assertFalse(runner.isAlive());
			assertEquals(TaskState.FinishedHalted, read(dir).getState());
		} finally {
			ErrorLogger.getInstance().output = null;
			ErrorLogger.getInstance().textLog = null;
		}
	}

	// loop counts set in the job's settings stay when its settings are fetched again (as exportResult does)
	@Test
	public void benchmarkSettingsKeepTheSetLoopCounts() throws Exception {
		CpuBenchmark job = new CpuBenchmark();
		job.getSettingsStore().put("", 3); // both counts' keys are blank hidden strings
		assertEquals(3, job.getSettingsStore().getInt("", 0));
	}

	@Test
	public void queuedGridImportIsNotCountedWhenItsWindowStopsAndReadsTheDialogsKeys() throws Exception {
		AppContext.getInstance().getTaskList().clearTasks();
		AppController.getInstance().next = 0;
		new File(AppContext2.getStaticsPrefix()).mkdirs();
		File grid = new File(folder, "depth.grd");
		grid.createNewFile();
		// Views menu: the project tabs; the pop-up of their table tabs opens the dialog (which stops at its blank constraint)
		TabbedProjectPanel view = (TabbedProjectPanel) MenusTest.opened("ViewsMenu", 2);
		TableJobsMenu jobs = (TableJobsMenu) view.stackTraceView.getComponentPopupMenu();
		DialogsTest.onEdt(((JMenuItem) jobs.getComponent(13))::doClick);
		NewSettingDialog dialog = null;
		for (java.awt.Window w : java.awt.Window.getWindows()) if (w instanceof NewSettingDialog) dialog = (NewSettingDialog) w;
		NewSettingDialog d = dialog;
		DialogsTest.onEdt(() -> {
			d.numberField.setInput("depth_1");
			d.pathField.setPath(grid.getPath());
			d.confirmButton.doClick();
		});
		TaskList queue = AppContext.getInstance().getTaskList();
		GridImporter task = (GridImporter) queue.getTask(0);
		// the bench's step: the task's progress window stops at its blank constraint, so the task is not counted as run
		MainWindow bench = (MainWindow) MenusTest.opened("MenuBarBuilder", 14);
		int from = MenusTest.errors();
		DialogsTest.onEdt(bench.nextButton::doClick);
		assertTrue(TasksRunTest.logged(from, IllegalArgumentException.class, "ProgressDialog.<init>"));
		assertEquals(0, AppController.getInstance().next);
		assertTrue(task.ready);
		// run as the window's worker would: every key the dialog wrote is blank, so the offset read is the file's path
		TasksRunTest.work(task);
		assertTrue(task.failed);
		assertTrue(TasksRunTest.logged(from, NumberFormatException.class, "GridImporter.execute"));
		queue.clearTasks();
	}

	@Test
	public void toolsItemsStopQuietlyAtACancelledAnswer() throws Exception {
		MenusTest.answer(tools(7)::doClick, java.awt.Window::dispose); // range filter: its limits dialog closed
		assertEquals("MultiFieldDialog:107", DialogsTest.lastErrorAt()); // its own blank constraint, nothing after it
		int from = MenusTest.errors();
		File out = new File(folder, "results.txt");
		MenusTest.answer(tools(9)::doClick, MenusTest.type("VALUE", 0)); // write results: the column, then the file cancelled
		DialogsTest.choose(null, () -> {});
		assertEquals(from, MenusTest.errors());
		assertFalse(out.exists());
	}
}
