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

// The E2 panels and the dialogs D15, D22, D26, each driven through its fields and buttons as its host would drive it
// (the E2 pages the program shows are driven where it shows them: PageJoinsTest).
public class PanelsTest {
	// The line of the class where the last logged exception passed.
	static String stopAt(String cls) {
		List<Exception> errors = ErrorLogger.getInstance().getErrors();
		for (StackTraceElement s : errors.get(errors.size() - 1).getStackTrace())
			if (s.getClassName().equals(cls))
				return cls + ":" + s.getLineNumber();
		return null;
	}

	// Clicks a button that opens a message or input box, then types the answer (null: only closes it).
	static void answer(String text, Runnable click) throws Exception {
		SwingUtilities.invokeLater(click);
		for (int i = 0; i < 100; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				JOptionPane pane = w.isShowing() ? find(w) : null;
				if (pane != null) {
					DialogsTest.onEdt(() -> {
						if (text != null)
							pane.setInputValue(text);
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
		AppContext2.getInstance().setDatabaseUrl("jdbc:h2:" + new File(folder, "project").getAbsolutePath() + ";CASE_INSENSITIVE_IDENTIFIERS=TRUE");
		AppContext context = AppContext.getInstance();
		context.getDataStore().close();
		double[][] xs = { { 0, 0 }, { 100, 200 } };
		DataTable[] tables = { context.getFirstTable(), context.getSecondTable() };
		for (int t = 0; t < 2; t++) {
			int x = tables[t].addColumn("X", ValueType.Double), y = tables[t].addColumn("Y", ValueType.Double);
			for (double value : xs[t]) {
				int row = tables[t].addRow();
				tables[t].setDouble(row, x, value);
				tables[t].setDouble(row, y, 0);
			}
		}
		DataTable2 main = context.getProject().getDataTable();
		int a = main.addColumn("PrimaryIndex", ValueType.Int), b = main.addColumn("SecondaryIndex", ValueType.Int);
		int v = main.addColumn("Value", ValueType.Double);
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
	public void positionDialogMovesViewAndGrid() throws Exception {
		GraphModel grid = new GraphModel();
		MapViewport view = new MapViewport();
		PositionDialog[] d = new PositionDialog[1];
		DialogsTest.onEdt(() -> d[0] = new PositionDialog(grid, view, 30, 100, 200));
		assertEquals("PositionDialog:54", stopAt("PositionDialog")); // blank layout constraint: never shown
		DialogsTest.onEdt(() -> {
			d[0].angleField.setText("90");
			d[0].xField.setText("-500");
			d[0].yField.setText("250");
			d[0].speedField.setText("5000");
			d[0].okButton.doClick();
		});
		assertEquals(Math.PI / 2, view.getAngle(), 1e-9);
		assertEquals(-500, view.getCenterX(), 1e-9);
		assertEquals(250, view.getCenterY(), 1e-9);
		assertEquals(2000, view.lastValue(), 1e-9); // scale clamped
		grid.locate(1, 0);
		assertEquals(-500, grid.x, 1e-6);
		assertEquals(1250, grid.y, 1e-6); // cell size clamped to 1000
		// an angle that is no number keeps the angle
		DialogsTest.onEdt(() -> {
			d[0] = new PositionDialog(grid, view, 0, 0, 0);
			d[0].angleField.setText("abc");
			d[0].okButton.doClick();
		});
		assertEquals(Math.PI / 2, view.getAngle(), 1e-9);
	}

	@Test
	public void choiceDialogStopsBeforeItsList() throws Exception {
		AppContext2.getInstance().putSetting("recentProfiles", "/p/a.cfg\n/p/b.cfg");
		ChoiceDialog2[] d = new ChoiceDialog2[1];
		DialogsTest.onEdt(() -> d[0] = new ChoiceDialog2(null, "t"));
		assertEquals("ChoiceDialog2:28", stopAt("ChoiceDialog2"));
		assertTrue(d[0].items.isEmpty());
		assertEquals(0, d[0].okButton.getActionListeners().length);
	}

	@Test
	public void setupDialogSavesSessionPaths() throws Exception {
		new File(AppContext2.getGeometryPrefix()).mkdirs();
		File in = new File(folder, "in.sgy");
		in.createNewFile();
		SetupDialog[] d = new SetupDialog[1];
		DialogsTest.onEdt(() -> d[0] = new SetupDialog(null));
		assertEquals("SetupDialog:76", stopAt("SetupDialog"));
		DialogsTest.onEdt(() -> {
			d[0].docking.setInput("session1");
			d[0].firstField.field.setText(in.getPath());
			d[0].secondField.field.setText(in.getPath());
			d[0].thirdField.field.setText(new File(folder, "missing").getPath());
			d[0].okButton.doClick(); // a missing path: OK is off
		});
		assertFalse(d[0].confirmed);
		assertFalse(d[0].okButton.isEnabled());
		DialogsTest.onEdt(() -> {
			d[0].thirdField.field.setText(folder.getPath());
			d[0].orientationPanel.selectIndex(1);
			d[0].okButton.doClick();
		});
		assertTrue(d[0].confirmed);
		String saved = new String(Files.readAllBytes(new File(folder, "session1.session").toPath()));
		assertTrue(saved.contains(in.getPath().replace("\\", "\\\\")));
		assertTrue(saved.contains("secondaryTarget"));
	}

	@Test
	public void namePanelChecksEachEdit() throws Exception {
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
