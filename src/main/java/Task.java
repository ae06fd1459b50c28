// A job Registry runs by class name in a TaskRunner thread, with its settings; it stops early once stopRequested is set.
public abstract class Task {
	/**
	 * TaskRunner replaces this node with the job's settings before calling execute.
	 */
	protected ConfigNode settings = new ConfigNode();
	/**
	 * volatile so a stop set by the runner's timer thread is seen by the running job.
	 */
	public volatile boolean stopRequested = false;

	// The settings the job runs with.
	public ConfigNode getSettingsStore() {
		return settings;
	}

	public abstract String getName();

	public abstract void execute() throws Exception;

	// Called once the job has ended, however it ended.
	public abstract void cleanup();
}
