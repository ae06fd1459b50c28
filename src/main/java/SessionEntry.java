// One path entry of a session's settings (Settings2), with the role its file plays: primary or secondary, source or target.
public class SessionEntry {
	/**
	 * Every setter writes straight into this node, so each change lands in the tree that owns the
	 * node.
	 */
	protected ConfigNode node;

	public SessionEntry(ConfigNode node) {
		this.node = node;
	}

	// the entry where a record starts or ends
	public void markStart() {
		// Both bound setters write the same key, so the last call wins.
		node.put("bound", "start");
	}

	public void markEnd() {
		node.put("bound", "end");
	}

	public void setPrimaryMode() {
		// The four mode setters share one key, so only the most recent mode is kept.
		node.put("mode", "primary");
	}

	public void setSecondaryMode() {
		node.put("mode", "secondary");
	}

	public void setPrimaryTargetMode() {
		node.put("mode", "primaryTarget");
	}

	public void setSecondaryTargetMode() {
		node.put("mode", "secondaryTarget");
	}
}
