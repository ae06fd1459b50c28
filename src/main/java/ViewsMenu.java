/*
 * Builds the Views menu from fixed class-name lists and routes each chosen item in
 * actionPerformed. Three items made here are matched by identity and build their views directly,
 * PAGES items go to openPage, and every other name is opened through the session manager and then
 * given its data according to its content type. The menu is also the pages' listener: onChange
 * stores the filter and parameter settings and publishes the filtered data set again, and handle
 * repaints the desktop. createTracks and showCurves are static helpers that load table or data-set
 * contents into a view.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

// The Views menu of the main window: opens each map, chart and image view on the desktop (those made without
// arguments by class name through the session manager; the velocity grid over the velocity model of the settings) and
// the settings pages that take their owner (openPage).
public class ViewsMenu extends JMenu implements ActionListener, Titled, Callback {
	/**
	 * Each name is both the item text and the widget key that actionPerformed hands to openWidget.
	 */
	protected static final String[] VIEWS = { "ProfileMapView", "SurfaceLayerPanel", "TabbedProjectPanel", "RotationPanel", "ImageStripPanel",
			"ImagePanel", "PlotPanel", "PageComparePane", "ImageExportPanel", "CurvePlotPanel", "ValidatedInputPanel", "SeriesPanel",
			"AnalysisPanel", "ChartControlPanel", "ValueSearchPanel", "ScanPanel", "ComboBoxPanel", "CheckBoxPanel", "ParameterForm",
			"OptionsHost", "Toggle" };
	// the settings pages made with their owner: this menu, the project's store and data
	protected static final String[] PAGES = { "ColorSettingsPanel", "CurveEditorPanel", "ReloadingPanel", "RangeFilterPanel",
			"ParameterPanel3", "ColumnTablePanel" };
	/**
	 * Kept so actionPerformed can tell these items apart by identity rather than by their command.
	 */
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
			// SplitTabPane and the four settings items below have no special case, so they open by
			// class name through the session manager, as VIEWS do.
			createItem("SplitTabPane");
			for (String name : PAGES) createItem(name);
			for (String name : new String[] { "ConfigTabs", "ColumnWidthPanel", "SplitSettingsPane", "DbConnectionPanel" }) createItem(name);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Item text and action command are the same key, and every item reports to this menu.
	 */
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
			// The identity checks come before the PAGES test and the generic opening, so these
			// three items never reach openWidget.
			if (e.getSource() == velocityItem) {
				CurveModel model = new CurveModel();
				// Stored settings replace the model's defaults, and the model's own values serve
				// as the fallback.
				model.v0 = AppContext2.getInstance().getSetting("velocityV0", model.v0);
				model.gradient = AppContext2.getInstance().getSetting("velocityGradient", model.gradient);
				ContentFrame frame = new ContentFrame(new VelocityGridPanel(model, VelocityMode.Velocity), name);
				AppContext2.getInstance().getDesktop().addFrame(frame);
				return;
			}
			if (e.getSource() == splitItem) {
				// The split view is built over the name of the table that is current at the time
				// of the click.
				String project = AppContext.getInstance().getCurrentTableName();
				AppContext2.getInstance().getDesktop().addFrame(new ContentFrame(new SplitViewPane(new NodeModel(project)), name));
				return;
			}
			if (e.getSource() == tracksItem) {
				// At most three tracks; createTracks lowers the count when the table has fewer
				// value columns.
				AppContext2.getInstance().getDesktop().addFrame(new ContentFrame(createTracks(AppContext.getProject().getTable(), 3), name));
				return;
			}
			// PAGES need their owner and their stored settings, so they bypass the session
			// manager.
			if (java.util.Arrays.asList(PAGES).contains(name)) {
				openPage(name);
				return;
			}
			// The checks below give each known content type its data; a null frame skips them all.
			ContentFrame frame = AppContext2.getInstance().getSessionManager().openWidget(name, name, name, true);
			// An export panel is connected only when it has no source yet.
			if (frame != null && frame.getContent() instanceof ImageExportPanel && ((ImageExportPanel) frame.getContent()).source == null) ((ImageExportPanel) frame.getContent()).connect();
			if (frame != null && frame.getContent() instanceof CurvePlotPanel) showCurves((CurvePlotPanel) frame.getContent(), AppContext.getInstance().getPublished());
			if (frame != null && frame.getContent() instanceof ImageStripPanel) ((ImageStripPanel) frame.getContent()).setSource(AppContext.getProject().getTable());
			if (frame != null && frame.getContent() instanceof PageComparePane) {
				// The compare pane and the image panel ask for a file; a cancel (null path) leaves
				// them empty.
				String path = FileChooser.chooseFile();
				if (path != null) ((PageComparePane) frame.getContent()).setDocument(PageDocument.load(path, PageDocument.PAGE_SIZE));
			}
			if (frame != null && frame.getContent() instanceof ImagePanel) {
				String path = FileChooser.chooseFile();
				if (path != null) ((ImagePanel) frame.getContent()).loadImage(path);
			}
			if (frame != null && frame.getContent() instanceof ChartControlPanel) ((ChartControlPanel) frame.getContent()).setDataset(AppContext.getInstance().getPublished());
			if (frame != null && frame.getContent() instanceof ValueSearchPanel) ((ValueSearchPanel) frame.getContent()).setSource(AppContext.getProject().getTable());
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	// a multi-track view of a table: track i shows column i + 1 down column 0 (the depth)
	public static MultiTrackPanel createTracks(DataTable table, int count) throws Exception {
		// The track count is capped by the columns after column 0: a 5-column table with count 3
		// gives 3 tracks, and a 3-column table gives 2.
		int n = Math.max(1, Math.min(count, table.getColumnCount() - 1));
		MultiTrackPanel panel = new MultiTrackPanel(n);
		panel.setModel(new DataModel());
		for (int i = 0; i < n; i++) {
			// New arrays for each track, so tracks share no data; column 0 is read again for every
			// track.
			double[] depths = new double[table.getRowCount()];
			double[] values = new double[depths.length];
			for (int r = 0; r < depths.length; r++) {
				depths[r] = table.getDouble(r, 0);
				values[r] = table.getDouble(r, i + 1);
			}
			String column = table.getColumnName(i + 1);
			panel.setRowSource(i, new DataSource2(column, depths, values));
			panel.setRowLabel(i, column);
			// The row text pairs the value column with the name of the depth column.
			panel.setRowText(i, column, table.getColumnName(0));
			panel.rows.get(i).legend.setEntry(column, panel.rows.get(i).layoutModel.color, 12, Anchor.X);
		}
		// These run only after every track has its source, so the drawing sees all of them.
		panel.setVisibleRows(n);
		panel.refreshCursors();
		panel.drawAll();
		panel.redrawAll();
		return panel;
	}

	// a page with its settings: those stored in the project database under the page's name, else new ones
	protected void openPage(String name) throws Exception {
		// Settings are looked up under the page's class name; only the range filter and the
		// parameter page are given the node.
		ConfigNode node = AppContext.getInstance().getDataStore().findNode(name);
		if (node == null) node = new ConfigNode();
		JComponent page;
		if (name.equals("ColorSettingsPanel")) page = new ColorSettingsPanel(name);
		else if (name.equals("CurveEditorPanel")) page = new CurveEditorPanel(this);
		else if (name.equals("ReloadingPanel")) page = new ReloadingPanel(this);
		else if (name.equals("RangeFilterPanel")) page = new RangeFilterPanel(name, 0, node, this, "table", "field", "start", "stop", "integers", "min", "max", "enabled");
		else if (name.equals("ParameterPanel3")) {
			page = new ParameterPanel3(3, name, node);
			((ParameterPanel3) page).getModel().addListener(this);
		} else page = new ColumnTablePanel(AppContext.getInstance().getModel());
		AppContext2.getInstance().getDesktop().addFrame(new ContentFrame(page, name));
	}

	// a page's change: the filter's and the parameter page's settings are stored; the filter keeps the rows of the data
	// set shown last that are in its range, and the views are told
	@Override
	public void onChange(Object sender, Object arg) {
		try {
			DataStore store = AppContext.getInstance().getDataStore();
			// Parameter settings are stored under a fixed key and the filter's under its own name,
			// so filters with different names keep separate settings.
			if (sender instanceof ParameterPanel3) store.putNode("ParameterPanel3", ((ParameterPanel3) sender).settings);
			// Any sender other than the filter stops here, after the parameter page's settings
			// have been stored.
			if (!(sender instanceof RangeFilterPanel)) return;
			RangeFilterPanel filter = (RangeFilterPanel) sender;
			store.putNode(filter.name, filter.config);
			DataSet2 shown = AppContext.getInstance().getPublished();
			filter.applyFilter(shown);
			// The filtered set is published again so the views showing it are told; when nothing
			// is published, nothing is published again.
			if (shown != null) AppContext.getInstance().publish(shown, true, false);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	// the colour range of the curve editor changed: the views are drawn again
	@Override
	public void handle(Object o) {
		// The whole desktop is repainted, not only one view.
		AppContext2.getInstance().getDesktop().repaint();
	}

	// the first two traces of the data set shown last, one against the other over the first one's times
	public static void showCurves(CurvePlotPanel panel, DataSet2 data) {
		// With fewer than two rows, both curves are cleared.
		if (data == null || data.size() < 2) {
			panel.setCurves(null, null);
			return;
		}
		ClipSpectrum times = data.getRow(0).getSpectrum();
		panel.setCurves(data.getRow(0), data.getRow(1));
		// The range spans the first trace's sample times: start 0, step 0.004 and 251 samples give
		// 0 to 1.0; the second trace's times are not used.
		panel.setRange(times.getStart(), times.getStart() + (times.size() - 1) * times.getStep());
	}
}
