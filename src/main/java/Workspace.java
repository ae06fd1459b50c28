/**
 * Bundles one workspace's shared objects under its parent: a combo-box model, a polygon editor,
 * input state and drag handlers numbered 1 and 2, with no initial selection.
 */
public class Workspace {

	public InputState preferences;
	public DragHandler primarySlot;
	public DragHandler secondarySlot;
	
	public SelectableComboBox model;
	
	public DataSet2 selection;
	public PolygonEditor options;
	
	final Parent parent;
	
	protected Workspace(Parent parent) {
		
		this.parent = parent;
		
		model = new SelectableComboBox();
		selection = null;
		options = new PolygonEditor();
		
		preferences = new InputState();
		
		primarySlot = new DragHandler(1);
		secondarySlot = new DragHandler(2);

		
	}

	
}
