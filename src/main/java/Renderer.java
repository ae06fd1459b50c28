// Amplitude envelopes of a data set's rows as polylines (VertexBuffer): an envelope follower with a decay, smoothed over an
// aperture in several passes; the parts at or above the threshold are kept. show() draws the last envelopes configured.
import java.awt.Color;
import java.awt.Graphics;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Rebuilt in full by configure or setThreshold. Each data row gets its own lane, even when the
 * lane stays empty.
 */
public class Renderer {
	/**
	 * The renderer configured last, which show draws; it is static and shared by every instance.
	 */
	protected static Renderer current = null;
	protected DataSet2 data;
	protected int passes = 1;
	protected float aperture = 1.0f;
	protected float decay = 1.0f;
	protected double threshold = 0.0;
	protected ArrayList<ArrayList<VertexBuffer>> lanes = new ArrayList<ArrayList<VertexBuffer>>();

	public void configure(DataSet2 data, int passes, float aperture, float decay) {
		this.data = data;
		this.passes = passes;
		this.aperture = aperture;
		this.decay = decay;
		// Only configure sets current; setThreshold rebuilds this instance without making it
		// current.
		current = this;
		build();
	}

	public void setThreshold(double threshold) {
		this.threshold = threshold;
		build();
	}

	protected void build() {
		lanes.clear();
		if (data == null) {
			return;
		}
		Bundle smoother = new Bundle();
		for (int i = 0; i < data.size(); i++) {
			ArrayList<VertexBuffer> lane = new ArrayList<VertexBuffer>();
			lanes.add(lane);
			ClipSpectrum series = data.getRow(i).getSpectrum();
			int n = series.size();
			if (n == 0) {
				// An empty series leaves an empty lane, so lane i always matches row i.
				continue;
			}
			float[] v = new float[n];
			series.copyTo(v);
			float step = series.getStep();
			// This is the per-sample fall factor. With step 0.01 and decay 0.1 it is exp(-0.1) ≈
			// 0.905, so the level falls about 9.5% per sample unless a larger |v| arrives. The
			// 1e-6 floor keeps a decay of 0 from dividing by zero.
			double release = Math.exp(-step / Math.max(1e-6, decay));
			float level = 0f;
			for (int k = 0; k < n; k++) {
				level = (float) Math.max(Math.abs(v[k]), level * release);
				v[k] = level;
			}
			// The aperture in samples, rounded, with a minimum of 1. For example, aperture 0.05
			// with step 0.01 gives 5.
			int window = Math.max(1, Math.round(aperture / step));
			// Called passes times with the same window; passes 0 skips the smoothing.
			for (int p = 0; p < passes; p++) {
				smoother.smooth(v, 0f, window);
			}
			int k = 0;
			// Splits the samples into runs at or above the threshold. With threshold 0.5 and v =
			// [0.2, 0.6, 0.7, 0.3, 0.8, 0.1], the run at samples 1–2 is kept and the single sample
			// 4 is dropped.
			while (k < n) {
				while (k < n && v[k] < threshold) {
					k++;
				}
				int first = k;
				while (k < n && v[k] >= threshold) {
					k++;
				}
				if (k - first > 1) {
					VertexBuffer part = new VertexBuffer(this);
					part.xValues = new float[k - first];
					part.yValues = new float[k - first];
					for (int j = first; j < k; j++) {
						// x is the time of sample j, counted from the series' start.
						part.xValues[j - first] = series.getStart() + j * step;
						part.yValues[j - first] = v[j];
					}
					lane.add(part);
				}
			}
		}
	}

	// Shows the envelopes last configured, one lane per row.
	public static void show() {
		try {
			// Captured when show is called. A later configure on another renderer does not change
			// this frame, but rebuilding this one changes what the next paint draws.
			final Renderer r = current;
			JFrame frame = new JFrame();
			frame.getContentPane().add(new JPanel() {
				protected void paintComponent(Graphics g) {
					super.paintComponent(g);
					if (r == null || r.lanes.isEmpty()) {
						return;
					}
					// The bounds are taken over all lanes, so every lane shares one x scale and
					// one y scale.
					float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = 0f;
					for (ArrayList<VertexBuffer> lane : r.lanes) {
						for (VertexBuffer b : lane) {
							for (int j = 0; j < b.xValues.length; j++) {
								minX = Math.min(minX, b.xValues[j]);
								maxX = Math.max(maxX, b.xValues[j]);
								maxY = Math.max(maxY, b.yValues[j]);
							}
						}
					}
					// A single x value, or all y values at 0, would divide by zero below, so
					// nothing is drawn.
					if (maxX <= minX || maxY <= 0) {
						return;
					}
					// Each lane is a horizontal band with its baseline at the band's bottom, and
					// maxY reaches the band's top. For example, height 400 with 4 lanes gives 100
					// px bands, and lane 1 has its base at 200.
					double laneHeight = (double) getHeight() / r.lanes.size();
					g.setColor(Color.blue);
					for (int i = 0; i < r.lanes.size(); i++) {
						double base = (i + 1) * laneHeight;
						for (VertexBuffer b : r.lanes.get(i)) {
							for (int j = 1; j < b.xValues.length; j++) {
								g.drawLine((int) ((b.xValues[j - 1] - minX) / (maxX - minX) * getWidth()),
										(int) (base - b.yValues[j - 1] / maxY * laneHeight),
										(int) ((b.xValues[j] - minX) / (maxX - minX) * getWidth()),
										(int) (base - b.yValues[j] / maxY * laneHeight));
							}
						}
					}
				}
			});
			frame.setSize(600, 400);
			frame.setVisible(true);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
