// A named project of the session: its name and the data store of its database.
public class NodeModel {
	protected String name;

	public NodeModel(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Ignores name: every NodeModel returns the current project's store.
	 */
	public DataStore getStore() {
		return AppContext.getProject().getStore();
	}
}
