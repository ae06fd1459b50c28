// A layer of a chart and its place in the stack (lower orders are drawn first).
public class LayerEntry {
	/**
	 * The drawn layer; MapLayers also gives it input when it is an AbstractTask.
	 */
	public NodeAdapter layer;
	public int order;
}
