// One point of a CurveTableModel's dispersion curve: period, phase velocity and the group velocity computed from them.
public class CurvePoint {
	public double period;
	public double phaseVelocity;
	/**
	 * Starts at -9999 until it is set; period and phase velocity start at zero.
	 */
	public double groupVelocity = -9999;
	/**
	 * Fixed at construction.
	 */
	final CurveTableModel owner;

	public CurvePoint(CurveTableModel owner) {
		this.owner = owner;
	}
}
