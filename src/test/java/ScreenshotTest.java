import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// the group-model editor with a screenshot to the clipboard (ScreenshotDialog), opened from MainMenuBar and
// MenuController. Its layout stops at a blank BorderLayout constraint, so it is built but never shown; its buttons are
// driven directly.
public class ScreenshotTest {
	@BeforeAll
	static void project() throws Exception {
		MenusTest.project();
	}

	static ScreenshotDialog dialog;

	static ScreenshotDialog open(PicksType picks, boolean silent) throws Exception {
		DialogsTest.onEdt(() -> dialog = new ScreenshotDialog(picks, silent));
		return dialog;
	}

	// a document of two groups, every parameter p of group g set to 10 * g + p
	static String document() throws Exception {
		Config2 doc = new Config2();
		doc.setCount(2);
		for (int g = 1; g <= 2; g++)
			for (int p = 0; p < 6; p++) doc.set(g, p, 10 * g + p);
		String path = new File(MenusTest.folder, "groups.properties").getPath();
		doc.save(path);
		return path;
	}

	@Test
	public void menuItemsBuildTheDialogUpToTheBlankConstraint() throws Exception {
		String[][] items = { { "MenuController", "1" }, { "MainMenuBar", "0" }, { "MainMenuBar", "1" } };
		for (String[] item : items) {
			int before = MenusTest.errors();
			MenusTest.click(item[0], Integer.parseInt(item[1]));
			assertEquals(before + 1, MenusTest.errors());
			assertEquals("ScreenshotDialog:129", DialogsTest.lastErrorAt());
		}
	}

	@Test
	public void tracesAndPicksItemsEditTheirOwnHalf() throws Exception {
		// MainMenuBar's item 0 is traces (the primary half is edited), item 1 picks (the secondary half)
		PicksType[] kinds = { PicksType.Traces, PicksType.Picks };
		for (int index = 0; index < 2; index++) {
			List<Window> before = Arrays.asList(Window.getWindows());
			MenusTest.click("MainMenuBar", index);
			ScreenshotDialog made = null;
			for (Window w : Window.getWindows())
				if (w instanceof ScreenshotDialog && !before.contains(w)) made = (ScreenshotDialog) w;
			assertNotNull(made);
			assertEquals(kinds[index], made.view.picks);
		}
	}

	@Test
	public void editedGroupsAreCheckedAndHandedToTheAdjuster() throws Exception {
		ScreenshotDialog d = open(PicksType.Traces, true);
		DialogsTest.choose(document(), d.openButton::doClick);
		assertEquals(2, d.document.getCount());
		assertTrue(d.saveButton.isEnabled());
		// a cell that is not a number leaves its group undefined: red status, no save
		DialogsTest.onEdt(() -> d.view.table.setValueAt("x", 1, 2));
		assertFalse(d.saveButton.isEnabled());
		assertEquals(Color.RED, d.statusLabel.getForeground());
		// only the primary half is editable for traces
		assertTrue(d.view.table.isCellEditable(0, 3));
		assertFalse(d.view.table.isCellEditable(0, 4));
		DialogsTest.onEdt(() -> d.view.table.setValueAt("2.5", 1, 2));
		assertTrue(d.saveButton.isEnabled());
		DialogsTest.onEdt(d.saveButton::doClick);
		assertTrue(d.saved);
		SpectrumAdjuster adjuster = AppContext.getAdjuster();
		assertSame(d.document, adjuster.getSettings());
		assertEquals(2.5, adjuster.getSettings().get(2, 1));
	}

	@Test
	public void savingAndKeepingWritesTheAdjustersFile() throws Exception {
		ScreenshotDialog d = open(PicksType.Picks, false);
		DialogsTest.choose(document(), d.openButton::doClick);
		DialogsTest.onEdt(() -> d.view.table.setValueAt("7", 0, 6));
		// keep the groups (yes), then no follow-up dialog (no)
		MenusTest.answer(d.saveButton::doClick, w -> MenusTest.find(w, JButton.class).get(0).doClick());
		MenusTest.answer(() -> {}, w -> MenusTest.find(w, JButton.class).get(1).doClick());
		Config2 file = new Config2();
		file.load(AppContext.getAdjuster().getLabel());
		assertEquals(7.0, file.get(1, 5));
		assertEquals(2, file.getCount());
	}

	@Test
	public void saveAsWritesTheCountStillBeingTyped() throws Exception {
		ScreenshotDialog d = open(PicksType.Picks, true);
		DialogsTest.choose(document(), d.openButton::doClick);
		DialogsTest.onEdt(() -> d.view.countField.setText("3")); // typed, not yet entered
		String path = new File(MenusTest.folder, "saved.properties").getPath();
		DialogsTest.choose(path, d.saveAsButton::doClick);
		Config2 file = new Config2();
		file.load(path);
		assertEquals(3, file.getCount());
	}

	@Test
	public void copyPutsTheDialogsAreaOnTheClipboard() throws Exception {
		ScreenshotDialog d = open(PicksType.Picks, true);
		DialogsTest.onEdt(() -> {
			d.setBounds(10, 10, 120, 80);
			d.copyButton.doClick();
		});
		BufferedImage image = (BufferedImage) Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null)
				.getTransferData(DataFlavor.imageFlavor);
		assertEquals(120, image.getWidth());
		assertEquals(80, image.getHeight());
	}
}
