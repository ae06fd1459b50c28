// One chart of a GridPanel: a map or chart view that hands its place in the grid to its layers as the chart index.
public class Cell extends MapPanel {
	/**
	 * Set and read by code outside this class.
	 */
	public boolean active = false;

	final Owner owner;

	public Cell(Owner owner, int index) {
		super(false);
		this.owner = owner;
		// The grid index passed in becomes the chart index that every layer of this cell receives.
		getLayers().setIndex(index);
	}

	public void refresh() {
		getLayers().refresh();
	}
}
