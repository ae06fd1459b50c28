// The thread of one Registry job (a TaskThread of the Registry's queue): runs the Task and keeps the job's record in its index file, written every second; the job's stop file stops it.
import java.io.File;
import java.util.Date;
import java.util.Timer;

public class TaskRunner extends TaskThread implements RefreshHost {
	protected ConfigNode settings;
	protected ProjectWriter entry;
	protected String indexPath;

	public TaskRunner(Task task, ConfigNode settings, ProjectWriter entry, String indexPath) {
		super(Registry.getInstance().queue, task);
		this.settings = settings;
		this.entry = entry;
		this.indexPath = indexPath;
	}

	@Override
	public void run() {
		// A daemon timer, so its refresh thread can't keep the program alive.
		Timer timer = new Timer(true);
		try {
			task.settings = settings;
			// Locked like refresh, so the timer thread never saves a half-updated record.
			synchronized (this) {
				if (entry.id.isEmpty()) {
					entry.id = new File(indexPath).getName();
				}
				entry.name = task.getName();
				entry.source = indexPath;
				// The stop file sits beside the index, e.g. jobs/a.idx gives jobs/a.idx.stop.
				entry.destination = indexPath + ".stop";
				entry.taskState = TaskState.Working;
				entry.started = new Date();
				entry.now = entry.started;
				ProjectWriter.save(indexPath, entry);
			}
			// First refresh after one second, then every second.
			timer.schedule(new RefreshTask(this), 1000, 1000);
			TaskState result;
			Exception error = null;
			try {
				task.execute();
				// A job that returns after a stop request counts as halted, not succeeded.
				result = task.stopRequested ? TaskState.FinishedHalted : TaskState.FinishedSuccess;
			} catch (Exception ex) {
				ErrorLogger.log(ex);
				error = ex;
				result = TaskState.FinishedFailure;
			}
			timer.cancel();
			// Progress is forced to 100 only on success; the stop file is removed so it cannot
			// halt a later run on the same index path.
			synchronized (this) {
				entry.taskState = result;
				entry.error = error;
				if (result == TaskState.FinishedSuccess) {
					entry.progress = 100.0;
				}
				entry.finished = new Date();
				entry.now = entry.finished;
				ProjectWriter.save(indexPath, entry);
				FileUtils.delete(entry.destination);
			}
		} catch (Exception ex) {
			timer.cancel();
			ErrorLogger.log(ex);
		}
		try {
			// Runs however the job ended, even when saving its record failed.
			task.cleanup();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	// Called every second while the task runs.
	@Override
	public synchronized void refresh() {
		try {
			// Once a final state is saved, a late timer tick changes nothing.
			if (entry.taskState != TaskState.Working) {
				return;
			}
			if (new File(entry.destination).exists()) {
				task.stopRequested = true;
			}
			entry.now = new Date();
			ProjectWriter.save(indexPath, entry);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
