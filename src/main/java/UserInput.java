// Asks the user for a line of text, from the event thread or from a job's worker thread.
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class UserInput {
	public static String ask(final String message, final String initial) {
		// A one-element array lets the inner Runnable hand back its answer, since it can only read
		// final locals.
		final String[] answer = new String[] { null };
		try {
			Runnable question = new Runnable() {
				@Override
				public void run() {
					answer[0] = JOptionPane.showInputDialog(null, message, initial);
				}
			};
			if (SwingUtilities.isEventDispatchThread()) {
				question.run();
			} else {
				// invokeAndWait blocks the worker until the dialog closes; on the event thread the
				// dialog runs directly, because invokeAndWait may not be called there.
				SwingUtilities.invokeAndWait(question);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		// null when the user cancels or the call fails.
		return answer[0];
	}
}
