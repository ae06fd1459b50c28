// Flow flag of CurveTableModel's loops (left at 0).
public class FlowState {
	/**
	 * Static, so all readers see the same value.
	 */
	public static int mode;
}
