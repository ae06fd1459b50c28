// The record of one Registry job (name, state, progress, times, error), kept in the job's index file so that the job table can show it.
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Properties;

/**
 * Every field is stored as text in a Properties file. Only the error's message survives a save and
 * load: load rebuilds it as a plain Exception, and an error whose message is null is written as
 * the text "null".
 */
public class ProjectWriter {
	public static int state;
	public static int variant;
	public static int loopGuard;

	protected String name = "";
	protected TaskState taskState = TaskState.Queued;
	protected String detail = "";
	protected Exception error = null;
	protected double progress = 0.0;
	/**
	 * The queued time defaults to when the object is created. The three other times start at 0,
	 * the same value load gives them when their key is missing.
	 */
	protected Date queued = new Date();
	protected Date started = new Date(0);
	protected Date finished = new Date(0);
	protected Date now = new Date(0);
	// the index file the record lives in, the file that asks the job to stop, and the job's key
	protected String source = "";
	protected String destination = "";
	protected String id = "";

	public static void save(String path, ProjectWriter entry) throws Exception {
		Properties p = new Properties();
		p.setProperty("name", entry.name);
		p.setProperty("state", entry.taskState.name());
		p.setProperty("detail", entry.detail);
		p.setProperty("error", entry.error == null ? "" : String.valueOf(entry.error.getMessage()));
		p.setProperty("progress", Double.toString(entry.progress));
		p.setProperty("queued", Long.toString(entry.queued.getTime()));
		p.setProperty("started", Long.toString(entry.started.getTime()));
		p.setProperty("finished", Long.toString(entry.finished.getTime()));
		p.setProperty("now", Long.toString(entry.now.getTime()));
		p.setProperty("source", entry.source);
		p.setProperty("destination", entry.destination);
		p.setProperty("id", entry.id);
		// The path is made absolute first, so a bare file name still has a parent directory to
		// create.
		File parent = new File(path).getAbsoluteFile().getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		// The whole file is rewritten on each save.
		try (OutputStream out = new FileOutputStream(path)) {
			p.store(out, null);
		}
	}

	public static ProjectWriter load(String path) throws Exception {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(path)) {
			p.load(in);
		}
		// A file without a state key is rejected; ProjectStore's refresh skips such a file and
		// tries it again on its next pass.
		if (p.getProperty("state") == null) {
			throw new Exception(path);
		}
		ProjectWriter entry = new ProjectWriter();
		entry.name = p.getProperty("name", "");
		// An unknown state name, or any numeric field that does not parse, throws here, so the
		// file fails to load as a whole.
		entry.taskState = TaskState.valueOf(p.getProperty("state"));
		entry.detail = p.getProperty("detail", "");
		String message = p.getProperty("error", "");
		// An empty or missing message gives no error.
		entry.error = message.isEmpty() ? null : new Exception(message);
		entry.progress = Double.parseDouble(p.getProperty("progress", "0"));
		entry.queued = new Date(Long.parseLong(p.getProperty("queued", "0")));
		entry.started = new Date(Long.parseLong(p.getProperty("started", "0")));
		entry.finished = new Date(Long.parseLong(p.getProperty("finished", "0")));
		entry.now = new Date(Long.parseLong(p.getProperty("now", "0")));
		entry.source = p.getProperty("source", "");
		entry.destination = p.getProperty("destination", "");
		entry.id = p.getProperty("id", "");
		return entry;
	}

	public String getName() {
		return name;
	}

	public TaskState getState() {
		return taskState;
	}

	public String getDetail() {
		return detail;
	}

	public Exception getError() {
		return error;
	}

	public double getProgress() {
		return progress;
	}

	public Date getQueued() {
		return queued;
	}

	public Date getStarted() {
		return started;
	}

	public Date getFinished() {
		return finished;
	}

	public Date getNow() {
		return now;
	}

	public String getSource() {
		return source;
	}

	public String getDestination() {
		return destination;
	}

	public String getId() {
		return id;
	}

	@Override
	public String toString() {
		return name;
	}
}
