// The pick view a Workspace belongs to: the workspace's choice box above a map whose tools are the workspace's input state, drag handlers and polygon editor.
import java.awt.BorderLayout;

import javax.swing.JPanel;

public class WorkspaceView extends JPanel implements Parent {
	protected Workspace workspace;
	protected MapPanel map = new MapPanel(true);

	public WorkspaceView() {
		super(new BorderLayout());
		try {
			// The Workspace is created with this view as its Parent, before its parts are placed
			// here.
			workspace = new Workspace(this);
			// The workspace's model panel goes above the map, and its four parts become the map's
			// tools, in this order.
			add(workspace.model, BorderLayout.NORTH);
			add(map, BorderLayout.CENTER);
			MapLayers layers = map.getLayers();
			layers.addTool(workspace.preferences);
			layers.addTool(workspace.primarySlot);
			layers.addTool(workspace.secondarySlot);
			layers.addTool(workspace.options);
			layers.resetView();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
