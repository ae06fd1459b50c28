import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// The report/mapping workspace: SplitTabPane (opened from the Views menu) with its ReportTabs and MappingTabs, whose
// ResultTables read the data files of their index with a record layout kept in the session settings.
public class WorkspaceTest {
	static File folder;
	static String data;

	@BeforeAll
	static void folders() throws Exception {
		folder = Files.createTempDirectory("workspace").toFile();
		AppContext2.getInstance().setWorkingFolder(folder.getAbsolutePath());
		new File(AppContext2.getGeometryPrefix()).mkdirs();
		File file = new File(folder, "points.txt");
		Files.write(file.toPath(), "  10  5\n  20  6\n  30  7\n".getBytes());
		data = file.getAbsolutePath();
	}

	static void layout(ResultTable table) {
		ParamDescriptor param = new ParamDescriptor();
		param.name = "Key";
		param.startIndex = 0;
		param.endIndex = 3;
		table.getParser().getParams().add(param);
	}

	@Test
	public void reportTabReadsItsFilesAndKeepsTheSelection() throws Exception {
		ReportTabs tabs = new ReportTabs("report1");
		layout(tabs.firstTable);
		tabs.firstTable.setSourceName(data);
		assertEquals(1, tabs.firstTable.getIndex().getNames().size());
		tabs.firstView.button.doClick();
		// the count follows a blank hidden text
		assertEquals("3", tabs.firstView.label.getText());
		assertEquals(Color.blue, tabs.firstView.label.getForeground());
		assertEquals(3, tabs.firstView.values.getTable().getRowCount());
		assertSame(tabs.firstView.renderer, tabs.store.tables.get(Settings2.FIRST));
		// a file but a layout without columns: red
		tabs.secondTable.setSourceName(data);
		tabs.secondView.button.doClick();
		assertEquals(Color.red, tabs.secondView.label.getForeground());
		assertEquals(0, tabs.secondView.values.getTable().getRowCount());
		// choosing a file in the index shows its lines, and the choice is written with the layout
		tabs.firstTable.getSelector().setSelectedIndex(0);
		assertEquals(3, tabs.firstTable.getLineView().getModel().getSize());
		Settings2 saved = new Settings2("report1");
		assertEquals(data, saved.getSecondaryState(Settings2.FIRST));
		assertEquals("Key", saved.getPrimaryState(Settings2.FIRST).getParams().get(0).name);
		// a new report on the same session finds its files, layout and selection again
		ReportTabs again = new ReportTabs("report1");
		assertEquals(data, again.firstTable.getSelector().getSelectedValue());
		assertEquals("3", again.firstView.label.getText());
	}

	@Test
	public void mappingTabReadsFromTheStartLineOfItsIndex() throws Exception {
		MappingTabs tabs = new MappingTabs("map1");
		layout(tabs.firstView);
		tabs.firstView.setSourceName(data);
		tabs.firstPanel.closeButton.doClick();
		assertEquals("3", tabs.firstPanel.titleLabel.getText());
		assertEquals(3, tabs.firstPanel.tabModel.getTable().getRowCount());
		// the start line counts each file's lines: from line 2 on, the first line is left out
		tabs.firstView.setStartLine(2);
		tabs.firstPanel.closeButton.doClick();
		assertEquals("2", tabs.firstPanel.titleLabel.getText());
		assertEquals("20", String.valueOf(tabs.firstPanel.tabModel.getTable().getValueAt(0, 0)));
		// no files at all: red
		tabs.secondPanel.closeButton.doClick();
		assertEquals(Color.red, tabs.secondPanel.titleLabel.getForeground());
	}

	@Test
	public void viewsMenuOpensTheWorkspaceAndItsNavigatorOpensTabs() throws Exception {
		SplitTabPane[] pane = new SplitTabPane[1];
		SwingUtilities.invokeAndWait(() -> {
			ViewsMenu menu = new ViewsMenu();
			for (int i = 0; i < menu.getItemCount(); i++) {
				JMenuItem item = menu.getItem(i);
				if (item.getText().equals("SplitTabPane")) item.doClick();
			}
			for (JInternalFrame frame : AppContext2.getInstance().getDesktop().getAllFrames())
				if (((ContentFrame) frame).getContent() instanceof SplitTabPane) pane[0] = (SplitTabPane) ((ContentFrame) frame).getContent();
		});
		assertNotNull(pane[0]);
		NavigatorPanel navigator = pane[0].navigator;
		navigator.nameField.setText("map2");
		navigator.mappingButton.doClick();
		assertEquals(1, pane[0].tabbedPane.getTabCount());
		assertTrue(pane[0].tabbedPane.getComponentAt(0) instanceof MappingTabs);
		// the tab title format is a blank hidden string: every title is "", so a report only selects the first tab
		navigator.reportButton.doClick();
		assertEquals(1, pane[0].tabbedPane.getTabCount());
		// no name typed: nothing opens
		navigator.nameField.setText(" ");
		navigator.reportButton.doClick();
		assertEquals("map2", navigator.selectedName);
	}
}
