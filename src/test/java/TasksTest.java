/*
 * Tests for background jobs that report progress as they run. CountingTask counts up to its limit,
 * reports a percentage at each step, and can be told to fail with an error message. The first test
 * puts two such jobs on a TaskList and runs them on a TaskWorker thread, refreshing a
 * ProgressPanel on the Swing event thread while that thread is alive, then checks the counts,
 * failure flags, listener notifications and what the panel shows. Other tests build a
 * ProgressDialog on the event thread and check the error it logs and how its poll timer stops, or
 * read a finished worker's per-task tracker.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

// Background tasks: a TaskList run by ProgressDialog's worker.
public class TasksTest {
	// A job that counts to its limit, reporting progress, and fails when told to.
	static class CountingTask extends AnalysisModule {
		int limit;
		int counted;
		boolean fail;
		boolean completed;

		CountingTask(String name, int limit, boolean fail) {
			this.typeName = name;
			this.ready = true;
			this.limit = limit;
			this.fail = fail;
		}

		@Override
		public boolean execute(ProgressListener listener) {
			// The loop ends early once closed is set, so counted equals limit only after a full
			// run.
			for (counted = 0; counted < limit && !closed; counted++) {
				// The percentage is taken before each step, so for a limit of 200, step 0 reports
				// 0.0 and step 199 reports 99.5.
				listener.setProgress(100.0 * counted / limit);
				try {
					Thread.sleep(5);
				} catch (InterruptedException ex) {
					// An interrupted sleep ends the job as failed without setting errorMessage.
					return false;
				}
			}
			// The message is sent before the fail check, so a failing job reports it too.
			listener.showMessage("done " + typeName);
			if (fail) {
				errorMessage = "failed on purpose";
				return false;
			}
			return true;
		}

		@Override
		protected void onReadComplete() {
			completed = true;
		}
	}

	@Test
	public void workerRunsEveryTaskOfTheListShownByProgressPanel() throws Exception {
		TaskList list = new TaskList();
		CountingTask first = new CountingTask("first", 200, false);
		CountingTask second = new CountingTask("second", 100, true);
		list.addTask(first);
		list.addTask(second);
		List<String> seen = new ArrayList<>();
		// Each notification records whether the list still has an active task, so the sequence of
		// states can be checked afterwards.
		Observer observer = l -> seen.add(l.hasActiveTask() ? "active" : "idle");
		list.addListener(observer);
		assertTrue(list.hasActiveTask());

		TaskWorker worker = new TaskWorker();
		ProgressPanel[] panel = new ProgressPanel[1];
		SwingUtilities.invokeAndWait(() -> panel[0] = new ProgressPanel(worker));
		worker.setTaskList(list);
		worker.launch();
		// The panel is refreshed on the event thread every 50 ms while the worker runs, and once
		// more after it ends to show the final state.
		while (worker.isAlive()) {
			SwingUtilities.invokeAndWait(() -> panel[0].refresh());
			Thread.sleep(50);
		}
		SwingUtilities.invokeAndWait(() -> panel[0].refresh());

		assertTrue(worker.isComplete());
		assertEquals(200, first.counted);
		assertEquals(100, second.counted);
		assertTrue(first.completed && second.completed);
		assertFalse(first.failed);
		assertTrue(second.failed);
		assertFalse(list.hasActiveTask());
		// The list is expected to notify four times over the run, ending idle.
		assertEquals(4, seen.size());
		assertEquals("idle", seen.get(3));
		assertEquals(1000, panel[0].bars.get(0).getValue());
		assertTrue(panel[0].messages.getText().contains("failed on purpose"));
	}

	@Test
	public void progressDialogStopsAtItsBlankLayoutConstraint() throws Exception {
		TaskList list = new TaskList();
		CountingTask task = new CountingTask("blocked", 10, false);
		list.addTask(task);
		// Errors are counted first so that only errors logged by the dialog count.
		int before = ErrorLogger.getInstance().getErrors().size();
		SwingUtilities.invokeAndWait(() -> new ProgressDialog(list, "tasks"));
		List<Exception> errors = ErrorLogger.getInstance().getErrors();
		assertTrue(errors.size() > before);
		assertTrue(errors.get(errors.size() - 1) instanceof IllegalArgumentException);
		// The job never ran, so its counter stays at zero.
		assertEquals(0, task.counted);
	}

	@Test
	public void progressDialogStopsPollingWhenItsWorkerEndsUncompleted() throws Exception {
		TaskList list = new TaskList();
		list.addTask(new CountingTask("dies", 10, false) {
			@Override
			public boolean execute(ProgressListener listener) {
				throw new Error("a task's error"); // not an exception: the worker's thread ends on it
			}
		});
		ProgressDialog[] dialog = new ProgressDialog[1];
		SwingUtilities.invokeAndWait(() -> dialog[0] = new ProgressDialog(list, "tasks")); // stops at its blank constraint
		dialog[0].worker.setTaskList(list);
		dialog[0].pollTimer.start(); // what the constructor does next
		// This waits at most 100 rounds of 100 ms, about ten seconds, for the timer to stop.
		for (int i = 0; i < 100 && dialog[0].pollTimer.isRunning(); i++) Thread.sleep(100);
		assertTrue(dialog[0].started);
		assertFalse(dialog[0].worker.isComplete());
		assertFalse(dialog[0].pollTimer.isRunning());
		// When the worker ends without completing, the cancel button is expected to stay enabled.
		assertTrue(dialog[0].cancelButton.isEnabled());
	}

	@Test
	public void workerReportsToOneTrackerPerTask() throws Exception {
		TaskList list = new TaskList();
		list.addTask(new CountingTask("only", 50, false));
		TaskWorker worker = new TaskWorker();
		worker.setTaskList(list);
		worker.launch();
		// This waits up to ten seconds for the worker thread to finish.
		worker.join(10000);
		assertTrue(worker.isComplete());
		ProgressTracker tracker = worker.getTracker(0);
		assertEquals(100.0, tracker.takeProgress(), 1e-9);
		assertEquals("only", tracker.consumeLine(ProgressTracker.LINE_TITLE));
		assertEquals("done only", tracker.consumeLine(ProgressTracker.LINE_MESSAGE));
	}
}
