/**
 * Gathers the working state of one BasicPickWidget_MultiplePanel: three DataSet2 lists, two
 * PolygonEditor styles, an InputState, and drag and mouse-move handlers, all created by the
 * constructor with noValue set to -9999. The renderer and layoutHelper fields stay null until
 * other code assigns them.
 */
public class MultiplePanelState {
	

	public int noValue;
	
	final BasicPickWidget_MultiplePanel panel;
	
	public DataSet2 selectedList;
	public DataSet2 candidateList;
	public DataSet2 pendingList;
	
	public PolygonEditor primaryStyle;
	public PolygonEditor secondaryStyle;
	public InputState optionSet;
	
	public DragHandler primaryGroup;
    public MouseMoveListener extraStore;
	public DragHandler secondaryGroup;
    
	public FeatureFlags renderer;
	public DataSource layoutHelper;

	
	protected MultiplePanelState(BasicPickWidget_MultiplePanel parent) {
		
		panel = parent;
		noValue = -9999;
		selectedList = new DataSet2();
		candidateList = new DataSet2();
		pendingList = new DataSet2();
				
		primaryStyle = new PolygonEditor();
		secondaryStyle = new PolygonEditor(true);
		optionSet = new InputState();
		
		primaryGroup = new DragHandler(1);
        extraStore = new MouseMoveListener();
        secondaryGroup = new DragHandler(2);
	}

}
