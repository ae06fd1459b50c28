// How a plot or data source runs: driven by the user or inside a processing run.
public enum ExecutionMode {
	/**
	 * Interactive is declared first, so it has ordinal zero.
	 */
	Interactive, Processing
}
