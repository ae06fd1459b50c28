// Runs jobs handed to it: each one in a TaskList of its own, shown by a ProgressDialog until it has finished (the window is given back).
public class TaskController {
	protected static TaskController instance;

	/**
	 * Lazily made shared instance; synchronized so concurrent first calls share it.
	 */
	public static synchronized TaskController getInstance() {
		if (instance == null) {
			instance = new TaskController();
		}
		return instance;
	}

	/**
	 * Each task gets a one-task list of its own; null is returned when building the window fails.
	 */
	public ProgressDialog submit(AnalysisModule task) {
		try {
			TaskList list = new TaskList();
			list.addTask(task);
			return new ProgressDialog(list, task.typeName);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return null;
	}
}
