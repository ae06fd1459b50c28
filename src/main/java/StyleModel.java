/*
 * Draws each applied trace as a wiggle line in its own lane and reports the lanes and sample times
 * to the axes. Until applySettings gets a data set, isAvailable is false and apply and link return
 * at once. link sets x to 0 .. row count and y to each series' first to last time, the same units
 * apply draws in.
 */
import java.awt.Color;

// The source layer of a page pipeline: holds the applied settings (the page, a data set of traces) and draws each
// trace's series as a line in its own lane (x: the lanes 0 .. rows, y: the samples' times).
public class StyleModel implements NodeAdapter {
	protected DataSet2 settings;

	public void applySettings(DataSet2 settings) {
		this.settings = settings;
	}

	@Override
	public boolean isAvailable(int index) {
		return settings != null;
	}

	@Override
	public int getLevel(int index) {
		return 0;
	}

	@Override
	public void apply(PaintContext context, int index) {
		// Only pass 1 draws anything.
		if (context.pass != 1 || settings == null) return;
		context.graphics.setColor(Color.black);
		for (int r = 0; r < settings.size(); r++) {
			if (!settings.getRow(r).hasSpectrum()) continue;
			ClipSpectrum s = settings.getRow(r).getSpectrum();
			float[] v = new float[s.size()];
			s.copyTo(v);
			float amp = s.getMaxAmplitude();
			for (int k = 1; k < v.length; k++) {
				// Samples are scaled by the series' peak so it swings half a lane each way: peak 4
				// and sample 2 give x = r + 0.75; a zero peak draws a straight line at the lane
				// centre.
				context.drawLine(r + 0.5 + (amp > 0 ? v[k - 1] / amp / 2 : 0), s.getStart() + (k - 1) * s.getStep(), r + 0.5 + (amp > 0 ? v[k] / amp / 2 : 0),
						s.getStart() + k * s.getStep());
			}
		}
	}

	@Override
	public void link(ChangeEvent2 xRange, ChangeEvent2 yRange, int index) {
		if (settings == null || settings.size() == 0) return;
		xRange.include(0);
		xRange.include(settings.size());
		for (int r = 0; r < settings.size(); r++) {
			ClipSpectrum s = settings.getRow(r).getSpectrum();
			if (s.size() < 1) continue;
			yRange.include(s.getStart());
			yRange.include(s.getStart() + (s.size() - 1) * s.getStep());
		}
	}

	@Override
	public void attach(ChangeEvent2 valueRange, int index) {
	}
}
