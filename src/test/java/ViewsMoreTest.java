import static org.junit.jupiter.api.Assertions.*;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

// Views of the Views menu that need arguments or data: the split view's flow and gather, the plot panel.
public class ViewsMoreTest {

	static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	@Test
	public void splitViewRunsTheFlowOfItsPlotAndPublishesTheGather() throws Exception {
		onEdt(() -> {
			SplitViewPane pane = new SplitViewPane(new NodeModel("p"));
			DataSourceView view = (DataSourceView) pane.leftPane.getComponentAt(0);
			assertSame(pane.series, view.source);
			view.keyField.setText("7");
			view.actionPerformed(null);
			// a flow without steps gives the empty gather of the key
			assertEquals(7, view.result.getKey());
			assertEquals("0", view.resultLabel.getText());
			assertSame(view.result, AppContext.getInstance().getPublished());
			// a changed flow makes the result stale
			pane.series.fire(pane.series, null);
			assertNull(view.result);
		});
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
