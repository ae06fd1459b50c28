// The TaskRunner threads Registry has started in this program.
import java.util.ArrayList;

public class TaskQueue implements TaskMonitor {
	protected ArrayList<TaskRunner> runners = new ArrayList<TaskRunner>();

	/**
	 * Synchronized so runners registering from different threads don't corrupt the list.
	 */
	public synchronized void add(TaskRunner runner) {
		runners.add(runner);
	}
}
