public class WorkerThread extends Thread {
	final TaskManager owner;
	protected BackgroundTask task;
	
	public WorkerThread(TaskManager tt,BackgroundTask t) {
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
