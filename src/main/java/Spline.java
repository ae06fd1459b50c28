// The polynomial of the given degree through the points (knots[i], points[i]), i = 0..degree; derivative(i) is its slope at knots[i].
public class Spline {
	public int degree = 1;
	/**
	 * Room for 16 points, so degree can be at most 15.
	 */
	public double[] knots = new double[16];
	public double[] points = new double[16];

	/**
	 * Needs degree + 1 distinct knots, since equal knots give infinite or NaN results. With knots
	 * 0, 1, 2 and points 0, 1, 4 (x squared), derivative(2) is 4.
	 */
	public double derivative(int i) {
		double x = knots[i];
		double slope = 0.0;
		// derivative of the Lagrange form: sum over j of points[j] * L_j'(x)
		for (int j = 0; j <= degree; j++) {
			double sum = 0.0;
			for (int m = 0; m <= degree; m++) {
				if (m == j) {
					continue;
				}
				// term builds one part of L_j'(x): 1/(knots[j] - knots[m]) times the product over
				// every k other than j and m.
				double term = 1.0 / (knots[j] - knots[m]);
				for (int k = 0; k <= degree; k++) {
					if (k != j && k != m) {
						term *= (x - knots[k]) / (knots[j] - knots[k]);
					}
				}
				sum += term;
			}
			slope += points[j] * sum;
		}
		return slope;
	}
}
