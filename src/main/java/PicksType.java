// What the configuration editor opens on: the trace picks or the traces.
public enum PicksType {
	/**
	 * Declaration order fixes the ordinals: Picks 0, Traces 1.
	 */
	Picks, Traces
}
