// Something a RefreshTask refreshes on a timer.
public interface RefreshHost {
	/**
	 * ProjectStore also calls this once from its constructor, before its timer starts.
	 */
	void refresh();
}
