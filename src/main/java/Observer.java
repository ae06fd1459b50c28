// Told when a TaskList has changed (a task started or finished).
public interface Observer {
	/**
	 * The changed list is passed in, so one observer can watch several lists.
	 */
	void onTaskListChanged(TaskList list);
}
