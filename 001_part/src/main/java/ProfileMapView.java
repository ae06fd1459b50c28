import java.awt.BorderLayout;
import java.awt.Color;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JPanel;

// The project's points on a map beside a depth and a velocity chart (a GridPanel of three cells, one per LayerType):
// a rectangle dragged on the map draws the depth and velocity profiles along its diagonal (DensityPlot); a click picks
// the trace cell nearest to it (TraceGrid, its points published as a data set) and marks the points nearest to it
// (OvalMarkerLayer).
public class ProfileMapView extends JPanel implements Owner, Titled {
	protected ArrayList<Cell> cells = new ArrayList<Cell>();
	protected GridPanel grid;
	protected LayerStyle primary;
	protected LayerStyle secondary;
	protected DensityPlot profile = new DensityPlot();
	protected TraceGrid traces = new TraceGrid(AppContext2.getDataFolder() + File.separator + "traces.grid");
	protected OvalMarkerLayer markers = new OvalMarkerLayer("");
	protected RectangleSelectTool selector = new RectangleSelectTool();
	protected DataSet2 picked = new DataSet2();
	protected int pickedKey = -1;

	public ProfileMapView() {
		super(new BorderLayout());
		try {
			grid = new GridPanel(this, cells);
			add(grid, BorderLayout.CENTER);
			// the project grid's position and geometry, and the first-table item picked last
			BoxPanel buttons = new BoxPanel(Orientation.Horizontal, 3, null);
			add(buttons, BorderLayout.NORTH);
			AppContext app = AppContext.getInstance();
			buttons.addButton("Position", e -> new PositionDialog(app.getGraph(), (MapViewport) app.getSeries(), Math.toDegrees(app.getGraph().getAngle()), app.getGraph().getX(), app.getGraph().getY()), 0);
			buttons.addButton("Grid", e -> new TransformDialog(app.getGraph(), Math.toDegrees(app.getGraph().getAngle()), app.getGraph().getX(), app.getGraph().getY()), 0);
			buttons.addButton("Item", e -> new ItemDialog().showItem(pickedKey), 0);
			grid.setGrid(1, 3);
			traces.load();
			primary = AppContext.getInstance().getPrimaryLayer();
			secondary = AppContext.getInstance().getSecondaryLayer();
			secondary.color = Color.BLUE;
			MapLayers map = getChart(LayerType.Map);
			map.getOptions().setType(LayerType2.Basemap);
			map.addLayer(primary, 0);
			map.addLayer(secondary, 0);
			map.addLayer(traces, 1);
			map.addLayer(markers, 2);
			map.addLayer(profile, 3);
			selector.button = java.awt.event.MouseEvent.BUTTON1;
			selector.notifyOnDrag = false;
			selector.addListener(this);
			map.addTool(selector);
			getChart(LayerType.Depth).addLayer(profile, 0);
			getChart(LayerType.Depth).getOptions().setType(LayerType2.Inverted);
			getChart(LayerType.Velocity).addLayer(profile, 0);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public MapLayers getChart(LayerType type) {
		return cells.get(type.ordinal()).getLayers();
	}

	@Override
	public void onChange(Object sender, Object arg) {
		try {
			if (sender != selector) return;
			if (!selector.clicked) {
				profile.setBounds(Math.min(selector.txn, selector.txx), Math.min(selector.tyn, selector.tyx), Math.max(selector.txn, selector.txx),
						Math.max(selector.tyn, selector.tyx));
				for (Cell cell : cells) cell.refresh();
				return;
			}
			traces.selectNearest(picked, selector.x1, selector.y1);
			markers.clearMarkers();
			for (LayerStyle layer : new LayerStyle[] { primary, secondary }) {
				int row = layer.indexAt(selector.x1, selector.y1);
				if (row >= 0 && layer == primary) pickedKey = layer.table.getInt(row, 0);
				if (row >= 0) markers.addMarker(layer.table.getInt(row, 0), layer == primary ? Color.ORANGE : Color.CYAN);
			}
			getChart(LayerType.Map).redraw();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
