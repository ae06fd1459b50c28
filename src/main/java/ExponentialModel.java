// Kriging with an exponential variogram of practical range a third of the samples' extent; with autoScale its sill is
// the samples' variance, else 1.
public class ExponentialModel extends KrigingModel {
	public boolean autoScale = false;

	@Override
	protected double variogram(double distance) {
		// Zero and negative distances give 0, so a point matches itself exactly.
		if (distance <= 0.0) return 0.0;
		double sill = autoScale && variance > 0.0 ? variance : 1.0;
		// A factor of 3 at the practical range r = extent / 3 gives 1 - e^-3, about 95% of the
		// sill; extent 300 gives r = 100.
		return sill * (1.0 - Math.exp(-3.0 * distance / (getExtent() / 3.0)));
	}

	// as compute(radius, step); with clip the values are kept within the samples' range
	public void compute(double radius, double step, boolean clip) throws Exception {
		compute(radius, step);
		if (!clip) return;
		for (float[] row : values) {
			for (int c = 0; c < row.length; c++) {
				// NaN cells are left as they are; every other value is limited to minZ..maxZ.
				if (!Float.isNaN(row[c])) row[c] = (float) Math.min(Math.max(row[c], minZ), maxZ);
			}
		}
	}
}
