// A text view that records the commands run on it, one line each, under a title.
import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class Console extends JPanel {
	/**
	 * Read-only: text is only added through execute.
	 */
	protected JTextArea textArea = new JTextArea(20, 60);

	public Console() {
		super(new BorderLayout());
		try {
			textArea.setEditable(false);
			add(new JScrollPane(textArea), BorderLayout.CENTER);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	// Runs a command: it is written to the view as a new line.
	public void execute(String command) {
		try {
			textArea.append(command + "\n");
			// Moves the caret to the end so the view scrolls to the newest line.
			textArea.setCaretPosition(textArea.getDocument().getLength());
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void setTitle(String title) {
		try {
			setBorder(BorderFactory.createTitledBorder(title));
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	protected ConsoleLog log;

	// the log of the commands' results, kept as a text file in the data folder and shown here
	public synchronized ConsoleLog getLog() {
		// Synchronized, so concurrent callers get one log; it writes its lines back to this
		// console.
		if (log == null) log = new ConsoleLog(new java.io.File(AppContext2.getDataFolder(), "console.log").getAbsolutePath(), this);
		return log;
	}
}
