// Flag shown by a FlagLabel.
public enum FlagType {
	/**
	 * None means no flag is shown; FlowPanel uses it when a run gives no output.
	 */
	None, RedFlag, GreenFlag, YellowFlag, BlueFlag
}
