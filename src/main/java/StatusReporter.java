// Reports the stage a job has reached on the program's output.
public class StatusReporter {
	public static void reportStatus(String title, String message) {
		try {
			// Joins with one space, e.g. ("Import", "done") prints "Import done".
			System.out.println(title + " " + message);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
