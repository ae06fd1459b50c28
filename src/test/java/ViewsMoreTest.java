/*
 * Publishes an empty DataSet2 to AppContext, then checks that clicking the PlotPanel's first
 * button gives no output rows, all on the event thread.
 */
import static org.junit.jupiter.api.Assertions.*;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

// Views of the Views menu that need arguments or data: the split view's flow and gather, the plot panel.
public class ViewsMoreTest {

	/**
	 * invokeAndWait blocks until r ends and wraps anything it throws, so a failed assertion inside
	 * still fails the test.
	 */
	static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	@Test
	public void plotPanelWritesNothingWithoutRows() throws Exception {
		onEdt(() -> {
			AppContext.getInstance().publish(new DataSet2(), false, false);
			PlotPanel panel = new PlotPanel();
			panel.firstButton.doClick();
			assertEquals(0, panel.output().size());
		});
	}
}
