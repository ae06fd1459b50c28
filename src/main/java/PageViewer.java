/*
 * Paints up to two pages for a PageComparePane, each through its own PipelineSetup. setPage loads
 * a page into the pane's setup and its footer strip and flags a relayout; paintComponent splits
 * the width among the panes getShownPanes returns, and paintPage draws each as a name band, a plot
 * and a strip. Pointer moves go to the setup of the pane under the pointer, in that pane's own
 * coordinates, and then the whole view repaints. compareMode and expandState are public and read
 * on every paint.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;

// The page view of PageComparePane: draws each page through its pipeline (PipelineSetup: the page's traces, each
// trace's series as a line in its own lane, under a crosshair that follows the pointer), one page at a time (expandState
// picks which) or side by side; the strip under a page (a page strip of the viewer's parts, PagePanel) holds its trace count.
public class PageViewer extends JComponent implements MouseMotionListener {
	/**
	 * A name band on top and a strip at the bottom, so the plot gets the height minus 40.
	 */
	protected static final int TOP = 20, STRIP = 20;
	public CompareMode compareMode = CompareMode.Toggle;
	/**
	 * In toggle mode 0 shows the first pane and any other value the second.
	 */
	public int expandState = 0;
	public RangeScale rangeScale = new RangeScale();

	protected final PageComparePane owner;
	protected PipelineSetup[] setups = new PipelineSetup[2];
	protected PagePanel parts = new PagePanel(new DebugFlags());

	public PageViewer(PageComparePane owner) {
		this.owner = owner;
		setBackground(Color.white);
		setOpaque(true);
		for (int i = 0; i < setups.length; i++) {
			setups[i] = new PipelineSetup(owner, new ChartModel(), new Viewport());
			setups[i].pipeline.getViewport().setType(LayerType2.Inverted);
		}
		addMouseMotionListener(this);
	}

	public void clear() {
		// Passing null clears both the setup and the strip of each pane.
		for (int i = 0; i < setups.length; i++) setPage(i, null, null);
		repaint();
	}

	public void setPage(int pane, String name, DataSet2 page) {
		setups[pane].name = name;
		setups[pane].source.applySettings(page);
		// The new page is laid out on the next paint, not here.
		setups[pane].pipeline.needsLayout = true;
		parts.pages.get(pane).applySettings(page);
	}

	public DataSet2 getPage(int pane) {
		return setups[pane].source.settings;
	}

	// the panes drawn now, in order
	public int[] getShownPanes() {
		if (compareMode == CompareMode.SideBySide) return new int[] { PageComparePane.FIRST_PANE, PageComparePane.SECOND_PANE };
		return new int[] { expandState == 0 ? PageComparePane.FIRST_PANE : PageComparePane.SECOND_PANE };
	}

	@Override
	protected void paintComponent(Graphics g) {
		try {
			g.setColor(getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
			int[] shown = getShownPanes();
			// Width is split evenly with integer division; at width 801 side by side each pane
			// gets 400 and the last pixel stays background.
			int w = getWidth() / shown.length;
			for (int i = 0; i < shown.length; i++) {
				paintPage(g, shown[i], i * w, w, getHeight());
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	// the page's name, its traces over the sample range (all of them unless the range graph limits it), its strip
	protected void paintPage(Graphics g, int pane, int x0, int w, int h) {
		PipelineSetup setup = setups[pane];
		g.setColor(Color.gray);
		g.drawRect(x0, 0, w - 1, h - 1);
		if (setup.name != null) g.drawString(setup.name, x0 + 4, 14);
		Viewport viewport = setup.pipeline.getViewport();
		// For example a height of 300 gives a plot 260 pixels high.
		viewport.setDimensions(w, h - TOP - STRIP);
		// The pipeline is prepared first so its axes hold the page's ranges before the viewport
		// reads them; applyLayout comes after all ranges are set.
		setup.pipeline.prepare();
		viewport.setXRange(setup.pipeline.getHorizontalAxis().getMin(), setup.pipeline.getHorizontalAxis().getMax());
		viewport.setYRange(setup.pipeline.getVerticalAxis().getMin(), setup.pipeline.getVerticalAxis().getMax());
		viewport.setSecondRange(rangeScale.enabled, rangeScale.min, rangeScale.max);
		viewport.applyLayout();
		// The copy is clipped and shifted to the plot area, so the pipeline draws from 0,0; it is
		// disposed so the shift does not leak.
		Graphics2D pg = (Graphics2D) g.create(x0, TOP, w, h - TOP - STRIP);
		setup.pipeline.paint(pg);
		pg.dispose();
		FooterPanel strip = parts.pages.get(pane);
		// The strip is painted directly rather than laid out, so it is sized here first.
		strip.setSize(w, STRIP);
		Graphics sg = g.create(x0, h - STRIP, w, STRIP);
		strip.paint(sg);
		sg.dispose();
	}

	// the pointer's place goes to the crosshair of the page under it
	@Override
	public void mouseMoved(MouseEvent e) {
		int[] shown = getShownPanes();
		// At least 1 so a component narrower than its panes does not divide by zero.
		int w = Math.max(getWidth() / shown.length, 1);
		// Pointers in the leftover pixels on the right go to the last pane.
		int i = Math.min(e.getX() / w, shown.length - 1);
		InputEvent event = new InputEvent(EventType3.MouseMoved, setups[shown[i]].pipeline.getViewport(), e);
		// Into pane coordinates: side by side at width 800, x 450 and y 70 become pane 1 at x 50,
		// y 50.
		event.x -= i * w;
		event.y -= TOP;
		setups[shown[i]].sinkConfig.handleEvent(event);
		repaint();
	}

	/**
	 * Drags are ignored, so the crosshair stops following while a button is held.
	 */
	@Override
	public void mouseDragged(MouseEvent e) {
	}
}
