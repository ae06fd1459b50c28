// Widget showing the grids of the project's 3-D model in an EikonalLayerPanel (base grid, slices and sections by index or value, secondary and tertiary grids).
import java.awt.BorderLayout;

import javax.swing.JPanel;

public class TomoEikonal3DWidget extends JPanel {
	// flow flag read by the panel's loops; it stays 0
	public static int gc;

	protected EikonalLayerPanel layerPanel;

	public TomoEikonal3DWidget() {
		super(new BorderLayout());
		try {
			layerPanel = new EikonalLayerPanel(this, false, false);
			// Added before the reload and first draw, so the panel is already in the widget when
			// they run.
			add(layerPanel, BorderLayout.CENTER);
			layerPanel.reloadValueOptions();
			layerPanel.updateMap();
		} catch (Exception ex) {
			// A failure is logged and the widget stays, possibly without its panel.
			ErrorLogger.log(ex);
		}
	}
}
