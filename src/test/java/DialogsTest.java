/*
 * Provides Swing helpers that the dialog tests share, plus one test of ParameterDialog. onEdt runs
 * a block on the event thread and rethrows its exception on the calling thread. choose clicks a
 * button and then answers the file chooser the click opens. lastErrorAt reports the program frame
 * where the newest logged exception was raised.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

// The parameter dialog, driven through its fields and buttons; the helpers the dialog tests share.
public class DialogsTest {
	/**
	 * A Runnable whose body may throw checked exceptions.
	 */
	interface Job {
		void run() throws Exception;
	}

	static void onEdt(Job job) throws Exception {
		// A one-element array, because the lambda cannot assign a local variable.
		Exception[] failed = new Exception[1];
		// invokeAndWait throws an Error when called on the event thread, so onEdt must not be
		// nested inside another onEdt block.
		SwingUtilities.invokeAndWait(() -> {
			try {
				job.run();
			} catch (Exception ex) {
				failed[0] = ex;
			}
		});
		if (failed[0] != null)
			throw failed[0];
	}

	// Clicks a button that opens a file chooser, then picks the path in it (null: cancels).
	static void choose(String path, Runnable click) throws Exception {
		// invokeLater is used because a modal chooser would keep the click from returning. The
		// loop then polls every 100 ms, up to about 10 seconds, before it fails.
		SwingUtilities.invokeLater(click);
		for (int i = 0; i < 100; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				JFileChooser chooser = w.isShowing() ? find(w) : null;
				if (chooser != null) {
					onEdt(() -> {
						if (path == null)
							chooser.cancelSelection();
						else {
							chooser.setSelectedFile(new File(path));
							chooser.approveSelection();
						}
					});
					// Lets the events that the choice posted run before choose returns.
					onEdt(() -> {});
					return;
				}
			}
		}
		fail("no file chooser");
	}

	/**
	 * A depth-first search that returns the first JFileChooser found, or null.
	 */
	static JFileChooser find(Container c) {
		for (Component k : c.getComponents()) {
			JFileChooser f = k instanceof JFileChooser ? (JFileChooser) k : k instanceof Container ? find((Container) k) : null;
			if (f != null)
				return f;
		}
		return null;
	}

	// The class and line where the last logged exception was raised in the program.
	static String lastErrorAt() {
		// Throws when nothing has been logged. Otherwise it returns the first stack frame whose
		// class name has no package dot.
		List<Exception> errors = ErrorLogger.getInstance().getErrors();
		for (StackTraceElement s : errors.get(errors.size() - 1).getStackTrace())
			if (s.getClassName().indexOf('.') < 0)
				return s.getClassName() + ":" + s.getLineNumber();
		return null;
	}

	@Test
	public void parameterDialogCollectsValidInput() throws Exception {
		File folder = Files.createTempDirectory("work").toFile();
		AppContext2.getInstance().setWorkingFolder(folder.getPath());
		onEdt(() -> {
			ParameterDialog d = new ParameterDialog();
			assertEquals("ParameterDialog:32", lastErrorAt());
			// The lines "l1", "", " l2 " and "" are stored as [l1, l2]: blank lines are dropped
			// and the others trimmed.
			d.labelField.textArea.setText("l1\n\n l2 \n");
			d.selectionPanel.setInput("ab");
			// The name "ab" is refused and leaves result null. "line_2" is accepted.
			d.okButton.doClick();
			assertNull(d.result);
			d.selectionPanel.setInput("line_2");
			d.okButton.doClick();
			assertEquals(Arrays.asList("l1", "l2"), d.result.entries.get(""));
			assertEquals("line_2", d.getSelectedItem());
			// Cancel clears the result again.
			d.cancelButton.doClick();
			assertNull(d.result);
		});
	}
}
