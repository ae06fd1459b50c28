// Import of data-folder files into one new statics settings file: the files' lines one after another, each file's first line kept only when the header flag is set.
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

public class ImportRequest extends AnalysisModule {
	public static final String FOLDER = "folder";
	public static final String NAME = "name";
	public static final String FILES = "files";
	public static final String HEADERS = "headers";

	public TaskProperties properties = new TaskProperties();

	public ImportRequest() {
		ready = true;
		typeName = getClass().getSimpleName();
		hidden = false;
		capacity = 64;
	}

	@Override
	public boolean execute(ProgressListener listener) {
		try {
			// Names listed under FILES are resolved against this folder, which defaults to the
			// data folder.
			String folder = properties.getString(FOLDER, AppContext2.getDataFolder());
			String name = properties.getString(NAME, "");
			ArrayList<String> files = properties.getList(FILES);
			boolean headers = properties.getBoolean(HEADERS, true);
			// An empty name or file list fails with the two key names as the message, and no file
			// is created.
			if (name.isEmpty() || files.isEmpty()) {
				errorMessage = NAME + " " + FILES;
				failed = true;
				return false;
			}
			// The prefix and the name are joined by plain string concatenation, with no separator
			// added.
			String target = AppContext2.getStaticsPrefix() + name;
			// The parent folder is made first so FileWriter can open the target; an existing
			// target is overwritten.
			FileUtils.createFolder(FileUtils.parentOf(target));
			try (BufferedWriter writer = new BufferedWriter(new FileWriter(target))) {
				// closed is checked only between files, so a cancel stops after the current file
				// and still returns true with the lines written so far.
				for (int i = 0; i < files.size() && !closed; i++) {
					// Progress is the share of files already started: with 4 files it reports 0,
					// 25, 50 and 75.
					listener.setProgress(100.0 * i / files.size());
					listener.showMessage(files.get(i));
					try (BufferedReader reader = new BufferedReader(new FileReader(FileUtils.resolve(folder, files.get(i))))) {
						String line = reader.readLine();
						// With headers off, each file's first line is read and dropped; an empty
						// file adds nothing either way.
						if (!headers && line != null) {
							line = reader.readLine();
						}
						while (line != null) {
							writer.write(line);
							writer.newLine();
							line = reader.readLine();
						}
					}
				}
			}
			return true;
		} catch (Exception ex) {
			// A failed read or write ends the whole import, and the target keeps the lines already
			// written.
			ErrorLogger.log(ex);
			errorMessage = ex.getMessage();
			failed = true;
			return false;
		}
	}
}
