/**
 * Runs one Task on its own thread and logs any exception that execute throws instead of letting it
 * end the thread.
 */
public class WorkerThread extends Thread {
	final TaskQueue owner;
	protected Task task;
	
	public WorkerThread(TaskQueue tt,Task t) {
		owner = tt;
		task = t;
	}
	
	@Override
	public void run() {
		try {
			task.execute();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	

}
