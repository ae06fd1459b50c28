/*
 * Builds a panel with a title label on its north edge and a MapLayers drawing surface in its
 * centre, plus an optional pair of ZoomScrollBars on the south and east edges that are handed back
 * to the layers so both stay linked. Every setter forwards to the layers or to the border. The
 * only state the panel keeps is the three column names, and all three are sent again whenever one
 * of them changes.
 */
import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.border.Border;

// A map or chart view: a title line over the drawing surface (MapLayers) and, when asked for, scroll bars that move
// the zoomed view.
public class MapPanel extends JPanel {
	protected MapLayers layers = new MapLayers();
	/**
	 * A single space keeps the label at text height while no title is set; setTitle puts it back
	 * for null or empty titles.
	 */
	protected JLabel titleLabel = new JLabel(" ");
	/**
	 * Both bars stay null unless the constructor was asked for scroll bars.
	 */
	protected ZoomScrollBar horizontalBar;
	protected ZoomScrollBar verticalBar;
	protected String categoryColumn;
	protected String subcategoryColumn;
	protected String valueColumn;

	public MapPanel(boolean scrollBars) {
		super(new BorderLayout());
		try {
			add(titleLabel, BorderLayout.NORTH);
			add(layers, BorderLayout.CENTER);
			if (scrollBars) {
				horizontalBar = new ZoomScrollBar(JScrollBar.HORIZONTAL, layers);
				verticalBar = new ZoomScrollBar(JScrollBar.VERTICAL, layers);
				add(horizontalBar, BorderLayout.SOUTH);
				add(verticalBar, BorderLayout.EAST);
				// The bars are passed only after both exist, so the layers never get just one of
				// them.
				layers.setScrollBars(horizontalBar, verticalBar);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public MapLayers getLayers() {
		return layers;
	}

	public void setTitle(String title) {
		titleLabel.setText(title == null || title.length() == 0 ? " " : title);
	}

	// frame drawn around the view
	public void setStroke(Border border) {
		setBorder(border);
	}

	// whether the mouse wheel zooms along x and along y
	public void setOptions(boolean alongX, boolean alongY) {
		layers.setZoom(alongX, alongY);
	}

	// whether a rectangle dragged with the right button zooms along x and along y
	public void setSelection(boolean alongX, boolean alongY) {
		layers.setSelection(alongX, alongY);
	}

	// names of the columns shown along x, along y and in colour
	public void setCategoryColumn(String name) {
		categoryColumn = name;
		// All three names go out each time, so setting one keeps the other two as last set, or
		// null if never set.
		layers.setCaptions(categoryColumn, subcategoryColumn, valueColumn);
	}

	public void setSubcategoryColumn(String name) {
		subcategoryColumn = name;
		layers.setCaptions(categoryColumn, subcategoryColumn, valueColumn);
	}

	public void setValueColumn(String name) {
		valueColumn = name;
		layers.setCaptions(categoryColumn, subcategoryColumn, valueColumn);
	}
}
