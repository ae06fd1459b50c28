/*
 * All three methods take a map position but never use it: they turn milliseconds into seconds and
 * use only v0 and gradient. A gradient within 1e-12 of zero, or a time of zero or less, falls back
 * to constant velocity v0. rate, the correction flags and lastPoint are not read here.
 */
import java.awt.geom.Point2D;

// Velocity model v(z) = v0 + k z (velocity growing linearly with depth, the same at every map position): velocity and
// converted (average or RMS) velocity at a one-way time, and travel time of the turning wave at an offset; rate is a
// reduction velocity for linear corrections, lastPoint the map position last worked at.
public class CurveModel {
	public double v0 = 1500.0;
	public double gradient = 0.6;
	public double rate = 1500.0;
	public boolean linearCorrection = false;
	public boolean curveCorrection = false;
	public Point2D.Double lastPoint = new Point2D.Double();

	// velocity at one-way time t (ms): v0 exp(k t)
	public float velocityAt(double x, double y, float timeMs) {
		double t = 0.001 * timeMs;
		// With v0 1500 and gradient 0.6, 1000 ms gives 1500 * e^0.6 ≈ 2733.
		return (float) (v0 * Math.exp(gradient * t));
	}

	// average velocity down to t (ms) when average is set, else RMS velocity
	public float convertedVelocityAt(double x, double y, float timeMs, boolean average) {
		double t = 0.001 * timeMs;
		double k = gradient;
		if (t <= 0.0 || Math.abs(k) < 1.0E-12) return (float) v0;
		// The mean of v over 0..t; returning v0 above keeps this from dividing 0 by 0.
		if (average) return (float) (v0 * (Math.exp(k * t) - 1.0) / (k * t));
		return (float) Math.sqrt(v0 * v0 * (Math.exp(2.0 * k * t) - 1.0) / (2.0 * k * t));
	}

	// travel time of the wave turning in the model, at an offset (m): (2/k) asinh(k X / (2 v0)), in ms or in s
	public float offsetAt(double x, double y, float offset, boolean milliseconds) {
		double k = gradient;
		double t;
		if (Math.abs(k) < 1.0E-12) t = Math.abs(offset) / v0;
		else {
			double a = k * Math.abs(offset) / (2.0 * v0);
			// log(a + sqrt(a² + 1)) is asinh(a), and the offset's sign is dropped: 1000 m with v0
			// 1500 and gradient 0.6 gives a = 0.2 and t ≈ 3.333 * 0.1987 ≈ 0.662 s.
			t = (2.0 / k) * Math.log(a + Math.sqrt(a * a + 1.0));
		}
		return (float) (milliseconds ? 1000.0 * t : t);
	}
}
