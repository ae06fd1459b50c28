// The traces of one point of a profile (the point of the selected pick sequence), drawn as a section: one column per
// trace, time downwards. A slider steps through the points.
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ProfileView extends BoxPanel implements ChangeListener {
	protected Titled listener;
	protected Transect transect;
	/**
	 * The range is 0 to 0 until setData gives a transect.
	 */
	protected JSlider pointSlider = new JSlider(0, 0, 0);
	protected MapPanel section = new MapPanel(false);
	protected DataSet2 gather = new DataSet2();

	public ProfileView(Titled listener) {
		super(Orientation.Vertical, 3, null);
		this.listener = listener;
		try {
			addComponent(pointSlider, 0);
			addComponent(section, 10);
			pointSlider.addChangeListener(this);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void setData(Transect transect) {
		this.transect = transect;
		// One slider step per point, so 12 points give 0 to 11; no transect or no points give 0.
		pointSlider.setMaximum(transect == null ? 0 : Math.max(transect.getPointCount() - 1, 0));
		showPoint(pointSlider.getValue());
	}

	// shows the point of the sequence of that index
	public void select(int index) {
		try {
			if (transect == null) return;
			Interpolator sequences = transect.getInterpolator();
			// An index past the sequences is taken as a point number itself.
			int point = index < sequences.size() ? sequences.get(index).point : index;
			pointSlider.setValue(Math.max(0, Math.min(point, pointSlider.getMaximum())));
			showPoint(pointSlider.getValue());
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public int getPoint() {
		return pointSlider.getValue();
	}

	protected void showPoint(int point) {
		try {
			MapLayers layers = section.getLayers();
			layers.clearLayers();
			// Past the last point, or with no transect, the section is left empty but is still
			// reset and refreshed.
			if (transect != null && point < transect.getPointCount()) {
				transect.readPoint(point, gather);
				int samples = 0;
				// The grid is as tall as the longest trace.
				for (int i = 0; i < gather.size(); i++) samples = Math.max(samples, gather.getRow(i).getSpectrum().size());
				Grid grid = new Grid(gather.size(), samples);
				float[] values = new float[samples];
				for (int i = 0; i < gather.size(); i++) {
					ClipSpectrum series = gather.getRow(i).getSpectrum();
					// Cleared for each trace, so a shorter trace is padded with zeros instead of
					// keeping the previous trace's tail.
					java.util.Arrays.fill(values, 0.0f);
					series.copyTo(values);
					for (int j = 0; j < samples; j++) grid.set(i, j, values[j]);
					// The time axis comes from the first trace's start and step alone.
					if (i == 0) grid.setAxis(series.getStart(), series.getStep());
				}
				layers.addLayer(grid, 0);
				// The listener is told only after a point has been drawn, with the point's index
				// as the argument.
				if (listener != null) listener.onChange(this, point);
			}
			layers.getOptions().setType(LayerType2.Inverted);
			layers.resetView();
			layers.refresh();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void stateChanged(ChangeEvent e) {
		// Intermediate values are skipped while the knob is dragged, and the point is shown once
		// the knob is released.
		if (!pointSlider.getValueIsAdjusting()) showPoint(pointSlider.getValue());
	}
}
