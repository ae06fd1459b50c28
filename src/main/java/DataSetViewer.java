// A view of a data set's rows: each row's series drawn as a line across the view, one lane per row, with the display
// options a step sets (smoothed lines, grid lines, outlines, hatching below the line).
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;

public class DataSetViewer extends JComponent {
	protected DataSet2 data;
	protected boolean smooth, grid, outline, hatch;

	public void showDataSet(DataSet2 data, boolean smooth, boolean grid, boolean outline, boolean hatch) {
		this.data = data;
		this.smooth = smooth;
		this.grid = grid;
		this.outline = outline;
		this.hatch = hatch;
		repaint();
	}

	public DataSet2 getDataSet() {
		return data;
	}

	@Override
	protected void paintComponent(Graphics g) {
		try {
			if (data == null || data.size() == 0) {
				return;
			}
			if (smooth) {
				((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			}
			// Each row gets an equal lane of at least one pixel; for example, 300 px and 4 rows
			// give 75. Row i's baseline is the bottom of its lane, at (i + 1) × lane.
			int lane = Math.max(1, getHeight() / data.size());
			for (int i = 0; i < data.size(); i++) {
				ClipSpectrum series = data.getRow(i).getSpectrum();
				int n = series.size();
				int base = (i + 1) * lane;
				if (grid) {
					g.setColor(Color.lightGray);
					g.drawLine(0, base, getWidth(), base);
				}
				// A series with fewer than two samples gets only its grid line.
				if (n < 2) {
					continue;
				}
				float[] v = new float[n];
				series.copyTo(v);
				// The largest amplitude is scaled to fill a whole lane; a zero maximum draws the
				// series flat on its baseline.
				float scale = series.getMaxAmplitude() > 0 ? lane / series.getMaxAmplitude() : 0;
				int[] xs = new int[n];
				int[] ys = new int[n];
				for (int k = 0; k < n; k++) {
					xs[k] = k * getWidth() / (n - 1);
					// Absolute values are drawn, so negative samples rise above the baseline just
					// as positive ones do.
					ys[k] = base - Math.round(Math.abs(v[k]) * scale);
				}
				if (hatch) {
					g.setColor(Color.gray);
					// Hatching draws a vertical stroke at every second sample.
					for (int k = 0; k < n; k += 2) {
						g.drawLine(xs[k], base, xs[k], ys[k]);
					}
				}
				g.setColor(outline ? Color.black : Color.blue);
				g.drawPolyline(xs, ys, n);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
