/*
 * Supplies the shared fixtures that the page and panel tests build on: a fresh H2 project, a
 * finder for the option box a click opens, and a reader of the error log. It also tests the name
 * and range panels on their own. project() fills the two point tables and a main table of four
 * traces and commits them. Other classes call it before driving pages that read those tables.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// The panels, each driven through its fields and buttons as its host would drive it (the pages the program
// shows are driven where it shows them: PageJoinsTest).
public class PanelsTest {
	// The line of the class where the last logged exception passed.
	static String stopAt(String cls) {
		// Only the newest logged error is examined, unlike PageJoinsTest.stopAt, which goes on to
		// older ones. An empty log makes the get(-1) throw.
		List<Exception> errors = ErrorLogger.getInstance().getErrors();
		for (StackTraceElement s : errors.get(errors.size() - 1).getStackTrace())
			if (s.getClassName().equals(cls))
				return cls + ":" + s.getLineNumber();
		return null;
	}

	// Clicks a button that opens a message or input box, then types the answer (null: only closes it).
	static void answer(String text, Runnable click) throws Exception {
		// The click is queued, not waited for, since a modal option box does not return until
		// answered. The loop polls every showing window each 100 ms, about ten seconds in all.
		SwingUtilities.invokeLater(click);
		for (int i = 0; i < 100; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				JOptionPane pane = w.isShowing() ? find(w) : null;
				if (pane != null) {
					DialogsTest.onEdt(() -> {
						if (text != null)
							pane.setInputValue(text);
						// Setting the value closes the box as OK would. The empty onEdt that
						// follows lets the event thread run what the close starts before the
						// caller checks results.
						pane.setValue(JOptionPane.OK_OPTION);
					});
					DialogsTest.onEdt(() -> {});
					return;
				}
			}
		}
		fail("no option pane");
	}

	static JOptionPane find(Container c) {
		for (Component k : c.getComponents()) {
			// Depth-first through nested containers; the first option pane found is returned.
			JOptionPane p = k instanceof JOptionPane ? (JOptionPane) k : k instanceof Container ? find((Container) k) : null;
			if (p != null)
				return p;
		}
		return null;
	}

	static File folder;

	// A project in a fresh database: points of the first and second tables, traces joining them in the main table.
	@BeforeAll
	static void project() throws Exception {
		folder = Files.createTempDirectory("panels").toFile();
		AppContext2.getInstance().setWorkingFolder(folder.getPath());
		// The database file sits in the temp folder with case-insensitive identifiers. The open
		// store is closed after the URL changes, and the tables are then fetched from the context.
		AppContext2.getInstance().setDatabaseUrl("jdbc:h2:" + new File(folder, "project").getAbsolutePath() + ";CASE_INSENSITIVE_IDENTIFIERS=TRUE");
		AppContext context = AppContext.getInstance();
		context.getDataStore().close();
		// Two points a table, keyed 0 and 1 by row: the first table's at x 0 and 0, the second's
		// at x 100 and 200, all at y 0.
		double[][] xs = { { 0, 0 }, { 100, 200 } };
		DataTable[] tables = { context.getFirstTable(), context.getSecondTable() };
		for (int t = 0; t < 2; t++) {
			int k = tables[t].addColumn("K", ValueType.Int), x = tables[t].addColumn("X", ValueType.Double), y = tables[t].addColumn("Y", ValueType.Double);
			for (double value : xs[t]) {
				int row = tables[t].addRow();
				tables[t].setInt(row, k, row);
				tables[t].setDouble(row, x, value);
				tables[t].setDouble(row, y, 0);
			}
		}
		DataTable2 main = context.getProject().getDataTable();
		int a = main.addColumn("SHOT", ValueType.Int), b = main.addColumn("RECEIVER", ValueType.Int);
		int v = main.addColumn("VALUE", ValueType.Double);
		// All four traces start at first-table point 0, and only the last ends at second-table
		// point 1. The value 40000 is the one that AnalysisPanel's 30000 limit leaves out.
		double[] values = { 100, 200, 40000, 300 };
		for (int i = 0; i < values.length; i++) {
			int row = main.data.addRow();
			main.setInt(row, a, 0);
			main.setInt(row, b, i == 3 ? 1 : 0);
			main.setDouble(row, v, values[i]);
		}
		context.commitChanges();
	}

	@Test
	public void namePanelChecksEachEdit() throws Exception {
		// Every edit fires a notice, so three edits give at least three. A valid name previews as
		// the user name followed by it.
		NamePanel p = new NamePanel(3);
		int[] told = new int[1];
		p.getNotifier().addListener((s, a) -> told[0]++);
		DialogsTest.onEdt(() -> p.nameField.setText("ab"));
		assertFalse(p.validateName());
		DialogsTest.onEdt(() -> p.nameField.setText("bad name!"));
		assertFalse(p.validateName());
		DialogsTest.onEdt(() -> p.nameField.setText("line_12"));
		assertTrue(p.validateName());
		assertEquals(AppContext2.getInstance().getUserName() + "line_12", p.previewLabel.getText());
		assertTrue(told[0] >= 3);
	}

	@Test
	public void rangePanelReadsItsFields() throws Exception {
		RangePanel p = new RangePanel("r", "on");
		int[] told = new int[1];
		p.getDispatcher().addListener((s, a) -> told[0]++);
		ConfigNode node = new ConfigNode();
		// The panel is bound to node's child range. The user's click sends one notice and stores
		// the box's state, while the unreadable maximum reads as 0. setRange from code changes the
		// fields without a notice.
		p.bindItem(node, "range");
		DialogsTest.onEdt(() -> {
			p.minField.setText("-3.5");
			p.maxField.setText("x");
			p.enabledCheckBox.doClick();
		});
		assertTrue(p.isChecked());
		assertEquals(-3.5, p.getMinValue(), 1e-9);
		assertEquals(0, p.getMaxValue(), 1e-9);
		assertEquals(1, told[0]);
		assertTrue(node.getChild("range").getBoolean("", false)); // blank keys: the three settings share one
		DialogsTest.onEdt(() -> p.setRange(1, 2));
		assertEquals(1, told[0]); // set by the host: no notice
	}
}
