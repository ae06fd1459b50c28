// Widget defining the weathering velocity from a time slice: a VelocityGridPanel computing the velocity of the project's velocity model at a typed time over the project grid.
import java.awt.BorderLayout;

import javax.swing.JPanel;

public class WeatherVelocity_DefineUsingSliceWidget extends JPanel {
	/**
	 * Each widget owns a new CurveModel, which the grid panel uses in Velocity mode.
	 */
	protected CurveModel velocityModel = new CurveModel();
	protected VelocityGridPanel gridPanel;

	public WeatherVelocity_DefineUsingSliceWidget() {
		super(new BorderLayout());
		// If the panel cannot be built, the error is logged and the widget stays empty.
		try {
			gridPanel = new VelocityGridPanel(velocityModel, VelocityMode.Velocity);
			add(gridPanel, BorderLayout.CENTER);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
