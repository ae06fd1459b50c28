// Pick widget over several lists of a MultiplePanelState: a map whose tools are the state's input state, drag handlers, pointer listener and the two polygon editors.
import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * A panel holding one MapPanel; its state is made with this panel as owner before the map's tools
 * are taken from it.
 */
public class BasicPickWidget_MultiplePanel extends JPanel {
	protected MultiplePanelState state;
	protected MapPanel map = new MapPanel(true);

	public BasicPickWidget_MultiplePanel() {
		super(new BorderLayout());
		try {
			// The state is built first because every tool added below is one of its fields.
			state = new MultiplePanelState(this);
			add(map, BorderLayout.CENTER);
			MapLayers layers = map.getLayers();
			layers.addTool(state.optionSet);
			layers.addTool(state.primaryGroup);
			layers.addTool(state.secondaryGroup);
			layers.addTool(state.extraStore);
			layers.addTool(state.primaryStyle);
			layers.addTool(state.secondaryStyle);
			layers.resetView();
		} catch (Exception ex) {
			// A failure is logged, and tools added before it stay on the map.
			ErrorLogger.log(ex);
		}
	}
}
