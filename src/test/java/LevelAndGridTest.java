/*
 * Opens widgets through menu items and a profile-editor button, then checks two things. First, the
 * file an import widget was given is kept in the data folder and handed to the next import widget.
 * Second, a velocity grid four columns wide and three rows high is filled in full, indexed
 * [row][col] by its own callers but [col][row] by the map layer. Both tests set the working folder
 * or grid settings on the shared AppContext2 singleton, so each sets up the state it reads.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;

// The level the opener gives a widget, and the project grid as its callers index it, opened from the main window's bar.
public class LevelAndGridTest {
	@Test
	public void importWidgetOpenedByTheProfileEditorKeepsItsFileChoice() throws Exception {
		// A fresh temporary folder becomes the working folder, so the level file "1" read below
		// can only have been written by this test.
		File folder = Files.createTempDirectory("level").toFile();
		AppContext2.getInstance().setWorkingFolder(folder.getPath());
		File text = new File(folder, "wells.txt");
		Files.write(text.toPath(), List.of("NAME DEPTH", "W1 10"));
		// Item 17 of the bar's MainMenuBar menu is expected to open the profile editor; the cast
		// fails the test if it opens anything else.
		ProfileEditorPane editor = (ProfileEditorPane) MenusTest.opened("MainMenuBar", 17);
		// Errors logged from here on belong to the import button's click and the widget it opens.
		int opening = MenusTest.errors();
		DialogsTest.onEdt(editor.importButton::doClick);
		// its settings file is not there yet: the widget starts with none
		assertFalse(TasksRunTest.logged(opening, java.io.FileNotFoundException.class, "ConfigNode.load"));
		// The import widget is taken as the content of the frame at index 0 of the desktop, the
		// one the click just opened.
		AsciiImportWidget widget = (AsciiImportWidget) ((ContentFrame) AppContext2.getInstance().getDesktop().getAllFrames()[0]).getContent();
		int before = MenusTest.errors();
		DialogsTest.onEdt(() -> {
			// postActionEvent fires the field's action listeners as pressing Enter would, so the
			// path is taken up without a real key event.
			widget.importSource.pathField.setText(text.getPath());
			widget.importSource.pathField.postActionEvent();
		});
		// The same error count shows that reading a two-line text file and saving the choice
		// logged nothing.
		assertEquals(before, MenusTest.errors());
		// the choice is kept under the widget's level (1) in the data folder; the next widget opened reads it
		Properties saved = new Properties();
		try (FileInputStream in = new FileInputStream(new File(folder, "1"))) {
			saved.load(in);
		}
		// The path is stored under the empty property key, and the file is read back directly
		// rather than through the widget.
		assertEquals(text.getPath(), saved.getProperty(""));
		// a file read before, chosen again from the list, is kept too
		File other = new File(folder, "other.txt");
		Files.write(other.toPath(), List.of("NAME DEPTH"));
		DialogsTest.onEdt(() -> {
			widget.importSource.pathField.setText(other.getPath());
			widget.importSource.pathField.postActionEvent();
			// Picking the first file from the list after the second has been entered must put the
			// first path back in the level file.
			widget.importSource.getIndex().setSelectedValue(text.getPath(), false);
		});
		// Loading into the same Properties object replaces the value under that key, so the
		// assertion sees what the file holds now.
		try (FileInputStream in = new FileInputStream(new File(folder, "1"))) {
			saved.load(in);
		}
		assertEquals(text.getPath(), saved.getProperty(""));
		// A second click opens a new widget; assertNotSame below shows it is not the first one
		// brought back to front.
		DialogsTest.onEdt(editor.importButton::doClick);
		AsciiImportWidget next = (AsciiImportWidget) ((ContentFrame) AppContext2.getInstance().getDesktop().getAllFrames()[0]).getContent();
		assertNotSame(widget, next);
		assertEquals(text.getPath(), next.importSource.getSourceName());
	}

	@Test
	public void velocityGridFillsEveryCellOfAGridWiderThanHigh() throws Exception {
		AppContext2 settings = AppContext2.getInstance();
		// Four columns by three rows makes the grid wider than high, so a swapped row and column
		// index would go out of range or misplace values.
		settings.putSetting("gridColumns", "4");
		settings.putSetting("gridRows", "3");
		// Cleared before and after so no grid from another test stays in place while these
		// settings are read.
		AppContext.getInstance().grid = null;
		try {
			WeatherVelocity_DefineUsingSliceWidget widget = (WeatherVelocity_DefineUsingSliceWidget) MenusTest.opened("MainMenuBar", 19);
			VelocityGridPanel panel = widget.gridPanel;
			DialogsTest.onEdt(() -> {
				panel.sizeField.setText("400");
				// 400 is the time, in ms, at which the velocity model is sampled for every cell.
				panel.updateButton.doClick();
			});
			Grid grid = AppContext.getInstance().getGrid();
			float[][] values = grid.getValues();
			assertEquals(3, values.length);
			for (int row = 0; row < 3; row++) {
				for (int col = 0; col < 4; col++) {
					// Every one of the twelve cells must equal the model's own velocity at that
					// cell's x, y and 400 ms, to within 1e-3.
					assertEquals(widget.velocityModel.velocityAt(grid.getX(row, col), grid.getY(row, col), 400f), values[row][col], 1e-3);
				}
			}
			// The far corner (2, 3) lies three cell widths right of (0, 0), so x steps with the
			// column and y, below, with the row.
			assertEquals(grid.getX(0, 0) + 3 * grid.getCellSizeX(), grid.getX(2, 3), 1e-9);
			assertEquals(grid.getY(0, 0) + 2 * grid.getCellSizeY(), grid.getY(2, 3), 1e-9);
			// the map layer takes the cells by column: four columns of three rows
			float[][] cells = ((FloatGridLayer) panel.mapPanel.getLayers().canvas.getLayers().get(0).layer).cells;
			assertEquals(4, cells.length);
			// values[2][3] and cells[3][2] are the same cell: the bottom-right one.
			assertEquals(values[2][3], cells[3][2]);
		} finally {
			// Removing the two keys in finally keeps the 4 by 3 grid from reaching tests that run
			// later.
			settings.settings.remove("gridColumns");
			settings.settings.remove("gridRows");
			AppContext.getInstance().grid = null;
		}
	}
}
