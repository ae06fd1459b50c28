import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

// The Views menu of the main window: opens each map, chart and image view on the desktop (those made without
// arguments by class name through the session manager; the velocity grid over the velocity model of the settings).
public class ViewsMenu extends JMenu implements ActionListener {
	protected static final String[] VIEWS = { "ProfileMapView", "SurfaceLayerPanel", "TabbedProjectPanel", "RotationPanel", "ImageStripPanel",
			"ImagePanel", "PlotPanel", "PageComparePane", "ImageExportPanel", "CurvePlotPanel" };
	protected JMenuItem velocityItem;
	protected JMenuItem tracksItem;
	protected JMenuItem splitItem;

	public ViewsMenu() {
		super("Views");
		try {
			for (String name : VIEWS) createItem(name);
			velocityItem = createItem("VelocityGridPanel");
			tracksItem = createItem("MultiTrackPanel");
			splitItem = createItem("SplitViewPane");
			createItem("SplitTabPane");
			for (String name : new String[] { "ConfigTabs", "ColumnWidthPanel", "SplitSettingsPane", "DbConnectionPanel" }) createItem(name);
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
			if (e.getSource() == splitItem) {
				String project = AppContext.getInstance().getCurrentTableName();
				AppContext2.getInstance().getDesktop().addFrame(new ContentFrame(new SplitViewPane(new NodeModel(project)), name));
				return;
			}
			if (e.getSource() == tracksItem) {
				AppContext2.getInstance().getDesktop().addFrame(new ContentFrame(createTracks(AppContext.getProject().getTable(), 3), name));
				return;
			}
			ContentFrame frame = AppContext2.getInstance().getSessionManager().openWidget(name, name, name, true);
			if (frame != null && frame.getContent() instanceof ImageExportPanel) ((ImageExportPanel) frame.getContent()).connect();
			if (frame != null && frame.getContent() instanceof CurvePlotPanel) showCurves((CurvePlotPanel) frame.getContent(), AppContext.getInstance().getPublished());
			if (frame != null && frame.getContent() instanceof ImageStripPanel) ((ImageStripPanel) frame.getContent()).setSource(AppContext.getProject().getTable());
			if (frame != null && frame.getContent() instanceof PageComparePane) {
				String path = FileChooser.chooseFile();
				if (path != null) ((PageComparePane) frame.getContent()).setDocument(PageDocument.load(path, PageDocument.PAGE_SIZE));
			}
			if (frame != null && frame.getContent() instanceof ImagePanel) {
				String path = FileChooser.chooseFile();
				if (path != null) ((ImagePanel) frame.getContent()).loadImage(path);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	// a multi-track view of a table: track i shows column i + 1 down column 0 (the depth)
	public static MultiTrackPanel createTracks(DataTable table, int count) throws Exception {
		int n = Math.max(1, Math.min(count, table.getColumnCount() - 1));
		MultiTrackPanel panel = new MultiTrackPanel(n);
		panel.setModel(new DataModel());
		for (int i = 0; i < n; i++) {
			double[] depths = new double[table.getRowCount()];
			double[] values = new double[depths.length];
			for (int r = 0; r < depths.length; r++) {
				depths[r] = table.getDouble(r, 0);
				values[r] = table.getDouble(r, i + 1);
			}
			String column = table.getColumnName(i + 1);
			panel.setRowSource(i, new DataSource2(column, depths, values));
			panel.setRowLabel(i, column);
			panel.setRowText(i, column, table.getColumnName(0));
			panel.rows.get(i).legend.setEntry(column, panel.rows.get(i).layoutModel.color, 12, Anchor.X);
		}
		panel.setVisibleRows(n);
		panel.refreshCursors();
		panel.drawAll();
		panel.redrawAll();
		return panel;
	}

	// the first two traces of the data set shown last, one against the other over the first one's times
	public static void showCurves(CurvePlotPanel panel, DataSet2 data) {
		if (data == null || data.size() < 2) return;
		ClipSpectrum times = data.getRow(0).getSpectrum();
		panel.setCurves(data.getRow(0), data.getRow(1));
		panel.setRange(times.getStart(), times.getStart() + (times.size() - 1) * times.getStep());
	}
}
