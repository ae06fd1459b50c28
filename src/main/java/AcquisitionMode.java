// How a scan steps through the survey: trace by trace, by shot, by receiver, or by bin.
public enum AcquisitionMode {
	/**
	 * Ordinals follow this order, from Sequential as 0 through Bin as 3.
	 */
	Sequential, Shot, Receiver, Bin
}
