/*
 * A Canvas2 holds the layers, the viewport and the colour model. Each paint lays the view out,
 * either from the layers' full extent while fitView is set or from the stored visible ranges, then
 * draws the canvas, lets each tool and the rectangle tool draw on pass 1, and adds the captions.
 * Mouse and key events become InputEvents and go to every tool, and then to the wheel and
 * rectangle tools when their axes are switched on. Those two tools, and the scroll bars, report
 * back to onChange or rangeChanged, which set the visible ranges, clear fitView and copy the x
 * range to the linked views.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;

import javax.swing.JComponent;

// The drawing surface of a map or chart: a stack of layers painted through a Viewport, mouse and key input handed to
// tools; when switched on, the wheel zooms around the pointer and a rectangle dragged with the right button zooms into
// itself (a right click shows everything again); two ZoomScrollBars, when given, scroll the zoomed view.
public class MapLayers extends JComponent
		implements MouseListener, MouseMotionListener, MouseWheelListener, KeyListener, RangeListener, Titled {

	/**
	 * One canvas for the whole life of the view; getOptions and getModel hand out its viewport and
	 * model.
	 */
	protected Canvas2 canvas = new Canvas2(new Viewport(), new ChartModel());
	/**
	 * Tools get every input event and draw on pass 1, in the order they were added.
	 */
	protected ArrayList<AbstractTask> tools = new ArrayList<AbstractTask>();
	protected WheelScrollHandler zoomTool = new WheelScrollHandler();
	protected RectangleSelectTool selectTool = new RectangleSelectTool();
	protected ZoomScrollBar horizontalBar;
	protected ZoomScrollBar verticalBar;

	// what the wheel and the zoom rectangle act on
	protected boolean zoomX = false;
	protected boolean zoomY = false;
	protected boolean selectX = false;
	protected boolean selectY = false;

	// the visible ranges while zoomed; otherwise everything the layers span is shown
	protected boolean fitView = true;
	protected double visibleXMin;
	protected double visibleXMax;
	protected double visibleYMin;
	protected double visibleYMax;

	/**
	 * The last mouse position in pixels, the point that wheel zooms centre on.
	 */
	protected int pointerX;
	protected int pointerY;

	// views whose x range follows this one's
	protected ArrayList<MapLayers> linkedViews = new ArrayList<MapLayers>();

	/**
	 * A null caption is not drawn.
	 */
	protected String xCaption;
	protected String yCaption;
	protected String valueCaption;

	/**
	 * The component listens to itself for input and to its wheel and rectangle tools for zoom
	 * requests; it is focusable so that key events reach it.
	 */
	public MapLayers() {
		try {
			setOpaque(true);
			setBackground(Color.WHITE);
			setFocusable(true);
			zoomTool.addListener(this);
			selectTool.addListener(this);
			// With this turned off, and onChange ignoring reports during a drag, only a finished
			// rectangle or a click changes the view.
			selectTool.notifyOnDrag = false;
			addMouseListener(this);
			addMouseMotionListener(this);
			addMouseWheelListener(this);
			addKeyListener(this);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void addLayer(NodeAdapter layer, int order) {
		try {
			if (layer == null) return;
			LayerEntry entry = new LayerEntry();
			entry.layer = layer;
			entry.order = order;
			// Marks the canvas for layout; the order is stored with the layer and not applied
			// here.
			canvas.getLayers().add(entry);
			canvas.needsLayout = true;
			// a layer that is also a tool gets this view's input
			if (layer instanceof AbstractTask) addTool((AbstractTask) layer);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	// a grid is shown as cells coloured by the colour scale (the layer takes its cells by column, then row)
	public void addLayer(Grid grid, int order) {
		try {
			if (grid == null) return;
			// Turns the grid's row-by-column values into column-by-row cells: a grid with 3 rows
			// and 2 columns gives cells[2][3], where cells[1][0] = values[0][1].
			float[][] cells = new float[grid.columns][grid.rows];
			for (int i = 0; i < grid.columns; i++) {
				for (int j = 0; j < grid.rows; j++) cells[i][j] = grid.values[j][i];
			}
			FloatGridLayer layer = new FloatGridLayer(cells);
			// Origin and cell size carry over, so the cells land at the grid's coordinates.
			layer.setOrigin(grid.originX, grid.originY);
			layer.setScale(grid.cellWidth, grid.cellHeight);
			addLayer(layer, order);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void clearLayers() {
		for (LayerEntry entry : canvas.getLayers()) {
			// Layers that were taking input as tools stop getting it; tools added only through
			// addTool stay.
			if (entry.layer instanceof AbstractTask) tools.remove(entry.layer);
		}
		canvas.getLayers().clear();
		canvas.needsLayout = true;
	}

	public void addTool(AbstractTask tool) {
		// Null tools and tools already in the list are ignored, so addLayer and addTool can both
		// pass the same object without it getting each event twice.
		if (tool == null || tools.contains(tool)) return;
		tools.add(tool);
	}

	// the transform and axis mode of this view
	public Viewport getOptions() {
		return canvas.getViewport();
	}

	public ChartModel getModel() {
		return canvas.getModel();
	}

	public void setIndex(int index) {
		canvas.index = index;
		canvas.needsLayout = true;
	}

	// shows everything the layers span
	public void resetView() {
		// Linked views that already show everything are left alone; the others go back to showing
		// everything and are repainted.
		fitView = true;
		canvas.needsLayout = true;
		repaint();
		for (MapLayers other : linkedViews) {
			if (other == this || other.fitView) continue;
			other.fitView = true;
			other.repaint();
		}
	}

	public void setLinkedViews(ArrayList<MapLayers> views) {
		// The list itself is kept, not copied, so views given the same list see each other; each
		// view skips itself when it goes through the list.
		linkedViews = views;
	}

	// the linked views take over this view's x range
	protected void viewChanged() {
		// Each linked view keeps its own y range, read from its viewport as last laid out, and
		// takes this view's x range; fitView is cleared so its next layout keeps the copied range.
		for (MapLayers other : linkedViews) {
			if (other == this) continue;
			Viewport viewport = other.canvas.getViewport();
			other.visibleYMin = viewport.yMin;
			other.visibleYMax = viewport.yMax;
			other.visibleXMin = visibleXMin;
			other.visibleXMax = visibleXMax;
			other.fitView = false;
			other.repaint();
		}
	}

	// asks the layers again for their extents and values, then repaints
	public void refresh() {
		canvas.needsLayout = true;
		repaint();
	}

	public void redraw() {
		// Repaints only; unlike refresh, it does not mark the canvas for layout.
		repaint();
	}

	public void setScrollBars(ZoomScrollBar horizontal, ZoomScrollBar vertical) {
		horizontalBar = horizontal;
		verticalBar = vertical;
	}

	public void setZoom(boolean alongX, boolean alongY) {
		zoomX = alongX;
		zoomY = alongY;
	}

	public void setSelection(boolean alongX, boolean alongY) {
		selectX = alongX;
		selectY = alongY;
	}

	public void setCaptions(String x, String y, String value) {
		xCaption = x;
		yCaption = y;
		valueCaption = value;
		repaint();
	}

	protected void layoutView() {
		// Runs on every paint: it sizes the viewport to the component, prepares the canvas and
		// then picks the ranges.
		Viewport viewport = canvas.getViewport();
		viewport.setDimensions(getWidth(), getHeight());
		canvas.prepare();
		Axis horizontal = canvas.getHorizontalAxis();
		Axis vertical = canvas.getVerticalAxis();
		// When either axis has no valid extent, the view falls back to 0..1 on both axes and the
		// scroll bars are reset.
		if (!horizontal.isValid() || !vertical.isValid()) {
			viewport.setXRange(0.0, 1.0);
			viewport.setYRange(0.0, 1.0);
			viewport.applyLayout();
			if (horizontalBar != null) horizontalBar.resetRange();
			if (verticalBar != null) verticalBar.resetRange();
			return;
		}
		// While fitting, the visible ranges follow the axes' full extent; otherwise the stored
		// zoom is kept as it is.
		if (fitView) {
			visibleXMin = horizontal.getMin();
			visibleXMax = horizontal.getMax();
			visibleYMin = vertical.getMin();
			visibleYMax = vertical.getMax();
		}
		viewport.setXRange(visibleXMin, visibleXMax);
		viewport.setYRange(visibleYMin, visibleYMax);
		viewport.applyLayout();
		// The bar spans the full extent, and its visible part is the viewport's range after
		// applyLayout.
		if (horizontalBar != null) {
			horizontalBar.setRange(horizontal.getMin(), horizontal.getMax(), viewport.xMin, viewport.xMax);
		}
		if (verticalBar != null) {
			verticalBar.invertMode = viewport.getType() == LayerType2.Inverted ? LayerType2.Inverted : LayerType2.Normal;
			verticalBar.setRange(vertical.getMin(), vertical.getMax(), viewport.yMin, viewport.yMax);
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		try {
			Graphics2D g2 = (Graphics2D) g;
			// The background is filled first, so any area the canvas leaves undrawn shows it.
			g2.setColor(getBackground());
			g2.fillRect(0, 0, getWidth(), getHeight());
			layoutView();
			canvas.paint(g2);

			PaintContext context = new PaintContext();
			context.graphics = g2;
			context.viewport = canvas.getViewport();
			context.model = canvas.getModel();
			context.pass = 1;
			// Tools are called over a copy of the list, so a tool may add or remove tools while it
			// paints.
			for (AbstractTask tool : new ArrayList<AbstractTask>(tools)) tool.handleRequest(context);
			// The rectangle tool draws last, over the layers and the other tools, and is called
			// even when selection is off.
			selectTool.handleRequest(context);

			paintCaptions(g2);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	protected void paintCaptions(Graphics2D g) {
		g.setColor(Color.DARK_GRAY);
		// Uses the component's font at 11 points, or ChartFonts.labelFont when the component has
		// no font.
		g.setFont(getFont() != null ? getFont().deriveFont(Font.PLAIN, 11f) : ChartFonts.labelFont);
		int h = g.getFontMetrics().getHeight();
		if (xCaption != null) {
			int w = g.getFontMetrics().stringWidth(xCaption);
			// The x caption is centred along the bottom edge, 4 pixels up; the y caption sits at
			// the top left and the value caption at the top right, one line height down.
			g.drawString(xCaption, (getWidth() - w) / 2, getHeight() - 4);
		}
		if (yCaption != null) g.drawString(yCaption, 4, h);
		if (valueCaption != null) {
			int w = g.getFontMetrics().stringWidth(valueCaption);
			g.drawString(valueCaption, getWidth() - w - 4, h);
		}
	}

	// the wheel zooms around the pointer, a rectangle zooms into itself, a right click shows everything
	@Override
	public void onChange(Object sender, Object arg) {
		try {
			Viewport viewport = canvas.getViewport();
			if (sender == zoomTool) {
				// Each notch scales the visible span by 1.25 around the value under the pointer,
				// and a negative rotation narrows it: for x 0..100 with the pointer at 40,
				// rotation 1 gives −10..115.
				double factor = Math.pow(1.25, zoomTool.wheelRotation);
				// The pointer position comes from the last dispatched mouse event and is converted
				// through the current viewport.
				double x = viewport.toValueX(pointerX);
				double y = viewport.toValueY(pointerY);
				// Starting from the viewport's ranges means an axis that is not zoomed keeps its
				// current range.
				visibleXMin = viewport.xMin;
				visibleXMax = viewport.xMax;
				visibleYMin = viewport.yMin;
				visibleYMax = viewport.yMax;
				if (zoomX) {
					visibleXMin = x - (x - viewport.xMin) * factor;
					visibleXMax = x + (viewport.xMax - x) * factor;
				}
				if (zoomY) {
					visibleYMin = y - (y - viewport.yMin) * factor;
					visibleYMax = y + (viewport.yMax - y) * factor;
				}
				fitView = false;
				viewChanged();
				repaint();
				return;
			}
			if (sender == selectTool) {
				// Reports during a drag are ignored, and a click without a rectangle shows
				// everything again.
				if (selectTool.dragging) return;
				if (selectTool.clicked) {
					resetView();
					return;
				}
				visibleXMin = viewport.xMin;
				visibleXMax = viewport.xMax;
				visibleYMin = viewport.yMin;
				visibleYMax = viewport.yMax;
				if (selectX) {
					// The ends are put in order with min and max, so a rectangle dragged left or
					// upward gives the same range.
					visibleXMin = Math.min(selectTool.txn, selectTool.txx);
					visibleXMax = Math.max(selectTool.txn, selectTool.txx);
				}
				if (selectY) {
					visibleYMin = Math.min(selectTool.tyn, selectTool.tyx);
					visibleYMax = Math.max(selectTool.tyn, selectTool.tyx);
				}
				fitView = false;
				viewChanged();
				repaint();
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void rangeChanged(ZoomScrollBar source, int orientation, double start, double end) {
		try {
			Viewport viewport = canvas.getViewport();
			visibleXMin = viewport.xMin;
			visibleXMax = viewport.xMax;
			visibleYMin = viewport.yMin;
			visibleYMax = viewport.yMax;
			// Any source other than the horizontal bar is treated as the vertical one; orientation
			// is not used.
			if (source == horizontalBar) {
				visibleXMin = start;
				visibleXMax = end;
			} else {
				visibleYMin = start;
				visibleYMax = end;
			}
			fitView = false;
			viewChanged();
			repaint();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	protected void dispatch(EventType3 type, java.awt.event.InputEvent source) {
		try {
			// The pointer is stored before the tools run, so a wheel zoom that onChange handles
			// during this event uses this event's position.
			InputEvent event = new InputEvent(type, canvas.getViewport(), source);
			if (event.mouseEvent != null) {
				pointerX = event.x;
				pointerY = event.y;
			}
			// Every tool sees the event first; the wheel tool then gets only wheel events while
			// zoom is on, and the rectangle tool gets events while selection is on.
			for (AbstractTask tool : new ArrayList<AbstractTask>(tools)) tool.handleEvent(event);
			if (type == EventType3.MouseWheelMoved && (zoomX || zoomY)) zoomTool.handleEvent(event);
			if (selectX || selectY) selectTool.handleEvent(event);
			// Repaints after every event, plain moves included, so what the tools draw shows at
			// once.
			repaint();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Takes keyboard focus on a press, so later key presses reach the tools.
		requestFocusInWindow();
		dispatch(EventType3.MousePressed, e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		dispatch(EventType3.MouseReleased, e);
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		dispatch(EventType3.MouseDragged, e);
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		dispatch(EventType3.MouseMoved, e);
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		dispatch(EventType3.MouseWheelMoved, e);
	}

	@Override
	public void keyPressed(KeyEvent e) {
		dispatch(EventType3.KeyPressed, e);
	}

	/**
	 * Clicks are not dispatched; the tools see the press and the release instead.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}
}
