// The console's log: a text log file whose lines are also shown on the console; a title starts a dated entry, finish writes the file.
public class ConsoleLog extends TextLogFile {
	protected Console console;

	public ConsoleLog(String filePath, Console console) {
		super(filePath);
		this.console = console;
	}

	public void addTitle(String title) {
		// The file gets a dated entry while the console shows only the title.
		addDatedEntry(title);
		console.execute(title);
	}

	@Override
	public void addLine(String line) {
		// Each line goes to the file first, then to the console.
		super.addLine(line);
		console.execute(line);
	}

	public void finish() {
		// The file is only written here.
		save();
	}
}
