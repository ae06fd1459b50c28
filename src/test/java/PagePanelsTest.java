import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

// The other pages and panels (E2), driven through their fields and buttons.
public class PagePanelsTest {
	@Test
	public void nameFieldsCheckTheirRules() throws Exception {
		File folder = Files.createTempDirectory("work").toFile();
		AppContext2.getInstance().setWorkingFolder(folder.getPath());
		new File(AppContext2.getAvoPrefix()).delete(); // a settings-type folder gone: its names are refused
		new File(AppContext2.getStaticsPrefix() + "taken").createNewFile();
		DialogsTest.onEdt(() -> {
			ValidatedInputPanel v = new ValidatedInputPanel();
			InputFieldPanel p = new InputFieldPanel(3);
			int[] fired = { 0 };
			p.getNotifier().addListener((s, a) -> fired[0]++);
			for (String bad : new String[] { "ab", "line 1", "a.b!" }) {
				v.inputField.setText(bad);
				assertFalse(v.isInputValid(), bad);
			}
			for (String bad : new String[] { "ab", "1abc", "a/b", "taken" }) {
				p.setInput(bad);
				assertFalse(p.isInputValid(), bad);
			}
			v.inputField.setText("line_12");
			assertTrue(v.isInputValid());
			p.setInput("line_9.v2");
			assertTrue(p.isInputValid());
			assertEquals(AppContext2.getStaticsPrefix() + "line_9.v2", p.hintLabel.getText());
			assertTrue(fired[0] > 0);
			p.mode = SettingsType.AVO;
			assertFalse(p.validateInput());
		});
	}

	@Test
	public void shotSettingsFollowSequenceAndType() throws Exception {
		DialogsTest.onEdt(() -> {
			ShotSettingsPanel p = new ShotSettingsPanel(3, "t");
			int[] fired = { 0 };
			p.getNotifier().addListener((s, a) -> fired[0]++);
			Formatter sequence = new Formatter();
			sequence.keys.addAll(Arrays.asList("101", "102"));
			sequence.secondary.put("101", "t1");
			p.setSequence(sequence);
			assertEquals("101", p.getPrimaryInput());
			assertEquals("t1", p.getSecondaryInput());
			p.primaryInput.setSelectedIndex(1);
			assertEquals(1, fired[0]);
			assertEquals("102", p.getPrimaryInput());
			p.putValues(DebugFlags2.Receiver, "R7", null);
			p.setShotType(DebugFlags2.Receiver);
			assertEquals("R7", p.getPrimaryInput());
			p.setShotType(DebugFlags2.Shot);
			assertEquals("102", p.getPrimaryInput());
		});
	}

	@Test
	public void radioPanelsTellTheirChoice() throws Exception {
		DialogsTest.onEdt(() -> {
			ScanPanel scan = new ScanPanel();
			scan.graph.buttons.get(2).doClick();
			assertTrue(scan.isModeTwo() && !scan.isModeOne());
			int[] fired = { 0 };
			scan.graph.getListeners().addListener((s, a) -> fired[0]++);
			scan.graph.buttons.get(1).doClick();
			assertTrue(scan.isModeOne());
			assertEquals(1, fired[0]);
			scan.graph.selectIndex(7);
			assertEquals(1, scan.graph.getSelectedIndex());
			RadioChoicePanel choice = new RadioChoicePanel(3);
			choice.firstButton.setText("one");
			choice.secondButton.setText("two");
			assertEquals("one", choice.getSelectedText());
			choice.secondButton.doClick();
			assertEquals("two", choice.getSelectedText());
		});
	}

	@Test
	public void parameterRowReadsClampedRange() throws Exception {
		DialogsTest.onEdt(() -> {
			ParameterPanel4 row = new ParameterPanel4(new ParameterForm());
			row.startField.setText("-12.5");
			row.endField.setText("1e40");
			row.editor.setItems(new ArrayList<>(Arrays.asList("cdp", "offset")));
			row.editor.setSelectedIndex(1);
			assertEquals(-12.5, row.getStart());
			assertEquals(1e30, row.getEnd());
			assertEquals("offset", row.getLabel());
			row.startField.setText("abc");
			assertEquals(0.0, row.getStart());
		});
	}

	@Test
	public void comboBoxPanelShowsEntry() throws Exception {
		DialogsTest.onEdt(() -> {
			ComboBoxPanel p = new ComboBoxPanel();
			p.showEntry(new ListEntry() {
				public int getIndex() {
					return 4;
				}

				public Category2 getType() {
					return Category2.Base;
				}
			});
			assertEquals("5", p.getLabelText());
			assertEquals(Category2.Base, p.choiceBox.getSelectedItem());
		});
	}

	@Test
	public void filePickerTakesFileSaveNameOrFolder() throws Exception {
		File file = File.createTempFile("pick", ".dat");
		Object[] told = { null };
		FilePickerPanel[] p = new FilePickerPanel[2];
		DialogsTest.onEdt(() -> {
			p[0] = new FilePickerPanel(false, true, 0, "t", (s, a) -> told[0] = a);
			p[1] = new FilePickerPanel(true, 0, "t", (s, a) -> told[0] = a);
		});
		DialogsTest.choose(file.getParent() + "/./" + file.getName(), p[0].openButton::doClick);
		assertEquals(file.getPath(), p[0].getPath());
		assertNotNull(told[0]);
		told[0] = null;
		DialogsTest.choose(null, p[0].openButton::doClick);
		assertNull(told[0]);
		p[0].promptEnabled = false;
		p[0].defaultExtension = "sgy";
		DialogsTest.choose(file.getParent() + "/out", p[0].openButton::doClick);
		assertEquals(file.getParent() + File.separator + "out.sgy", told[0]);
		DialogsTest.choose(file.getParent(), p[1].openButton::doClick);
		assertEquals(file.getParent(), p[1].getPath());
	}
}
