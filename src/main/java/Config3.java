// The settings of a solver run, which own its options (SolverOptions).
public class Config3 {
	/**
	 * Takes no arguments and sets nothing, so a new instance holds no state.
	 */
	public Config3() {
	}
}
