/*
 * Draws each trace of a gather as a wiggle line and reports the gather's extent to the chart axes.
 * position gives a trace's horizontal place: its index plus one, or, under the TraceHeader scheme,
 * that row's value in the named header column. apply and attach both use position, so the drawing
 * and the axis range agree. link feeds the horizontal axis through attach and the vertical axis
 * from each trace's first and last sample time. Nothing is drawn or included until a non-empty
 * shot is set.
 */
import java.awt.Color;
import java.awt.Graphics2D;

// Chart layer of a gather: each trace as a wiggle line, placed evenly or at a trace header's value; the vertical axis
// is the sample time.
public class AxisModel implements NodeAdapter {
	protected Scheme scheme = Scheme.UniformSpacing;
	protected String header = "";
	protected String label = "";
	protected DataSet2 shot;
	public DataModel model;

	public void setScheme(Scheme scheme) {
		this.scheme = scheme;
	}

	public void setHeader(String header, String label) {
		this.header = header;
		this.label = label;
	}

	public void setShot(DataSet2 shot) {
		this.shot = shot;
	}

	// the position of trace i across
	protected double position(int i) {
		if (scheme == Scheme.TraceHeader) {
			// When the header is not in the schema the index is negative and the trace falls back
			// to even spacing below.
			int column = shot.getSchema().indexOf("", header);
			if (column >= 0) return shot.getRow(i).values().getDouble(column);
		}
		return i + 1;
	}

	public boolean isAvailable(int section) {
		return shot != null && shot.size() > 0;
	}

	public int getLevel(int section) {
		return 1;
	}

	public void apply(PaintContext context, int section) {
		try {
			// Draws only in the second of Canvas2's two passes (pass 1).
			if (context.pass != 1 || !isAvailable(section)) return;
			Graphics2D g = context.graphics;
			Viewport v = context.viewport;
			g.setColor(Color.BLACK);
			// Mean distance between neighbouring traces; e.g. positions 1 to 5 over 5 traces give
			// 4 / 4 = 1.0. A single trace uses 1.0.
			double spacing = shot.size() > 1 ? Math.abs(position(shot.size() - 1) - position(0)) / (shot.size() - 1) : 1.0;
			for (int i = 0; i < shot.size(); i++) {
				ClipSpectrum s = shot.getRow(i).getSpectrum();
				float[] values = new float[s.size()];
				s.copyTo(values);
				// The floor keeps an all-zero trace from dividing by zero.
				double peak = Math.max(s.getMaxAmplitude(), 1e-20);
				double x0 = position(i);
				for (int k = 1; k < values.length; k++) {
					// Samples are scaled so the trace's peak swings half a spacing from its
					// position, reaching halfway to an evenly spaced neighbour.
					double xa = x0 + 0.5 * spacing * values[k - 1] / peak;
					double xb = x0 + 0.5 * spacing * values[k] / peak;
					double ta = s.getStart() + (k - 1) * s.getStep();
					double tb = s.getStart() + k * s.getStep();
					g.drawLine(v.toPixelX(xa), v.toPixelY(ta), v.toPixelX(xb), v.toPixelY(tb));
				}
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void link(ChangeEvent2 x, ChangeEvent2 y, int section) {
		attach(x, section);
		if (!isAvailable(section)) return;
		for (int i = 0; i < shot.size(); i++) {
			ClipSpectrum s = shot.getRow(i).getSpectrum();
			y.include(s.getStart());
			// The last sample time is start + (size - 1) * step; an empty spectrum includes the
			// start twice.
			y.include(s.getStart() + Math.max(s.size() - 1, 0) * s.getStep());
		}
	}

	public void attach(ChangeEvent2 x, int section) {
		if (!isAvailable(section)) return;
		for (int i = 0; i < shot.size(); i++) {
			x.include(position(i));
		}
	}
}
