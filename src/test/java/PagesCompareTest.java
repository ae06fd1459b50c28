/*
 * Opens the page comparer from the Views menu with a file chosen through the stubbed dialog, then
 * finds its frame on the desktop. It checks how the file is split into pages and how the viewer
 * shows one pane or both. A second test builds the pane directly to check page loading with auto
 * scale.
 */
import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;

// Comparing two pages of a SEG-Y file (PageComparePane), opened from the Views menu as the program opens it.
public class PagesCompareTest {
	/**
	 * Returns the first Views item with that text, or null when none matches; open() then throws
	 * when it takes the null item's doClick.
	 */
	static JMenuItem item(String name) {
		ViewsMenu menu = ViewsTest.viewsMenu();
		for (int i = 0; i < menu.getItemCount(); i++)
			if (menu.getItem(i).getText().equals(name)) return menu.getItem(i);
		return null;
	}

	static PageComparePane open(String path) throws Exception {
		JMenuItem item = item("PageComparePane");
		DialogsTest.choose(path, item::doClick);
		// Frames are searched on the event thread. The last frame holding a PageComparePane wins,
		// and null comes back when there is none.
		PageComparePane[] pane = new PageComparePane[1];
		DialogsTest.onEdt(() -> {
			for (JInternalFrame frame : AppContext2.getInstance().getDesktop().getAllFrames())
				if (((ContentFrame) frame).getContent() instanceof PageComparePane) pane[0] = (PageComparePane) ((ContentFrame) frame).getContent();
		});
		return pane[0];
	}

	@Test
	public void viewsItemLoadsTheFileInPagesAndTheViewerShowsOneOrBoth() throws Exception {
		String path = PagesTest.segy(30);
		PageComparePane pane = open(path);
		assertNotNull(pane);
		// 30 traces, 24 a page: pages named by their first trace
		assertEquals(path, pane.getDocument().getName());
		// Worked example: 30 traces at 24 a page make pages starting at traces 1 and 25, holding
		// 24 and 6 traces.
		assertEquals(java.util.Arrays.asList("1", "25"), pane.getDocument().getPageNames());
		assertEquals(24, pane.getDocument().getPage("1").size());
		assertEquals(6, pane.getDocument().getPage("25").size());
		assertEquals(2, pane.leftPageList.getItemCount());
		DialogsTest.onEdt(() -> {
			pane.leftPageList.setSelectedItem("1");
			pane.rightPageList.setSelectedItem("25");
			pane.updateViews();
			assertEquals(24, pane.viewer.getPage(PageComparePane.FIRST_PANE).size());
			assertEquals(6, pane.viewer.getPage(PageComparePane.SECOND_PANE).size());
			// toggle mode: the expand button switches between the two pages
			assertArrayEquals(new int[] { 0 }, pane.viewer.getShownPanes());
			pane.expandButton.doClick();
			assertArrayEquals(new int[] { 1 }, pane.viewer.getShownPanes());
			pane.sideBySideRadio.doClick();
			assertFalse(pane.expandButton.isEnabled());
			assertArrayEquals(new int[] { 0, 1 }, pane.viewer.getShownPanes());
		});
	}

	@Test
	public void autoScaleSmoothsThePageAndABadScaleFallsBack() throws Exception {
		// Built without a frame or menu: the document has a single page p, and loadPage hands back
		// that same set object.
		PageComparePane pane = new PageComparePane();
		PageDocument document = new PageDocument("d");
		DataSet2 page = StepsTest.traces(2, 1, 5, 1, 5, 1, 5, 1, 5);
		document.addPage("p", page);
		pane.setDocument(document);
		pane.autoScaleCheckBox.setSelected(true);
		pane.scaleField.setText("x"); // not a number: the width falls back to 40 (its key is a blank hidden string)
		assertSame(page, pane.loadPage("p"));
		assertEquals(40.0, Prefs.getDouble("", 0), 0.0);
		// a missing page gives no page, the filter is not run
		assertNull(pane.loadPage("q"));
	}
}
