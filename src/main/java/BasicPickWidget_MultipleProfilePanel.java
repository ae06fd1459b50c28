// Pick widget over the profile series of a ProfilePanelModel: a map whose tools are the model's input state, drag handlers, pointer listener and the two polygon editors.
import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * A panel holding one MapPanel whose tools all come from a ProfilePanelModel made with this panel
 * as owner.
 */
public class BasicPickWidget_MultipleProfilePanel extends JPanel {
	protected ProfilePanelModel model;
	protected MapPanel map = new MapPanel(true);

	public BasicPickWidget_MultipleProfilePanel() {
		super(new BorderLayout());
		try {
			// Built before the tools are added, because each tool is a field of this model.
			model = new ProfilePanelModel(this);
			add(map, BorderLayout.CENTER);
			MapLayers layers = map.getLayers();
			layers.addTool(model.bounds);
			layers.addTool(model.axisOne);
			layers.addTool(model.axisTwo);
			layers.addTool(model.legend);
			layers.addTool(model.primaryGrid);
			layers.addTool(model.secondaryGrid);
			layers.resetView();
		} catch (Exception ex) {
			// A failure is logged, and tools added before it stay on the map.
			ErrorLogger.log(ex);
		}
	}
}
