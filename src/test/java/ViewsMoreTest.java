import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

// Views of the Views menu that need arguments or data: the multi-track view, ...
public class ViewsMoreTest {

	static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	static DataTableImpl depthTable() throws Exception {
		DataTableImpl table = new DataTableImpl();
		table.addColumn("depth", ValueType.Double);
		table.addColumn("gamma", ValueType.Double);
		table.addColumn("sonic", ValueType.Double);
		for (int r = 0; r < 5; r++) {
			table.addRow();
			table.setDouble(r, 0, 100 + 10 * r);
			table.setDouble(r, 1, r);
			table.setDouble(r, 2, 50 - r);
		}
		return table;
	}

	@Test
	public void multiTrackShowsEachColumnDownTheSharedDepthRange() throws Exception {
		DataTableImpl table = depthTable();
		onEdt(() -> {
			try {
				MultiTrackPanel panel = ViewsMenu.createTracks(table, 5);
				panel.setSize(400, 500);
				panel.layoutComponents();
				panel.redrawAll();
				// two value columns: two tracks, each over its own values (widened 2%) and the depths (widened 1%)
				assertEquals(2, panel.rows.size());
				TrackStyle gamma = panel.rows.get(0).stylePanel;
				assertEquals(-0.08, gamma.getViewStart(), 1e-9);
				assertEquals(4.08, gamma.getViewEnd(), 1e-9);
				assertEquals(99.6, gamma.getAxisStart(), 1e-9);
				assertEquals(140.4, panel.rows.get(1).stylePanel.getAxisEnd(), 1e-9);
				assertEquals(46.0 - 0.08, panel.rows.get(1).stylePanel.getViewStart(), 1e-9);
				BufferedImage img = new BufferedImage(400, 500, BufferedImage.TYPE_INT_RGB);
				panel.paint(img.getGraphics());
				// a zoom replaces the depth range of every track
				panel.setZoom(true, 120, 110);
				assertEquals(110, panel.rows.get(1).stylePanel.getAxisStart(), 1e-9);
			} catch (Exception ex) {
				fail(ex);
			}
		});
	}

	@Test
	public void multiTrackSelectionSetsTheDepthRangeAndAClickRestoresIt() throws Exception {
		onEdt(() -> {
			try {
				MultiTrackPanel panel = ViewsMenu.createTracks(depthTable(), 2);
				RectangleSelectTool tool = panel.rows.get(0).selection;
				tool.tyn = 130;
				tool.tyx = 120;
				tool.clicked = false;
				tool.fire(tool, null);
				assertEquals(120, panel.rows.get(1).stylePanel.getAxisStart(), 1e-9);
				assertEquals(130, panel.rows.get(1).stylePanel.getAxisEnd(), 1e-9);
				tool.clicked = true;
				tool.fire(tool, null);
				assertEquals(99.6, panel.rows.get(1).stylePanel.getAxisStart(), 1e-9);
				// rows asked for beyond the tracks are clamped to them
				panel.setVisibleRows(9);
				assertEquals(2, panel.visibleRows);
			} catch (Exception ex) {
				fail(ex);
			}
		});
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
