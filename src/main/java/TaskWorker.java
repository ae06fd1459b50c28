// The worker thread of a ProgressDialog: runs every ready task of a TaskList in turn, each reporting to its own ProgressTracker.
import java.util.ArrayList;

public class TaskWorker extends Thread {
	/**
	 * Starts empty, so a worker launched without setTaskList runs nothing.
	 */
	protected TaskList taskList = new TaskList();
	protected ArrayList<ProgressTracker> trackers = new ArrayList<ProgressTracker>();
	protected int current = -1;
	protected boolean complete = false;

	public TaskWorker() {
		setDaemon(true);
	}

	/**
	 * Makes one tracker per task so tracker i belongs to task i; call it before launch.
	 */
	public synchronized void setTaskList(TaskList list) {
		try {
			taskList = list;
			trackers.clear();
			for (int i = 0; i < list.getTaskCount(); i++) {
				trackers.add(new ProgressTracker());
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public TaskList getTaskList() {
		return taskList;
	}

	public synchronized ProgressTracker getTracker(int i) {
		return trackers.get(i);
	}

	public synchronized int getCurrent() {
		return current;
	}

	/**
	 * Starts the thread; a second call fails and is only logged.
	 */
	public void launch() {
		try {
			start();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public synchronized boolean isComplete() {
		return complete;
	}

	@Override
	public void run() {
		try {
			for (int i = 0; i < taskList.getTaskCount(); i++) {
				AnalysisModule task = taskList.getTask(i);
				// Skipped tasks keep their state; ready is cleared before a task runs, so it runs
				// again only if set anew.
				if (!task.ready || !task.enabled) {
					continue;
				}
				synchronized (this) {
					current = i;
				}
				ProgressTracker tracker = getTracker(i);
				tracker.touch();
				tracker.setLine(ProgressTracker.LINE_TITLE, task.typeName);
				task.ready = false;
				taskList.notifyListeners();
				boolean done = false;
				try {
					done = task.execute(tracker);
					task.onReadComplete();
				} catch (Exception ex) {
					ErrorLogger.log(ex);
					task.failed = true;
					task.errorMessage = ex.getMessage();
				}
				// A false return or a set failed flag both end as a failure showing errorMessage.
				if (done && !task.failed) {
					tracker.setProgress(100.0);
				} else {
					task.failed = true;
					tracker.showError(task.errorMessage);
				}
				tracker.finish();
				taskList.notifyListeners();
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		// Reached even after an error, so isComplete always turns true and current goes back to
		// -1.
		synchronized (this) {
			current = -1;
			complete = true;
		}
	}
}
