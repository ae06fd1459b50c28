// Kriging with a spherical variogram: the nugget, rising to the sill at the range (given in percent of the samples' extent).
public class SphericalModel extends KrigingModel {
	protected double nugget = 0.0;
	protected double rangePercent = 10.0;
	protected double sill = 100.0;

	public void setParameters(double nugget, double rangePercent, double sill) {
		this.nugget = nugget;
		this.rangePercent = rangePercent;
		this.sill = sill;
	}

	@Override
	protected double variogram(double distance) {
		// Zero distance gives 0 rather than the nugget, so a sample matches itself exactly.
		if (distance <= 0.0) return 0.0;
		// With an extent of 2000 and 10 percent, the range is 200.
		double range = getExtent() * rangePercent / 100.0;
		if (distance >= range) return Math.max(sill, nugget);
		double h = distance / range;
		// At h = 1 the bracket reaches 1 and meets the sill. A sill below the nugget gives a flat
		// nugget.
		return nugget + Math.max(sill - nugget, 0.0) * (1.5 * h - 0.5 * h * h * h);
	}
}
