// Runs the program's task list (AppContext's): start runs the whole list in a progress window, step runs only the next
// task that has not been run yet by step, in a progress window of its own.
public class AppController {
	/**
	 * Created lazily by getInstance, which is synchronized so that concurrent first calls make
	 * only one instance.
	 */
	protected static AppController instance;

	/**
	 * Index of the task step submits next; start resets it to 0, and step advances it only when
	 * the task's window started its worker.
	 */
	protected int next = 0;

	public static synchronized AppController getInstance() {
		if (instance == null) {
			instance = new AppController();
		}
		return instance;
	}

	public void start() {
		try {
			next = 0;
			TaskList list = AppContext.getInstance().getTaskList();
			// An empty list opens no window.
			if (list.getTaskCount() < 1) return;
			new ProgressDialog(list, AppContext.getInstance().getDisplayName());
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	// the number of the task run, -1 when all have been or the task did not run
	public int step() {
		try {
			TaskList list = AppContext.getInstance().getTaskList();
			// Once every task has been stepped, step returns -1 until start resets next; an empty
			// list returns -1 at once.
			if (next >= list.getTaskCount()) return -1;
			ProgressDialog window = TaskController.getInstance().submit(list.getTask(next));
			// the window's worker was never started (the window stopped before running the task): not counted
			if (window == null || !window.started) return -1;
			// Returns the index just run, then advances; e.g. the first successful call returns 0
			// and leaves next at 1.
			return next++;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			return -1;
		}
	}
}
