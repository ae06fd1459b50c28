// Map of a mapping record: the track segments of its first table and the track points of its second (TrackData reads
// them when the button is pressed), drawn as lines and crosses, with the frame range of the points in the title.
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows one TrackData record as a map under a blank-labelled button. Pressing the button runs
 * refresh, which has the shared store clear and reload its segment and matched-point lists from
 * the first and second tables, rebuilds two LineOverlay layers from them, puts segments under
 * points on the map and puts the points' frame range in the title. The store's lists are replaced
 * on every press.
 */
public class OverviewPanel extends BoxPanel implements ActionListener {
	protected TrackData store;
	protected MapPanel map = new MapPanel(false);
	protected LineOverlay segments = new LineOverlay();
	protected LineOverlay points = new LineOverlay();

	public OverviewPanel(TrackData store) {
		super(Orientation.Vertical, 3, null);
		this.store = store;
		try {
			segments.stroke = new java.awt.BasicStroke(2.0f);
			points.color = Color.BLUE;
			points.stroke = new java.awt.BasicStroke(1.0f);
			addButton(" ", this, 0);
			addComponent(map, 10);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	// reads the segments and points from the record's tables and draws them
	public void refresh() {
		store.clearLists();
		DataTable first = store.tables.get(Settings2.FIRST_TAB);
		DataTable second = store.tables.get(Settings2.SECOND_TAB);
		if (first != null) store.loadSegments(first);
		if (second != null) store.loadPoints(second);
		segments.clear();
		for (SegmentRecord segment : store.segments) {
			for (int[] part : segment.parts) segments.addSegment(part[0], part[1], part[2], part[3]);
		}
		points.clear();
		for (IndexedRecord point : store.matchedPoints) {
			points.addSegment(point.c - 1, point.d, point.c + 1, point.d);
			points.addSegment(point.c, point.d - 1, point.c, point.d + 1);
		}
		MapLayers layers = map.getLayers();
		layers.clearLayers();
		layers.addLayer(segments, 0);
		layers.addLayer(points, 1);
		layers.getOptions().setType(LayerType2.Basemap);
		layers.resetView();
		layers.refresh();
		map.setTitle(store.matchedPoints.isEmpty() ? " " : store.minFrame + " - " + store.maxFrame);
	}

	public void actionPerformed(ActionEvent e) {
		try {
			refresh();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
