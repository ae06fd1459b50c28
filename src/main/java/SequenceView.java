// One pick sequence of a profile drawn as its velocity function (velocity across, time downwards), with the velocity
// interpolated at its point from all sequences beside it. A slider chooses the sequence; each view keeps its own choice,
// so several views compare sequences. When the processing flow changes, the view is marked as out of date.
import java.awt.Color;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SequenceView extends BoxPanel implements ChangeListener, Titled {
	protected ProfileSettings settings;
	protected Titled listener;
	protected DataSource flow;
	protected Transect transect;
	protected JSlider sequenceSlider = new JSlider(0, 0, 0);
	protected MapPanel chart = new MapPanel(false);
	protected LineOverlay picks = new LineOverlay();
	protected LineOverlay function = new LineOverlay();

	public SequenceView(ProfileSettings settings, Titled listener, DataSource flow) {
		super(Orientation.Vertical, 3, null);
		this.settings = settings;
		this.listener = listener;
		this.flow = flow;
		try {
			function.color = Color.BLUE;
			function.stroke = new java.awt.BasicStroke(1.0f);
			addComponent(sequenceSlider, 0);
			addComponent(chart, 10);
			sequenceSlider.addChangeListener(this);
			if (flow != null) flow.addListener(this);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void setData(Transect transect) {
		this.transect = transect;
		// With no transect or no sequences, the maximum is 0.
		sequenceSlider.setMaximum(transect == null ? 0 : Math.max(transect.getInterpolator().size() - 1, 0));
		refresh();
	}

	public Sequence getSequence() {
		// Guards against a slider value past the end, for example when the interpolator shrank
		// after setData.
		if (transect == null || sequenceSlider.getValue() >= transect.getInterpolator().size()) return null;
		return transect.getInterpolator().get(sequenceSlider.getValue());
	}

	public void refresh() {
		try {
			MapLayers layers = chart.getLayers();
			layers.clearLayers();
			// Resets the out-of-date mark set by onChange.
			chart.setTitle(" ");
			picks.clear();
			function.clear();
			Sequence seq = getSequence();
			if (seq != null && seq.size() > 0) {
				Interpolator sequences = transect.getInterpolator();
				double start = seq.getTime(0), end = seq.getTime(seq.size() - 1);
				int count = 50;
				// Samples 50 times from the first to the last pick. A span under 1 is widened to
				// 1, so a single pick gives a step of 1/49. Example: picks from 0 to 980 give a
				// step of 20.
				double step = Math.max(end - start, 1.0) / (count - 1);
				// Resamples all sequences onto the same times, then takes the column at this
				// sequence's point, so the curve reflects its neighbours too.
				sequences.resample((float) start, (float) step, count);
				float[] values = sequences.getColumn(seq.point);
				// Joins each pair of neighbouring samples, with velocity as x and time as y.
				for (int j = 1; j < count; j++) function.addSegment(values[j - 1], start + (j - 1) * step, values[j], start + j * step);
				if (settings.showPicks) {
					// Picks are joined by straight lines only when the settings ask for them.
					for (int k = 1; k < seq.size(); k++) picks.addSegment(seq.getValue(k - 1), seq.getTime(k - 1), seq.getValue(k), seq.getTime(k));
				}
				layers.addLayer(function, 0);
				layers.addLayer(picks, 1);
				// The listener hears of the chosen sequence only when it has picks.
				if (listener != null) listener.onChange(this, seq);
			}
			// The layer type, view reset and redraw run even when no sequence is shown, so the
			// chart clears.
			layers.getOptions().setType(LayerType2.Inverted);
			layers.resetView();
			layers.refresh();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void onChange(Object sender, Object arg) {
		// Only marks the title; the chart is redrawn at the next refresh.
		if (sender == flow) chart.setTitle("*");
	}

	public void stateChanged(ChangeEvent e) {
		// Refreshes only once the slider settles, not at every step of a drag.
		if (!sequenceSlider.getValueIsAdjusting()) refresh();
	}
}
