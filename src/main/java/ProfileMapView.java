/*
 * Builds the three charts once in the constructor and then reacts to two kinds of input. The
 * buttons open dialogs on the application's graph. The drag tool's events reach onChange, which
 * either resizes the profile or, on a click, fills the picked data set, resets both marker layers
 * and records the key that the Item button opens. One DensityPlot instance is a layer of every
 * chart, so a change to its bounds shows in all three.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JPanel;

// The project's points on a map beside a depth and a velocity chart (a GridPanel of three cells, one per LayerType):
// a line dragged on the map (DragLineTool) draws the depth and velocity profiles along its box's diagonal (DensityPlot);
// a click picks the trace cell nearest to it (TraceGrid, its points published as a data set) and marks the points nearest
// to it (OvalMarkerLayer, one per table); a right drag draws a line from the picked cell's first point (LineSelector).
// The trace cells are made on the project grid around the points and filled from the project's traces (ForwardingStep).
public class ProfileMapView extends JPanel implements Owner, Titled, ActionListener {
	/**
	 * getChart reads this list by LayerType ordinal, so the cells must be in that order.
	 */
	protected ArrayList<Cell> cells = new ArrayList<Cell>();
	protected GridPanel grid;
	protected LayerStyle primary;
	protected LayerStyle secondary;
	protected DensityPlot profile = new DensityPlot();
	protected TraceGrid traces = new TraceGrid(AppContext2.getDataFolder() + File.separator + "traces.grid");
	protected OvalMarkerLayer markers;
	protected OvalMarkerLayer secondMarkers;
	protected DragLineTool selector = new DragLineTool();
	protected LineSelector line = new LineSelector();
	protected DataSet2 picked = new DataSet2();
	/**
	 * Stays -1 until a click lands on a primary row, and returns to -1 when a click misses.
	 */
	protected int pickedKey = -1;
	protected JButton positionButton;
	protected JButton gridButton;
	protected JButton itemButton;

	public ProfileMapView() {
		super(new BorderLayout());
		try {
			grid = new GridPanel(this, cells);
			add(grid, BorderLayout.CENTER);
			// the project grid's position and geometry, and the first-table item picked last
			BoxPanel buttons = new BoxPanel(Orientation.Horizontal, 3, null);
			add(buttons, BorderLayout.NORTH);
			positionButton = buttons.addButton("Position", this, 0);
			gridButton = buttons.addButton("Grid", this, 0);
			itemButton = buttons.addButton("Item", this, 0);
			grid.setGrid(1, 3);
			// Saved cells load before the check below, so the grid is built from the traces only
			// when the file gave none.
			traces.load();
			// each layer's group as OvalMarkerLayer compares it: its names of the first and the second table
			markers = new OvalMarkerLayer(OvalMarkerLayer.lookupStrings[1]);
			secondMarkers = new OvalMarkerLayer(OvalMarkerLayer.lookupStrings[2]);
			primary = AppContext.getInstance().getPrimaryLayer();
			secondary = AppContext.getInstance().getSecondaryLayer();
			// The second layer is drawn blue whatever colour it had.
			secondary.color = Color.BLUE;
			MapLayers map = getChart(LayerType.Map);
			map.getOptions().setType(LayerType2.Basemap);
			map.addLayer(primary, 0);
			map.addLayer(secondary, 0);
			map.addLayer(traces, 1);
			map.addLayer(markers, 2);
			map.addLayer(secondMarkers, 2);
			map.addLayer(profile, 3);
			selector.addListener(this);
			map.addTool(selector);
			// The line tool answers only the right button, which leaves left drags and clicks to
			// the selector.
			line.button = java.awt.event.MouseEvent.BUTTON3;
			map.addTool(line);
			getChart(LayerType.Depth).addLayer(profile, 0);
			getChart(LayerType.Depth).getOptions().setType(LayerType2.Inverted);
			getChart(LayerType.Velocity).addLayer(profile, 0);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		// no cells saved: a cell per grid cell over the points, filled from the project's traces
		try {
			if (!traces.hasEntries()) {
				Grid cells = AppContext.getInstance().getGrid();
				traces.buildGrid(cells.getCellSizeX(), cells.getCellSizeX());
				// Runs only when no cells were saved; its failure is logged separately, so the
				// set-up above still stands.
				new ForwardingStep(traces).processEvents(AppContext.getInstance().getProject().getDataTable(), null);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public MapLayers getChart(LayerType type) {
		return cells.get(type.ordinal()).getLayers();
	}

	public void actionPerformed(ActionEvent e) {
		try {
			AppContext app = AppContext.getInstance();
			// The graph's angle is turned from radians into degrees for the dialogs.
			if (e.getSource() == positionButton) new PositionDialog(app.getGraph(), (MapViewport) app.getSeries(), Math.toDegrees(app.getGraph().getAngle()), app.getGraph().getX(), app.getGraph().getY());
			if (e.getSource() == gridButton) new TransformDialog(app.getGraph(), Math.toDegrees(app.getGraph().getAngle()), app.getGraph().getX(), app.getGraph().getY());
			if (e.getSource() == itemButton) new ItemDialog().showItem(pickedKey);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void onChange(Object sender, Object arg) {
		try {
			// Only the selector's events count, and only after the drag or click has ended.
			if (sender != selector || selector.dragging) return;
			if (!selector.clicked) {
				// The corners are sorted so the box holds whichever way the drag went: a drag from
				// (5, 2) to (1, 8) gives bounds 1, 2, 5, 8.
				profile.setBounds(Math.min(selector.startX, selector.endX), Math.min(selector.startY, selector.endY), Math.max(selector.startX, selector.endX),
						Math.max(selector.startY, selector.endY));
				// Every cell is refreshed because the profile is a layer of all three charts.
				for (Cell cell : cells) cell.refresh();
				return;
			}
			// The line tool is rebound only when a trace cell was found; otherwise it keeps its
			// earlier data.
			if (traces.selectNearest(picked, selector.pressX, selector.pressY)) line.bindData(picked, picked.getSchema().groups.get(0));
			// Both marker layers are cleared first, so only the latest click's points stay marked.
			markers.clearMarkers();
			secondMarkers.clearMarkers();
			for (LayerStyle layer : new LayerStyle[] { primary, secondary }) {
				int row = layer.indexAt(selector.pressX, selector.pressY);
				// Column 0 of the hit row serves as the key for both the Item button and the
				// marker.
				if (layer == primary) pickedKey = row >= 0 ? layer.table.getInt(row, 0) : -1;
				if (row >= 0) (layer == primary ? markers : secondMarkers).addMarker(layer.table.getInt(row, 0), layer == primary ? Color.ORANGE : Color.CYAN);
			}
			getChart(LayerType.Map).redraw();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
