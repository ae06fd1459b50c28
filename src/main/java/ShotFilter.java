// Filter of a gather's traces: drops the excluded traces, and the traces outside an offset range when the preset sets one.
public class ShotFilter {
	/**
	 * Stays false until a preset turns it on, so only excluded traces are dropped.
	 */
	protected boolean useRange = false;
	protected double min = 0.0;
	protected double max = 0.0;

	public void loadPreset(ConfigNode preset) {
		if (preset == null) return;
		useRange = preset.getBoolean("offsetRange", false);
		min = preset.getDouble("offsetMin", 0.0);
		max = preset.getDouble("offsetMax", 0.0);
	}

	public void apply(DataSet2 shot) {
		// Runs from the end, so removing a row never shifts the indexes still to be visited.
		for (int i = shot.size() - 1; i >= 0; i--) {
			DataRow row = shot.getRow(i);
			// Both bounds are inclusive: with a range of 100 to 500, offsets 100 and 500 are kept.
			if (row.excluded || (useRange && (row.offset < min || row.offset > max))) {
				shot.rows.remove(i);
			}
		}
	}
}
