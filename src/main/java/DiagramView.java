// The semblance panel of one point of a profile (trial velocity across, time downwards) with the point's picks over it.
// A click picks a velocity at that time (see PickPanel) into the profile's pick sequences. A slider steps through the
// points; when the processing flow changes, the panel shown is marked as out of date.
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DiagramView extends BoxPanel implements ChangeListener, Titled {
	protected ProfileSettings settings;
	/**
	 * Told of each new pick, with this view as sender and the changed sequence as argument.
	 */
	protected Titled listener;
	protected DataSource flow;
	protected Transect transect;
	/**
	 * The range stays 0..0 until setData sets the maximum to the last point index.
	 */
	protected JSlider pointSlider = new JSlider(0, 0, 0);
	protected MapPanel diagram = new MapPanel(false);
	/**
	 * Reports clicks through onChange; its valueX and valueY are read as velocity and time.
	 */
	protected DragHandler picker = new DragHandler(1);
	protected LineOverlay picks = new LineOverlay();

	public DiagramView(ProfileSettings settings, Titled listener, DataSource flow) {
		super(Orientation.Vertical, 3, null);
		this.settings = settings;
		this.listener = listener;
		this.flow = flow;
		try {
			addComponent(pointSlider, 0);
			addComponent(diagram, 10);
			pointSlider.addChangeListener(this);
			picker.addListener(this);
			// Flow changes arrive through onChange, which only marks the title.
			if (flow != null) flow.addListener(this);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void setData(Transect transect) {
		this.transect = transect;
		// No transect or no points gives maximum 0, so only point 0 can be chosen; 25 points give
		// the range 0..24.
		pointSlider.setMaximum(transect == null ? 0 : Math.max(transect.getPointCount() - 1, 0));
		refresh();
	}

	public int getPoint() {
		return pointSlider.getValue();
	}

	public void setPoint(int point) {
		pointSlider.setValue(point);
		refresh();
	}

	public void refresh() {
		try {
			MapLayers layers = diagram.getLayers();
			// Layers are rebuilt from nothing each time, so an old grid, overlay or tool is never
			// left behind.
			layers.clearLayers();
			// A blank title also clears the "*" mark that onChange sets when the flow changes.
			diagram.setTitle(" ");
			if (transect != null) {
				SemblanceStore store = transect.getSemblanceStore();
				float[][] panel = store.getPanel(getPoint());
				if (panel != null) {
					Grid grid = new Grid(store.getVelocity(0), store.getTime(0), store.getVelocityStep(), store.getTimeStep(), store.getVelocityCount(), store.getTimeCount());
					for (int i = 0; i < panel.length; i++) {
						// The panel is indexed [time][velocity] while the grid takes (column,
						// row), hence set(j, i); each value passes through the settings' display
						// mapping.
						for (int j = 0; j < panel[i].length; j++) grid.set(j, i, settings.display(panel[i][j]));
					}
					layers.addLayer(grid, 0);
				}
				// Cleared even when picks are hidden, so the overlay never keeps a previous
				// point's lines.
				picks.clear();
				Sequence seq = transect.getInterpolator().find(getPoint());
				if (settings.showPicks && seq != null) {
					// Consecutive picks are joined by segments from velocity and time to velocity
					// and time; n picks give n-1 segments, a single pick none.
					for (int k = 1; k < seq.size(); k++) picks.addSegment(seq.getValue(k - 1), seq.getTime(k - 1), seq.getValue(k), seq.getTime(k));
					layers.addLayer(picks, 1);
				}
				// The picker is added whenever a transect is set, even without a panel; pick then
				// returns null.
				layers.addTool(picker);
			}
			layers.getOptions().setType(LayerType2.Inverted);
			layers.resetView();
			layers.refresh();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	// a pick at the velocity and time of the panel cell, moved as the pick control says
	public Sequence pick(double velocity, double time) {
		// Needs a transect; onChange checks for one before calling.
		SemblanceStore store = transect.getSemblanceStore();
		float[][] panel = store.getPanel(getPoint());
		if (panel == null || store.getTimeCount() < 1) return null;
		// Nearest time row: with first time 0, step 4 and time 10, (10 - 0) / 4 = 2.5 rounds to
		// row 3; the next line clamps it to the panel's rows.
		int row = (int) Math.round((time - store.getTime(0)) / store.getTimeStep());
		row = Math.max(0, Math.min(store.getTimeCount() - 1, row));
		int column = (int) Math.round((velocity - store.getVelocity(0)) / store.getVelocityStep());
		// The column is rounded the same way, moved by PickPanel.snap along that row's values,
		// then clamped, so the pick always lands on a stored velocity.
		column = Math.max(0, Math.min(store.getVelocityCount() - 1, PickPanel.snap(panel[row], column)));
		// The pick stores the cell's exact time and velocity, not the clicked position.
		Sequence seq = transect.getInterpolator().addPick(getPoint(), store.getTime(row), store.getVelocity(column));
		// Redrawn before the listener is told, so the new pick already shows when it reacts.
		refresh();
		if (listener != null) listener.onChange(this, seq);
		return seq;
	}

	public void onChange(Object sender, Object arg) {
		try {
			// Only a finished click makes a pick; events while the handler is dragging are
			// ignored.
			if (sender == picker && !picker.dragging && transect != null) pick(picker.valueX, picker.valueY);
			// The panel shown was computed before the flow changed; "*" marks it until the next
			// refresh.
			if (sender == flow) diagram.setTitle("*");
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void stateChanged(ChangeEvent e) {
		// Nothing is redrawn while the knob is dragged; the panel loads once it is released.
		if (!pointSlider.getValueIsAdjusting()) refresh();
	}
}
