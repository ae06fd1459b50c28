/*
 * Holds a list of chart layers and turns them into a picture. prepare gathers each layer's extent
 * into the horizontal and vertical axes and its values into a value range handed to the
 * ChartModel; it runs only while needsLayout is set and clears it afterwards. paint calls every
 * layer twice, with pass 0 then pass 1, ordered by entry order and then by layer level, so layers
 * can draw under and over one another. redraw does the same into a kept image filled with the
 * background. A change to the layers reaches the axes only after needsLayout is set to true again.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

// A stack of chart layers drawn through a Viewport and coloured by a ChartModel: collects the axes and the value range
// from the layers (prepare), paints them in two passes, onto a given graphics or into its own image (redraw).
public class Canvas2 {
	/**
	 * Set to true to make the next prepare rebuild the axes and the range; prepare clears it only
	 * when it finishes without an exception.
	 */
	public boolean needsLayout = true;
	// the chart index handed to the layers
	public int index = 0;
	public Color background = Color.WHITE;

	protected Viewport viewport;
	protected ChartModel model;
	protected ArrayList<LayerEntry> layers = new ArrayList<LayerEntry>();
	protected Axis horizontalAxis = new Axis();
	protected Axis verticalAxis = new Axis();
	protected ChangeEvent2 valueRange = new ChangeEvent2();
	protected BufferedImage image;

	public Canvas2(Viewport viewport, ChartModel model) {
		this.viewport = viewport;
		this.model = model;
	}

	public ArrayList<LayerEntry> getLayers() {
		return layers;
	}

	public Viewport getViewport() {
		return viewport;
	}

	public ChartModel getModel() {
		return model;
	}

	public Axis getHorizontalAxis() {
		return horizontalAxis;
	}

	public Axis getVerticalAxis() {
		return verticalAxis;
	}

	protected ArrayList<LayerEntry> sortedLayers() {
		ArrayList<LayerEntry> sorted = new ArrayList<LayerEntry>(layers);
		Collections.sort(sorted, new Comparator<LayerEntry>() {
			@Override
			public int compare(LayerEntry a, LayerEntry b) {
				if (a.order != b.order) return Integer.compare(a.order, b.order);
				// Within one order, entries without a layer sort first; a copy is sorted, so the
				// stored list keeps insertion order.
				if (a.layer == null || b.layer == null) return (a.layer == null ? 0 : 1) - (b.layer == null ? 0 : 1);
				// Within an order, lower levels come first and so paint underneath.
				return Integer.compare(a.layer.getLevel(index), b.layer.getLevel(index));
			}
		});
		return sorted;
	}

	// asks every layer for its extent along x and y and, where it has one, its value range
	public void prepare() {
		try {
			// Skipped until needsLayout is set again, so repeated calls keep the last result.
			if (!needsLayout) return;
			horizontalAxis.reset();
			verticalAxis.reset();
			valueRange.reset();
			for (LayerEntry entry : sortedLayers()) {
				if (entry.layer == null) continue;
				entry.layer.link(horizontalAxis, verticalAxis, index);
				// Layers without data add nothing to the value range.
				if (entry.layer.isAvailable(index)) entry.layer.attach(valueRange, index);
			}
			// The model receives the range even when no layer added to it.
			model.setData(valueRange);
			needsLayout = false;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void paint(Graphics2D g) {
		try {
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			PaintContext context = new PaintContext();
			context.graphics = g;
			context.viewport = viewport;
			context.model = model;
			ArrayList<LayerEntry> sorted = sortedLayers();
			// Every layer draws pass 0 before any layer draws pass 1; AxisModel, for one, draws
			// only in pass 1.
			for (int pass = 0; pass < 2; pass++) {
				context.pass = pass;
				for (LayerEntry entry : sorted) {
					if (entry.layer == null) continue;
					entry.layer.apply(context, index);
				}
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	// paints the layers into an image of the viewport's size
	public void redraw() {
		try {
			int w = viewport.getWidth();
			int h = viewport.getHeight();
			// The image is remade only when the viewport size changes; otherwise it is reused and
			// overwritten.
			if (image == null || image.getWidth() != w || image.getHeight() != h)
				image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = image.createGraphics();
			g.setColor(background);
			// Clears the previous frame before painting.
			g.fillRect(0, 0, w, h);
			paint(g);
			g.dispose();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public BufferedImage getImage() {
		return image;
	}
}
