// Gain curve of a multi-band equalizer: bands (centre frequency, bandwidth) joined into one curve over frequency
// (InterpolatedCurve), applied to the series of a data set read as spectra.
public class CurveConfig {
	public static int maxPoints = 2048;
	protected double[] centers = new double[0];
	protected double[] widths = new double[0];
	protected InterpolatedCurve curve = new InterpolatedCurve(this);

	public void setBandCount(int count) {
		// All bands start at zero, so call this before setBand.
		centers = new double[count];
		widths = new double[count];
	}

	public void setBand(int index, double bandwidth, double center) {
		centers[index] = center;
		widths[index] = bandwidth;
	}

	// Builds the curve: over each band the gain rises to one, as a bell of the band's width; between bands it takes the highest.
	public void update() {
		double top = 0;
		for (int i = 0; i < centers.length; i++) {
			// The curve spans up to the furthest centre + 2 widths, and at least 1.
			top = Math.max(top, centers[i] + 2 * widths[i]);
		}
		curve.maxX = Math.max(top, 1.0);
		curve.maxY = 1.0;
		curve.pointCount = maxPoints - 1;
		for (int p = 0; p < maxPoints; p++) {
			double f = curve.maxX * p / (maxPoints - 1);
			double gain = 0;
			for (int i = 0; i < centers.length; i++) {
				// u counts half-widths from the centre: the gain is 1 at the centre and e^-1 ≈
				// 0.37 half a width away. A zero width is clamped to 1e-6, which avoids division
				// by zero and leaves a narrow spike; with no bands the gain is 0 everywhere.
				double u = (f - centers[i]) / Math.max(1e-6, widths[i] / 2);
				gain = Math.max(gain, Math.exp(-u * u));
			}
			curve.uniformX[p] = f;
			curve.uniformY[p] = gain;
			curve.bufferA[p] = f;
			curve.bufferB[p] = gain;
		}
	}

	// Multiplies the samples of the first rows by the curve's gain at their frequency, read every resolution step up to
	// order steps (the cutoff); above the cutoff or the highest frequency the gain is the floor, and never below it.
	public void apply(DataSet2 data, int rows, double maxFrequency, float floor, float resolution, int order) {
		// With resolution 2 and order 50 the cutoff is 100, unless maxFrequency is lower.
		double cutoff = Math.min(maxFrequency, resolution * (double) order);
		for (int i = 0; i < Math.min(rows, data.size()); i++) {
			ClipSpectrum series = data.getRow(i).getSpectrum();
			float[] v = new float[series.size()];
			series.copyTo(v);
			for (int k = 0; k < v.length; k++) {
				double f = series.getStart() + k * series.getStep();
				double gain = floor;
				if (f >= 0 && f <= cutoff) {
					// The frequency is snapped down to a multiple of the resolution: at resolution
					// 2, 5.3 is read at 4.
					double g = curve.interpolate(resolution * Math.floor(f / resolution));
					// A negative gain counts as 0, and the floor is the least gain applied.
					gain = Math.max(floor, g < 0 ? 0 : g);
				}
				v[k] *= gain;
			}
			series.setValues(v, v.length);
		}
	}
}
