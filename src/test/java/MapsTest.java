/*
 * Builds a small H2 project once, shows a velocity grid view in a real frame and drives it with
 * java.awt.Robot. Each mouse or key step is followed by settle(), which waits until the robot's
 * events and any repaint have been handled, so the assertions see the view's state after the
 * gesture. Screen points are fractions of a component's size, turned into pixels through its
 * location on screen, and the map Viewport converts between pixels and project coordinates. The
 * robot field is shared by every helper and set once in project(), which must run before any of
 * them.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// Map layers, mouse tools and charts in the views that host them: points of the project tables made
// here, shown in a real window; drags and clicks by java.awt.Robot.
public class MapsTest {
	/**
	 * Created once in project() and used by every helper; its auto delay spaces out each generated
	 * event.
	 */
	static Robot robot;

	// a project whose first and second tables hold points (key, x, y, depth and velocity of layers 0 and 1)
	@BeforeAll
	static void project() throws Exception {
		robot = new Robot();
		// 20 ms between robot events gives the event queue time to deliver each press and move in
		// order.
		robot.setAutoDelay(20);
		File folder = Files.createTempDirectory("maps").toFile();
		// The database file "p" lies in the fresh folder, so each run starts with an empty
		// project.
		AppContext2.getInstance().setDatabaseUrl("jdbc:h2:" + new File(folder, "p").getAbsolutePath() + ";CASE_INSENSITIVE_IDENTIFIERS=TRUE");
		// An open store is closed before the tables are filled, so filling never goes through a
		// store opened for another URL.
		if (AppContext.getInstance().isDatabaseOpen()) AppContext.getProject().getStore().close();
		AppContext2.getInstance().setWorkingFolder(folder.getAbsolutePath());
		AppContext2.getInstance().projectPath = null;
		fill(AppContext.getInstance().getFirstTable(), 0);
		fill(AppContext.getInstance().getSecondTable(), 100);
	}

	/**
	 * Clears the table and fills five rows with the columns Key (int) then X, Y and two pairs of
	 * layer depth and velocity (double).
	 */
	static void fill(DataTable table, int keyBase) throws Exception {
		table.clearRows();
		table.clearColumns();
		String[] names = { "Key", "X", "Y", Options2.depthColumn(0), Options2.getVelocityName(0), Options2.depthColumn(1), Options2.getVelocityName(1) };
		for (String name : names) table.addColumn(name, name.equals("Key") ? ValueType.Int : ValueType.Double);
		for (int i = 0; i < 5; i++) {
			int row = table.addRow();
			table.setInt(row, 0, keyBase + i);
			// keyBase also moves X, so the second table's points sit 100 to the right of the
			// first's: row 0 is at x 1000 in the first table and at x 1100 in the second.
			table.setDouble(row, 1, 1000 + 250 * i + keyBase);
			table.setDouble(row, 2, 2000 + 200 * i);
			// Columns 3 to 6 hold 100 times the column plus the row, so row 2 of column 4 holds
			// 402.
			for (int c = 3; c < names.length; c++) table.setDouble(row, c, 100 * c + i);
		}
	}

	static JFrame show(JComponent view, int w, int h) throws Exception {
		// The frame is built on the event thread; the AtomicReference carries it back to the
		// calling thread.
		AtomicReference<JFrame> frame = new AtomicReference<JFrame>();
		SwingUtilities.invokeAndWait(() -> {
			JFrame f = new JFrame();
			f.setContentPane(view);
			f.setSize(w, h);
			f.setLocation(20, 20);
			f.setVisible(true);
			frame.set(f);
		});
		settle();
		return frame.get();
	}

	/**
	 * waitForIdle drains the robot's events, the empty invokeAndWait flushes what the handlers
	 * queued, and the 150 ms pause and second wait let repaints finish.
	 */
	static void settle() throws Exception {
		robot.waitForIdle();
		SwingUtilities.invokeAndWait(() -> {});
		robot.delay(150);
		robot.waitForIdle();
	}

	/**
	 * Gives the screen point at a fraction of a component's size: on an 800-pixel-wide component
	 * at x 20, fx 0.5 gives x 420.
	 */
	static Point at(Component c, double fx, double fy) {
		Point p = c.getLocationOnScreen();
		return new Point(p.x + (int) (c.getWidth() * fx), p.y + (int) (c.getHeight() * fy));
	}

	/**
	 * Presses, then moves in five equal steps before releasing, so drag listeners see intermediate
	 * motion and not a single jump.
	 */
	static void drag(Point from, Point to) throws Exception {
		robot.mouseMove(from.x, from.y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		for (int i = 1; i <= 5; i++) robot.mouseMove(from.x + (to.x - from.x) * i / 5, from.y + (to.y - from.y) * i / 5);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		settle();
	}

	static void click(Point p, int buttonMask) throws Exception {
		robot.mouseMove(p.x, p.y);
		robot.mousePress(buttonMask);
		robot.mouseRelease(buttonMask);
		settle();
	}

	// two left clicks in a row, without waiting between them, so a loaded machine still counts them as a double click
	static void doubleClick(Point p) throws Exception {
		robot.mouseMove(p.x, p.y);
		for (int i = 0; i < 2; i++) {
			robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		}
		settle();
	}

	// pixels of about a colour (antialiased edges included) in a component's painting
	static int count(Component c, Color color) throws Exception {
		AtomicReference<BufferedImage> image = new AtomicReference<BufferedImage>();
		SwingUtilities.invokeAndWait(() -> {
			// Width and height are at least 1 because BufferedImage rejects a zero size, which an
			// unlaid-out component would give.
			BufferedImage img = new BufferedImage(Math.max(c.getWidth(), 1), Math.max(c.getHeight(), 1), BufferedImage.TYPE_INT_RGB);
			c.paint(img.getGraphics());
			image.set(img);
		});
		int n = 0;
		for (int x = 0; x < image.get().getWidth(); x++)
			for (int y = 0; y < image.get().getHeight(); y++)
				if (near(new Color(image.get().getRGB(x, y)), color)) n++;
		return n;
	}

	static boolean near(Color a, Color b) {
		// Sums the channel differences: pure red against (230, 30, 30) gives 25 + 30 + 30 = 85,
		// under 90, so an antialiased edge pixel counts.
		return Math.abs(a.getRed() - b.getRed()) + Math.abs(a.getGreen() - b.getGreen()) + Math.abs(a.getBlue() - b.getBlue()) < 90;
	}

	// the screen position of a table row's point on a map
	static Point pointOf(MapLayers map, DataTable table, int row) throws Exception {
		Viewport v = map.getOptions();
		Point p = map.getLocationOnScreen();
		// Columns 1 and 2 are X and Y as fill() lays them out; the viewport turns them into
		// pixels, offset by the map's screen origin.
		return new Point(p.x + v.toPixelX(table.getDouble(row, 1)), p.y + v.toPixelY(table.getDouble(row, 2)));
	}

	@Test
	public void velocityGridTakesControlPointsAndStrokesFromTheMouse() throws Exception {
		CurveModel model = new CurveModel();
		// With the linear correction on, stroke values are expected to include the time term
		// checked further down.
		model.linearCorrection = true;
		VelocityGridPanel view = new VelocityGridPanel(model, VelocityMode.Velocity);
		JFrame frame = show(view, 800, 700);
		try {
			// the grid at 400 ms over the project grid; the run stops at the blank layer name (Checks.getLayer)
			SwingUtilities.invokeAndWait(() -> view.sizeField.setText("400"));
			// A real click on the button, so its ActionEvent comes through the event queue as a
			// user's would.
			click(at(view.updateButton, 0.5, 0.5), InputEvent.BUTTON1_DOWN_MASK);
			Grid grid = AppContext.getInstance().getGrid();
			// Cell (3, 4) of the grid just built must equal the model's velocity at that cell's
			// position and 400 ms.
			assertEquals(model.velocityAt(grid.getX(3, 4), grid.getY(3, 4), 400f), grid.getValues()[3][4], 1e-3);
			MapLayers map = view.mapPanel.getLayers();
			Viewport v = map.getOptions();
			// The map's left pixel edge must lie within 30 units of x 0.
			assertEquals(0.0, v.toValueX(0), 30.0);

			// shift + right click adds a control point there, interpolated from no points (the fallback value)
			robot.keyPress(KeyEvent.VK_SHIFT);
			// Shift is held around the right click; a plain right click only selects, as the later
			// click shows.
			click(at(map, 0.5, 0.5), InputEvent.BUTTON3_DOWN_MASK);
			robot.keyRelease(KeyEvent.VK_SHIFT);
			assertEquals(1, view.controlPoints.getPointCount());
			RangeInfo point = view.controlPoints.getSelected();
			// The new point lies at the x under the map's centre, to within two grid cells.
			assertEquals(v.toValueX(map.getWidth() / 2), point.xStart, 2 * grid.getCellSizeX());
			assertEquals(view.controlPoints.fallbackValue, point.scale, 1e-9);
			// The control points' own grid has 200 rows.
			assertEquals(200, view.controlPoints.getGrid().getRowCount());
			// More than 50 near-red pixels show the new point drawn on the map.
			assertTrue(count(map, Color.RED) > 50);
			// the value near the point is the point's, far away it tends to it too (one point)
			point.scale = 2500;
			// With a single control point the interpolation is that point's scale everywhere, so a
			// spot one unit off gives 2500 exactly.
			assertEquals(2500, view.controlPoints.interpolate(point.xStart + 1, point.xEnd), 1e-6);

			// a right click far off still selects the nearest point; a middle click removes it (saving the points then
			// stops at the blank XML element name, before the selection is cleared)
			click(at(map, 0.1, 0.9), InputEvent.BUTTON3_DOWN_MASK);
			assertSame(point, view.controlPoints.getSelected());
			click(at(map, 0.1, 0.9), InputEvent.BUTTON2_DOWN_MASK);
			assertEquals(0, view.controlPoints.getPointCount());
			assertSame(point, view.controlPoints.getSelected());
			// Nothing was written to the points' file after the removal.
			assertFalse(new File(view.controlPoints.getPath()).exists());

			// left clicks draw a stroke, a double click ends it: values plus the model's linear correction
			// the click-timing settings' keys are blank hidden strings, shared by every blank-keyed setting: set it here
			Prefs.putString("", "false");
			FreehandStrokeTool stroke = view.stroke;
			// The three clicks land at (0.2, 0.4), (0.4, 0.5) and (0.6, 0.6) of the map; the 600
			// ms pauses keep them from pairing into double clicks.
			for (double fx : new double[] { 0.2, 0.4, 0.6 }) {
				click(at(map, fx, 0.3 + fx / 2), InputEvent.BUTTON1_DOWN_MASK);
				robot.delay(600);
			}
			assertEquals(3, stroke.pointCount);
			Point end = at(map, 0.8, 0.7);
			doubleClick(end);
			// The double click adds its own point to the three before it, so four are saved and
			// the pending count goes back to 0.
			assertEquals(4, stroke.savedCount);
			assertEquals(0, stroke.pointCount);
			// The first saved time is the x value under the first click, a fifth of the way across
			// the map.
			assertEquals(v.toValueX(map.getWidth() / 5), stroke.timestamps[0], 10.0);
			// The first value is the y under that click plus 1000 times its time over the model
			// rate, which is the linear correction.
			assertEquals(v.toValueY((int) (map.getHeight() * 0.4)) + 1000.0 * stroke.timestamps[0] / model.rate, stroke.values[0], 10.0);

			// two points closer than the gap: the stroke is refused with a message (closed here with Enter)
			click(at(map, 0.5, 0.5), InputEvent.BUTTON1_DOWN_MASK);
			robot.delay(600);
			// A point half a percent of the map width from the previous click, well under the gap
			// the stroke needs.
			Point near = at(map, 0.505, 0.5);
			robot.mouseMove(near.x, near.y);
			// The refusal message is modal and blocks the double click's handling, so Enter is
			// pressed from another thread after 1.5 s to close it.
			new Thread(() -> {
				robot.delay(1500);
				robot.keyPress(KeyEvent.VK_ENTER);
				robot.keyRelease(KeyEvent.VK_ENTER);
			}).start();
			doubleClick(near);
			// Waits out the 1.5 s thread and the closing of the message before checking that
			// nothing was saved.
			robot.delay(2000);
			settle();
			assertEquals(0, stroke.savedCount);
		} finally {
			// Disposed in finally so a failed assertion does not leave the frame over the screen
			// for later tests.
			frame.dispose();
		}
	}
}
