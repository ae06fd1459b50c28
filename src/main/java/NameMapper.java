// Maps the class name stored with a job to the class that stands for it here: all classes live in the default package.
public class NameMapper {
	/**
	 * "a.b.Shift" gives "Shift" when no such class loads; a name that loads comes back unchanged.
	 */
	public static String map(String className) {
		try {
			Class.forName(className);
			return className;
		} catch (ClassNotFoundException ex) {
			return className.substring(className.lastIndexOf('.') + 1);
		}
	}
}
