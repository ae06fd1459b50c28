/*
 * Tests of input panels run on the Swing event thread through DialogsTest.onEdt, each setting a
 * panel's state through its fields or buttons and checking what its getters, labels or listeners
 * then report. The name-field test first points AppContext2 at a fresh temporary working folder,
 * because the refusals it asserts depend on files under prefixes derived from that folder.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

// The other pages and panels, driven through their fields and buttons.
public class PagePanelsTest {
	@Test
	public void nameFieldsCheckTheirRules() throws Exception {
		File folder = Files.createTempDirectory("work").toFile();
		AppContext2.getInstance().setWorkingFolder(folder.getPath());
		new File(AppContext2.getAvoPrefix()).delete(); // a settings-type folder gone: its names are refused
		// A file already under the statics prefix makes its name refused as taken.
		new File(AppContext2.getStaticsPrefix() + "taken").createNewFile();
		DialogsTest.onEdt(() -> {
			InputFieldPanel p = new InputFieldPanel(3);
			int[] fired = { 0 };
			p.getNotifier().addListener((s, a) -> fired[0]++);
			for (String bad : new String[] { "ab", "1abc", "a/b", "taken" }) {
				p.setInput(bad);
				// The name is passed as the message, so a failure shows which input was wrongly
				// accepted.
				assertFalse(p.isInputValid(), bad);
			}
			p.setInput("line_9.v2");
			assertTrue(p.isInputValid());
			// A valid name is shown as its full path: the statics prefix followed by the name.
			assertEquals(AppContext2.getStaticsPrefix() + "line_9.v2", p.hintLabel.getText());
			assertTrue(fired[0] > 0);
			p.mode = SettingsType.AVO;
			// The same name is refused in AVO mode, whose folder was deleted above.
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
			// setSequence selects the first key, 101, together with its secondary, t1.
			assertEquals("101", p.getPrimaryInput());
			assertEquals("t1", p.getSecondaryInput());
			p.primaryInput.setSelectedIndex(1);
			// One selection change fires exactly one notification.
			assertEquals(1, fired[0]);
			assertEquals("102", p.getPrimaryInput());
			p.putValues(DebugFlags2.Receiver, "R7", null);
			p.setShotType(DebugFlags2.Receiver);
			assertEquals("R7", p.getPrimaryInput());
			p.setShotType(DebugFlags2.Shot);
			// Each shot type keeps its own primary: Receiver shows R7, and switching back to Shot
			// restores the sequence's 102.
			assertEquals("102", p.getPrimaryInput());
		});
	}

	@Test
	public void shotSettingsShowTheSecondaryOfTheChosenPrimary() throws Exception {
		DialogsTest.onEdt(() -> {
			ShotSettingsPanel p = new ShotSettingsPanel(3, "t");
			Formatter sequence = new Formatter();
			sequence.keys.addAll(Arrays.asList("101", "102"));
			sequence.secondary.put("101", "t1");
			sequence.secondary.put("102", "t2");
			p.setSequence(sequence);
			assertEquals("t1", p.getSecondaryInput());
			p.primaryInput.setSelectedIndex(1);
			assertEquals("t2", p.getSecondaryInput());
		});
	}

	@Test
	public void radioPanelsTellTheirChoice() throws Exception {
		DialogsTest.onEdt(() -> {
			RadioChoicePanel choice = new RadioChoicePanel(3);
			choice.firstButton.setText("one");
			choice.secondButton.setText("two");
			assertEquals("one", choice.getSelectedText());
			choice.secondButton.doClick();
			assertEquals("two", choice.getSelectedText());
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
		// The "/./" segment is normalised away, so getPath equals the file's plain path.
		DialogsTest.choose(file.getParent() + "/./" + file.getName(), p[0].openButton::doClick);
		assertEquals(file.getPath(), p[0].getPath());
		assertNotNull(told[0]);
		told[0] = null;
		DialogsTest.choose(null, p[0].openButton::doClick);
		// A cancelled chooser, given as null, tells the listener nothing.
		assertNull(told[0]);
		p[0].promptEnabled = false;
		p[0].defaultExtension = "sgy";
		DialogsTest.choose(file.getParent() + "/out", p[0].openButton::doClick);
		// With the prompt off, a name typed without an extension gets the default ".sgy" appended.
		assertEquals(file.getParent() + File.separator + "out.sgy", told[0]);
		// The second constructor builds a picker that chooses a folder.
		DialogsTest.choose(file.getParent(), p[1].openButton::doClick);
		assertEquals(file.getParent(), p[1].getPath());
	}
}
