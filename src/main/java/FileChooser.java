// Static file dialogs over the main window: each returns the chosen path, or null when cancelled.
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

public class FileChooser {

	// Lets the user pick a file to open.
	public static String chooseFile() {
		// The cast picks the String overload, since a bare null would match both String and
		// String[].
		return chooseFile((String) null);
	}

	// Lets the user pick a file to open, under the given dialog title.
	public static String chooseFile(String title) {
		return show(createChooser(title, null), false);
	}

	// Lets the user pick a file with one of the given extensions.
	public static String chooseFile(String[] extensions) {
		FileNameExtensionFilter filter = null;
		try {
			if (extensions != null && extensions.length > 0) {
				// The description lists the extensions: {"txt", "csv"} gives "txt, csv". A null or
				// empty extension makes the filter constructor throw; that is logged and the
				// dialog opens without a filter.
				filter = new FileNameExtensionFilter(String.join(", ", extensions), extensions);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return show(createChooser(null, filter), false);
	}

	// Lets the user pick a file that passes the filter, under the given dialog title.
	public static String chooseFile(String title, FileNameExtensionFilter filter) {
		return show(createChooser(title, filter), false);
	}

	// Lets the user name a file to save; offers files of the given extension.
	public static String chooseSaveFile(String extension) {
		FileNameExtensionFilter filter = null;
		try {
			if (extension != null && !extension.isEmpty()) {
				// The one extension serves as both description and filter.
				filter = new FileNameExtensionFilter(extension, extension);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return show(createChooser(null, filter), true);
	}

	// Lets the user pick a folder, under the given dialog title.
	public static String chooseFolder(String title) {
		JFileChooser chooser = createChooser(title, null);
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		return show(chooser, false);
	}

	protected static JFileChooser createChooser(String title, FileNameExtensionFilter filter) {
		// Every dialog starts in the application's working folder.
		JFileChooser chooser = new JFileChooser(new File(AppContext2.getInstance().getWorkingFolder()));
		try {
			// A null or empty title keeps the chooser's own title.
			if (title != null && !title.isEmpty()) {
				chooser.setDialogTitle(title);
			}
			if (filter != null) {
				chooser.setFileFilter(filter);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return chooser;
	}

	protected static String show(JFileChooser chooser, boolean save) {
		try {
			// Modal over the main window, so this blocks until the dialog closes.
			int answer = save
				? chooser.showSaveDialog(AppContext2.getInstance().getMainWindow())
				: chooser.showOpenDialog(AppContext2.getInstance().getMainWindow());
			// Cancel, an error or a closed dialog all give null.
			if (answer != JFileChooser.APPROVE_OPTION || chooser.getSelectedFile() == null) {
				return null;
			}
			return chooser.getSelectedFile().getPath();
		} catch (Exception ex) {
			// A failure is logged and treated as a cancel.
			ErrorLogger.log(ex);
		}
		return null;
	}
}
