import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

// The Views menu of the main window: opens each map, chart and image view on the desktop (those made without
// arguments by class name through the session manager; the velocity grid over the velocity model of the settings).
public class ViewsMenu extends JMenu implements ActionListener {
	protected static final String[] VIEWS = { "ProfileMapView", "SurfaceLayerPanel", "TabbedProjectPanel", "RotationPanel", "ImageStripPanel",
			"ImagePanel", "PageComparePane", "ImageExportPanel", "CurvePlotPanel" };
	protected JMenuItem velocityItem;

	public ViewsMenu() {
		super("Views");
		try {
			for (String name : VIEWS) createItem(name);
			velocityItem = createItem("VelocityGridPanel");
			createItem("SplitTabPane");
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	protected JMenuItem createItem(String key) {
		JMenuItem item = new JMenuItem(key);
		item.setActionCommand(key);
		item.addActionListener(this);
		add(item);
		return item;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			String name = e.getActionCommand();
			if (e.getSource() == velocityItem) {
				CurveModel model = new CurveModel();
				model.v0 = AppContext2.getInstance().getSetting("velocityV0", model.v0);
				model.gradient = AppContext2.getInstance().getSetting("velocityGradient", model.gradient);
				ContentFrame frame = new ContentFrame(new VelocityGridPanel(model, VelocityMode.Velocity), name);
				AppContext2.getInstance().getDesktop().addFrame(frame);
				return;
			}
			ContentFrame frame = AppContext2.getInstance().getSessionManager().openWidget(name, name, name, true);
			if (frame != null && frame.getContent() instanceof ImageStripPanel) ((ImageStripPanel) frame.getContent()).setSource(AppContext.getProject().getTable());
			if (frame != null && frame.getContent() instanceof ImagePanel) {
				String path = FileChooser.chooseFile();
				if (path != null) ((ImagePanel) frame.getContent()).loadImage(path);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
