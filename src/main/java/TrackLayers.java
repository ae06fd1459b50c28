// Drawing surface of one track of a multi-track view: the layers of a MapLayers, shown over the value range and depth
// range its TrackStyle holds; tells its Applicable listeners when its ranges change; a line follows the pointer depth.
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;

public class TrackLayers extends MapLayers {
	public boolean traceVisible = true;
	public Color traceColor = Color.GRAY;
	public int traceSize = 1;
	/**
	 * NaN means no pointer line; dispatch sets it from mouse events and clearTrace resets it.
	 */
	protected double traceDepth = Double.NaN;
	protected SampleCache cache;
	protected TrackStyle style = new TrackStyle(this);
	protected ArrayList<Applicable> appliers = new ArrayList<Applicable>();
	/**
	 * localBounds holds the horizontal (value) span and globalBounds the vertical (depth) span;
	 * updateBounds rebuilds both.
	 */
	protected ChangeEvent2 localBounds = new ChangeEvent2();
	protected ChangeEvent2 globalBounds = new ChangeEvent2();
	protected AbstractTask renderer;

	public TrackLayers(SampleCache cache) {
		this.cache = cache;
	}

	public void addListener(Applicable listener) {
		appliers.add(listener);
	}

	public void fireApplied(boolean running) {
		// Iterates over a copy, so a listener that adds listeners while it is being told does not
		// break the loop.
		for (Applicable a : new ArrayList<Applicable>(appliers)) a.apply(this, running);
	}

	public TrackStyle getStylePanel() {
		return style;
	}

	public void clearTrace() {
		traceDepth = Double.NaN;
		repaint();
	}

	public void setSelection(RectangleSelectTool tool) {
		if (tool == null) return;
		// The tool is removed before addTool, so calling this again with the same tool does not
		// leave an extra entry of it in tools.
		tools.remove(tool);
		addTool(tool);
	}

	// a tool drawn and handed the input after the layers
	public void setRenderer(AbstractTask tool) {
		// Only one renderer is kept: the previous one is taken out before the new one is added.
		tools.remove(renderer);
		renderer = tool;
		addTool(tool);
		repaint();
	}

	// asks the layers again for the value range (across) and depth range (down) they span
	public void updateBounds() {
		// The canvas is marked and prepared before the axes are read, so the spans come from the
		// current layers and not from an earlier layout.
		canvas.needsLayout = true;
		canvas.prepare();
		// Both ranges are reset before they are extended, so they hold only the new spans and not
		// the union with the old ones.
		localBounds.reset();
		globalBounds.reset();
		localBounds.extend(canvas.getHorizontalAxis());
		globalBounds.extend(canvas.getVerticalAxis());
	}

	public ChangeEvent2 getLocalBounds() {
		return localBounds;
	}

	public ChangeEvent2 getGlobalBounds() {
		return globalBounds;
	}

	@Override
	protected void layoutView() {
		super.layoutView();
		// Until the style has both a value range and a depth range, the base layout stays; after
		// that the style's ranges override what super.layoutView set.
		if (!style.isSet()) return;
		Viewport viewport = canvas.getViewport();
		viewport.setXRange(style.getViewStart(), style.getViewEnd());
		viewport.setYRange(style.getAxisStart(), style.getAxisEnd());
		viewport.applyLayout();
	}

	@Override
	protected void dispatch(EventType3 type, java.awt.event.InputEvent source) {
		super.dispatch(type, source);
		// Any mouse event, not only a move, sets the line depth from the pointer's y;
		// paintComponent draws the line.
		if (source instanceof java.awt.event.MouseEvent) traceDepth = canvas.getViewport().toValueY(pointerY);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		try {
			if (!traceVisible || Double.isNaN(traceDepth)) return;
			Graphics2D g2 = (Graphics2D) g;
			g2.setColor(traceColor);
			g2.setStroke(new BasicStroke(traceSize));
			// The depth is turned into a pixel row at paint time, so the line stays at the same
			// depth after the viewport's ranges change.
			int y = canvas.getViewport().toPixelY(traceDepth);
			g2.drawLine(0, y, getWidth(), y);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
