// Base of the filter panels: a titled form whose settings live in a ConfigNode under the given keys; changes go to the listener.
public class FilterPanelBase extends GridBuilder {
	protected String name;
	protected int filterIndex;
	protected ConfigNode config;
	protected ActionHandler listener = new ActionHandler();
	protected String tableColumnKey;
	protected String fieldNameKey;
	protected String startKey;
	protected String stopKey;
	protected int nextRow = 0;

	public FilterPanelBase(String name, int filterIndex, ConfigNode config, Titled listener, String tableColumnKey,
			String fieldNameKey, String startKey, String stopKey) {
		super(3, name);
		try {
			this.name = name;
			this.filterIndex = filterIndex;
			this.config = config;
			this.listener.addListener(listener);
			this.tableColumnKey = tableColumnKey;
			this.fieldNameKey = fieldNameKey;
			this.startKey = startKey;
			this.stopKey = stopKey;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
