// Azimuth sector: a start azimuth and a sweep (radians), and, when full, the opposite sector as well; tells whether an
// azimuth given in degrees lies in it.
public class CurveComputer {
	protected double start = 0.0;
	protected double sweep = Math.PI / 4.0;
	protected boolean full = false;

	public void update(double start, double sweep, boolean full) {
		this.start = start;
		this.sweep = sweep;
		this.full = full;
	}

	protected static double normalize(double angle) {
		double twoPi = 2.0 * Math.PI;
		angle = angle % twoPi;
		// Maps any angle into [0, 2π): -π/2 becomes 3π/2.
		if (angle < 0.0) angle += twoPi;
		return angle;
	}

	public boolean test(double azimuthDegrees) {
		double a = Math.PI * azimuthDegrees / 180.0;
		// With start 0 and sweep π/4, 30° lies in the sector; when full, 200° does as well, since
		// 200° - 180° = 20°.
		if (normalize(a - start) <= sweep) return true;
		return full && normalize(a - start - Math.PI) <= sweep;
	}
}
