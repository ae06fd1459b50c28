import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// The start dialog of the file menu and what its choices open: the session setup (SetupDialog with PathField)
// and the processing-project pages in one wizard, whose end sets the project's trace file.
public class StartWizardTest {
	@BeforeAll
	static void project() throws Exception {
		MenusTest.project();
	}

	// the start item (bar menu 6, item 5): the dialog stops at its blank layout constraint before it shows, so its buttons
	// are driven on the object the program made
	static StartDialog startDialog() throws Exception {
		List<Window> before = Arrays.asList(Window.getWindows());
		MenusTest.click("MenuController3", 5);
		assertEquals("StartDialog:64", DialogsTest.lastErrorAt());
		for (Window w : Window.getWindows())
			if (w instanceof StartDialog && !before.contains(w))
				return (StartDialog) w;
		return fail("no start dialog");
	}

	// waits for a showing window of exactly that class
	static <T extends Window> T showing(Class<T> type) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows())
				if (w.getClass() == type && w.isShowing())
					return type.cast(w);
			Thread.sleep(50);
		}
		return fail("no " + type.getName());
	}

	// clicks the button later (a modal window it opens holds the click) and waits for the window of that class
	static <T extends Window> T shows(JButton button, Class<T> type) throws Exception {
		SwingUtilities.invokeLater(button::doClick);
		return showing(type);
	}

	// clicks a button that opens a chooser of several files and picks the files in it
	static void pick(JButton button, File... files) throws Exception {
		JFileChooser chooser = DialogsTest.find(shows(button, JDialog.class));
		DialogsTest.onEdt(() -> {
			chooser.setSelectedFiles(files);
			chooser.approveSelection();
		});
	}

	@Test
	public void importChoiceRunsTheProjectPagesAndSetsTheTraceFile() throws Exception {
		new File(AppContext2.getStaticsPrefix()).mkdirs();
		File schema = PagesTest.schema(), text = File.createTempFile("notes", ".txt");
		String a = PagesTest.segy(6), b = PagesTest.segy(5);
		Wizard wizard = shows(startDialog().importSegyButton, Wizard.class);
		FilePathPanel schemaPage = (FilePathPanel) wizard.entries.get(0).component;
		ProcessingConfig config = schemaPage.project;
		// a file that is no schema keeps the wizard on its first page
		DialogsTest.choose(text.getPath(), schemaPage.openButton::doClick);
		DialogsTest.onEdt(wizard.nextButton::doClick);
		assertEquals(0, wizard.getCurrentPage());
		assertEquals(Color.red, schemaPage.errorLabel.getForeground());
		DialogsTest.choose(schema.getPath(), schemaPage.browseButton::doClick);
		assertEquals(20, config.settings.findParameter("Trace", "cdp").index);
		// the header field pages edit the blank-named field of the blank group (their names are blank hidden strings)
		StatsPanel stats = (StatsPanel) wizard.entries.get(1).component;
		ConfigPanel fields = (ConfigPanel) wizard.entries.get(2).component;
		DialogsTest.onEdt(() -> {
			wizard.nextButton.doClick();
			stats.thirdRow.valueField.setText("500");
			stats.thirdRow.unitBox.setSelectedIndex(2);
			wizard.nextButton.doClick();
			assertEquals("237", fields.thirdRow.countField.getText());
			fields.thirdRow.offsetField.setText("-40");
			fields.thirdRow.modeCombo.setSelectedIndex(0);
			fields.thirdRow.flagField.setSelected(false);
			fields.thirdRow.factorField.setText("x");
			wizard.nextButton.doClick();
		});
		Parameter field = config.settings.findParameter("", "");
		assertEquals(236, field.index);
		assertEquals(ValueType.Float, field.type);
		assertEquals(-40, field.offset);
		assertEquals(Alignment.ElevationScalar, field.alignment);
		assertFalse(field.enabled);
		assertEquals(1.0, field.factor);
		// the file that is not SEG-Y is named in a message and left out of the list
		FileListPanel2 list = (FileListPanel2) wizard.entries.get(3).component;
		pick(list.fileList.addButton, new File(a), text, new File(b));
		JDialog message = showing(JDialog.class);
		DialogsTest.onEdt(() -> MenusTest.find(message, JButton.class).get(0).doClick());
		ProjectAnalysisPanel check = (ProjectAnalysisPanel) wizard.entries.get(4).component;
		DialogsTest.onEdt(() -> {
			wizard.nextButton.doClick();
			assertEquals(Arrays.asList(a, b), config.filePaths);
			check.loadListButton.doClick();
			assertEquals(2, check.fileCombo.getItemCount());
			check.runButton.doClick();
			assertEquals("ProjectAnalysisPanel:449", DialogsTest.lastErrorAt()); // the blank file mode
			assertEquals(11, check.totalBytes);
			wizard.nextButton.doClick();
		});
		SettingsPanel options = (SettingsPanel) wizard.entries.get(5).component;
		TargetSettingsPanel target = (TargetSettingsPanel) wizard.entries.get(6).component;
		DialogsTest.onEdt(() -> {
			options.masterCheck.doClick();
			options.intervalField.setText("30000");
			wizard.nextButton.doClick();
			wizard.finishButton.doClick(); // no target name yet: the wizard stays
			assertTrue(wizard.isShowing());
			target.gridInput.setInput("grid_1");
			target.nameInput.comboBox.getEditor().setItem("target A");
			target.widthField.setText("500");
			wizard.finishButton.doClick();
		});
		DialogsTest.onEdt(() -> {});
		assertTrue(config.masterEnabled);
		assertEquals(10000, config.interval);
		assertEquals("grid_1", config.grid);
		assertEquals("target A", config.name);
		assertEquals(200, config.width);
		assertEquals(a, AppContext2.getInstance().getSetting("traceFile", ""));
	}

	@Test
	public void mergeChoiceSetsUpASessionOfItsPaths() throws Exception {
		new File(AppContext2.getGeometryPrefix()).mkdirs();
		File in = new File(MenusTest.folder, "in.sgy");
		in.createNewFile();
		SetupDialog d = shows(startDialog().mergeButton, SetupDialog.class);
		assertEquals("SetupDialog:76", DialogsTest.lastErrorAt()); // blank layout constraint: it shows empty
		DialogsTest.choose(in.getPath(), d.firstField.browseButton::doClick);
		DialogsTest.onEdt(() -> {
			d.docking.setInput("session1");
			d.secondField.field.setText(in.getPath());
			d.thirdField.field.setText(new File(MenusTest.folder, "missing").getPath());
			assertNotEquals(Color.white, d.thirdField.field.getBackground());
			assertFalse(d.okButton.isEnabled());
			d.thirdField.field.setText(MenusTest.folder.getPath());
			d.orientationPanel.selectIndex(1);
			d.okButton.doClick();
		});
		assertTrue(d.confirmed);
		assertFalse(d.isShowing());
		String saved = new String(Files.readAllBytes(new File(MenusTest.folder, "session1.session").toPath()));
		assertTrue(saved.contains(in.getPath().replace("\\", "\\\\")));
		assertTrue(saved.contains("secondaryTarget"));
	}

	// a session file that cannot be saved (its path taken by a folder) leaves the dialog open and not confirmed
	@Test
	public void mergeChoiceIsNotConfirmedWhenTheSessionIsNotSaved() throws Exception {
		new File(AppContext2.getGeometryPrefix()).mkdirs();
		File in = new File(MenusTest.folder, "in.sgy");
		in.createNewFile();
		new File(MenusTest.folder, "session2.session").mkdirs();
		SetupDialog d = shows(startDialog().mergeButton, SetupDialog.class);
		DialogsTest.onEdt(() -> {
			d.docking.setInput("session2");
			d.firstField.field.setText(in.getPath());
			d.secondField.field.setText(in.getPath());
			d.thirdField.field.setText(MenusTest.folder.getPath());
			d.okButton.doClick();
		});
		assertFalse(d.confirmed);
		assertTrue(d.isShowing());
		DialogsTest.onEdt(d::dispose);
	}

	@Test
	public void openProjectChoiceOpensTheDatabaseOfTheChosenFolder() throws Exception {
		File chosen = Files.createTempDirectory("chosen").toFile();
		StartDialog d = startDialog();
		DialogsTest.choose(chosen.getPath(), d.browseButton::doClick);
		assertEquals(chosen.getPath(), d.pathLabel.getText());
		String url = AppContext2.getInstance().getDatabaseUrl();
		AppContext.getInstance().getDataStore().close();
		AppContext2.getInstance().settings.remove("databaseUrl");
		DialogsTest.onEdt(d.openProjectButton::doClick);
		assertTrue(AppContext.getInstance().isDatabaseOpen());
		assertTrue(new File(chosen, "project.mv.db").exists());
		AppContext.getInstance().getDataStore().close();
		AppContext2.getInstance().setWorkingFolder(MenusTest.folder.getPath());
		AppContext2.getInstance().setDatabaseUrl(url);
	}
}
