// Static file helpers on path strings: existence checks, joining, listing, copying and deleting.
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

public class FileUtils {

	// True when a file or folder exists at the path.
	public static boolean exists(String path) {
		try {
			if (path == null) {
				return false;
			}
			return new File(path).exists();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return false;
	}

	// True when the path is an existing plain file.
	public static boolean isFile(String path) {
		try {
			if (path == null) {
				return false;
			}
			return new File(path).isFile();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return false;
	}

	// True when the path names a file whose folder exists.
	public static boolean isValidPath(String path) {
		try {
			if (path == null || path.trim().isEmpty()) {
				return false;
			}
			// The path is made absolute so that a bare name such as out.txt is checked against the
			// working directory instead of having no parent.
			File file = new File(path).getAbsoluteFile();
			// A path that ends at a file-system root has an empty name and is refused.
			if (file.getName().isEmpty()) {
				return false;
			}
			File parent = file.getParentFile();
			return parent != null && parent.isDirectory();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return false;
	}

	// Joins a folder and a name into one path.
	public static String resolve(String folder, String name) {
		// A null folder yields the name alone.
		return new File(folder, name).getPath();
	}

	// The folder that holds the path.
	public static String parentOf(String path) {
		try {
			// Gives null when the path has no parent. A null path throws, is logged, and also
			// gives null.
			return new File(path).getAbsoluteFile().getParent();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return null;
	}

	// The path with redundant "." and ".." parts removed.
	public static String normalizePath(String path) {
		try {
			return new File(path).toPath().normalize().toString();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		// On failure the path comes back unchanged.
		return path;
	}

	// Names (or full paths) of the files in a folder.
	public static ArrayList<String> listFiles(String folder, boolean fullPaths) {
		return listFiles(folder, fullPaths, false);
	}

	// Names (or full paths) of the files in a folder, sub-folders included on request.
	public static ArrayList<String> listFiles(String folder, boolean fullPaths, boolean includeFolders) {
		ArrayList<String> result = new ArrayList<String>();
		try {
			File[] entries = new File(folder).listFiles();
			// File.listFiles gives null for a missing folder, for a plain file or on an I/O error,
			// so an empty list is returned in those cases.
			if (entries == null) {
				return result;
			}
			for (File entry : entries) {
				if (entry.isDirectory() && !includeFolders) {
					continue;
				}
				// Entries come in whatever order File.listFiles gives, which is not sorted.
				result.add(fullPaths ? entry.getPath() : entry.getName());
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return result;
	}

	// Creates a folder and any missing parents.
	public static boolean createFolder(String path) {
		try {
			File folder = new File(path);
			// An existing folder counts as success, because mkdirs alone would report false there.
			return folder.isDirectory() || folder.mkdirs();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return false;
	}

	// Copies a file, replacing the target.
	public static void copy(String source, String target) throws Exception {
		try {
			Files.copy(new File(source).toPath(), new File(target).toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			// The exception is rethrown after logging so that callers still see the failure.
			throw ex;
		}
	}

	// Deletes a file, or a folder with all it holds.
	public static boolean delete(String path) {
		try {
			if (path == null) {
				return false;
			}
			return delete(new File(path));
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return false;
	}

	protected static boolean delete(File file) {
		// listFiles is null for a plain file, which ends the recursion. Children are removed first
		// because File.delete refuses a folder that is not empty.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				// A child's result is ignored, but if a child stays, the folder's own delete fails
				// and false is returned.
				delete(child);
			}
		}
		return file.delete();
	}
}
