// A long-running job of the program: run once by a TaskWorker (through a TaskList shown by ProgressDialog), reporting to a ProgressListener.
public abstract class AnalysisModule {
	/**
	 * Static, so one value is shared by all jobs; nothing in this class reads or writes it.
	 */
	public static boolean loopBreakFlag;

	// true until the job has been started
	public boolean ready = false;
	/**
	 * These are public and set directly; this class itself never changes any of its fields.
	 */
	public boolean enabled = true;
	// shown in the progress window unless hidden
	public String typeName = "";
	public boolean hidden = false;
	// memory the job asks for, in megabytes
	public int capacity = 0;
	// set to ask a running job to stop
	public boolean closed = false;
	public boolean failed = false;
	public String errorMessage = "";

	// Runs the job; true when it completed.
	public abstract boolean execute(ProgressListener listener);

	// Called once execute has returned.
	protected void onReadComplete() {
	}
}
