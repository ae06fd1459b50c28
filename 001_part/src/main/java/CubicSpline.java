import java.util.ArrayList;

// A natural cubic spline through points (x ascending): one CubicCurve per interval, its polynomial written in x itself.
public class CubicSpline {
	protected ArrayList<CubicCurve> curves = new ArrayList<CubicCurve>();

	public CubicSpline(double[] x, double[] y) {
		try {
			int n = x.length - 1;
			double[] h = new double[n];
			for (int i = 0; i < n; i++) {
				h[i] = x[i + 1] - x[i];
			}
			// second derivatives m[i] / 2 (natural ends: zero), by the tridiagonal system
			double[] c = new double[n + 1];
			double[] mu = new double[n + 1];
			double[] z = new double[n + 1];
			for (int i = 1; i < n; i++) {
				double alpha = 3.0 / h[i] * (y[i + 1] - y[i]) - 3.0 / h[i - 1] * (y[i] - y[i - 1]);
				double l = 2.0 * (x[i + 1] - x[i - 1]) - h[i - 1] * mu[i - 1];
				mu[i] = h[i] / l;
				z[i] = (alpha - h[i - 1] * z[i - 1]) / l;
			}
			for (int i = n - 1; i >= 0; i--) {
				c[i] = z[i] - mu[i] * c[i + 1];
				double b = (y[i + 1] - y[i]) / h[i] - h[i] * (c[i + 1] + 2.0 * c[i]) / 3.0;
				double d = (c[i + 1] - c[i]) / (3.0 * h[i]);
				double a = y[i];
				double x0 = x[i];
				CubicCurve curve = new CubicCurve(this);
				curve.lowerBound = x[i];
				curve.upperBound = x[i + 1];
				curve.centerX = 0.5 * (x[i] + x[i + 1]);
				curve.spanX = h[i];
				// a + b (x - x0) + c (x - x0)^2 + d (x - x0)^3 expanded in powers of x
				curve.constant = a - b * x0 + c[i] * x0 * x0 - d * x0 * x0 * x0;
				curve.linearCoeff = b - 2.0 * c[i] * x0 + 3.0 * d * x0 * x0;
				curve.quadraticCoeff = c[i] - 3.0 * d * x0;
				curve.cubicCoeff = d;
				curves.add(0, curve);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public ArrayList<CubicCurve> getCurves() {
		return curves;
	}

	// the spline's value: the curve whose interval holds x, else the nearer end curve continued
	public double evaluate(double x) {
		for (CubicCurve curve : curves) {
			if (curve.inRange(x)) return curve.evaluate(x);
		}
		if (curves.isEmpty()) return 0.0;
		return x < curves.get(0).lowerBound ? curves.get(0).evaluate(x) : curves.get(curves.size() - 1).evaluate(x);
	}
}
