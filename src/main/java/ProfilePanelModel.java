/**
 * Holds the shared state of one multiple-profile panel, all created in the protected constructor:
 * the owning panel, three DataSet2 series, two PolygonEditor grids, an InputState, a
 * MouseMoveListener and two DragHandler objects built with 1 and 2. The sentinel starts at -9999,
 * and selectionModel and styleSet are not set here. When DebugFlags2.enabled is true, each
 * construction flips AppContext.debugToggle.
 */
public class ProfilePanelModel
{
    protected ProfilePanelModel(BasicPickWidget_MultipleProfilePanel _panel)
    {
        boolean debug = DebugFlags2.enabled;
            panel = _panel;
            sentinel = -9999;

            primarySeries = new DataSet2();
            secondarySeries = new DataSet2();
            tertiarySeries = new DataSet2();

            primaryGrid = new PolygonEditor();
            secondaryGrid = new PolygonEditor(true);

            bounds = new InputState();
            axisOne = new DragHandler(1);
            legend = new MouseMoveListener();
            axisTwo = new DragHandler(2);
        if (debug) AppContext.debugToggle = !AppContext.debugToggle;
    }

    public int sentinel;

    public DataSet2 primarySeries;
    public DataSet2 secondarySeries;
    public DataSet2 tertiarySeries;

    public PolygonEditor primaryGrid;
    public PolygonEditor secondaryGrid;

    final BasicPickWidget_MultipleProfilePanel panel;

    public InputState bounds;
    public DragHandler axisOne;
    public MouseMoveListener legend;
    public DragHandler axisTwo;
    public FeatureFlags selectionModel;
    public DataSource styleSet;
}
