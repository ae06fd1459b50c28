/*
 * Starts the application through Main.main and checks its Swing side on the event thread. The main
 * window must show with a WindowMenu in its menu bar, and widgets must open as internal frames on
 * one desktop. The window menu must list, select and rearrange those frames. An exception caught
 * while a MainFrame is built must reach the ErrorLogger and its output file. The window, the
 * session manager and the logger all come from process-wide singletons, so every test reads the
 * same instances.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

// The start, opening widgets, the window menu, the error log; the settings in LevelAndGridTest.
public class StartTest {
	/**
	 * invokeAndWait blocks the test thread until the runnable has run; an exception thrown inside
	 * it comes back wrapped in an InvocationTargetException.
	 */
	static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/**
	 * Returns the first menu of the bar that is a WindowMenu, or null when there is none.
	 */
	static WindowMenu windowMenu() {
		JMenuBar bar = AppContext2.getInstance().getMainWindow().getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++) {
			if (bar.getMenu(i) instanceof WindowMenu) {
				return (WindowMenu) bar.getMenu(i);
			}
		}
		return null;
	}

	@Test
	public void startOpensMainWindowWithMenuBar() throws Exception {
		Main.main(new String[0]);
		// An empty runnable waits until the events queued by the start have been handled.
		onEdt(() -> {});
		MainFrame frame = AppContext2.getInstance().getMainWindow();
		assertTrue(frame.isVisible());
		assertNotNull(windowMenu());
	}

	@Test
	public void widgetOpensInContentFrameOnDesktop() throws Exception {
		ContentFrame[] opened = new ContentFrame[2];
		onEdt(() -> {
			opened[0] = AppContext2.getInstance().getSessionManager().openWidget(ControlPanel.class.getName(), "a", "a", false);
			opened[1] = AppContext2.getInstance().getSessionManager().openWidget(ControlPanel.class.getName(), "b", "b", true);
		});
		assertTrue(opened[0].getContent() instanceof ControlPanel);
		assertSame(opened[0].getDesktopPane(), opened[1].getDesktopPane());
		assertTrue(Arrays.asList(opened[0].getDesktopPane().getAllFrames()).contains(opened[0]));
		// A class name that does not exist gives null rather than an exception.
		assertNull(AppContext2.getInstance().getSessionManager().openWidget("NoSuchWidget", "c", "c", false));
	}

	@Test
	public void windowMenuListsActivatesAndTilesFrames() throws Exception {
		onEdt(() -> {
			SessionManager sessions = AppContext2.getInstance().getSessionManager();
			sessions.openWidget(ControlPanel.class.getName(), "one", "one", false);
			sessions.openWidget(ControlPanel.class.getName(), "two", "two", false);
			WindowMenu menu = windowMenu();
			// menuSelected rebuilds the items. The event is not used, so null is passed.
			menu.menuSelected(null);
			JInternalFrame[] frames = sessions.desktop.getAllFrames();
			// There are three items besides one item per frame, and the last item belongs to a
			// frame.
			assertEquals(frames.length + 3, menu.getItemCount());
			WindowMenuItem last = (WindowMenuItem) menu.getItem(menu.getItemCount() - 1);
			last.doClick();
			assertTrue(WindowMenuItem.getFrame(last).isSelected());
			menu.getItem(0).doClick();
			// After item 0, every frame has its own location and is narrower than 800; after item
			// 1, the first frame is exactly 800 wide.
			assertEquals(frames.length, Arrays.stream(frames).map(JInternalFrame::getLocation).distinct().count());
			assertTrue(frames[0].getWidth() < 800);
			menu.getItem(1).doClick();
			assertEquals(800, frames[0].getWidth());
		});
	}

	@Test
	public void caughtExceptionReachesErrorLog() throws Exception {
		File file = File.createTempFile("errors", ".log");
		ErrorLogger.getInstance().setOutput(file.getPath());
		// Building a second MainFrame records an IllegalArgumentException, and its message also
		// lands in the output file.
		new MainFrame();
		Exception last = ErrorLogger.getInstance().getErrors().get(ErrorLogger.getInstance().getErrors().size() - 1);
		assertTrue(last instanceof IllegalArgumentException);
		assertTrue(Files.readString(file.toPath()).contains(last.getMessage()));
	}
}
