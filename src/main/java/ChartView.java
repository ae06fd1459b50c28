// One track of a multi-track view: its drawing surface and axis settings, scroll bar, selection tool and band, the two
// markers of the shared model, the strips above it (label, title, legend, values), the header component, its place
// (x, width, right end) and the data set it shows. The legend strip writes each entry of the track's legend in its
// colour and size.
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ChartView {
	public TrackLayers mainPanel;
	public TrackStyle stylePanel;
	public ScaledScrollBar toolbarPanel;
	/**
	 * The selection tool is built before the band that wraps it, so the band can take it in its
	 * constructor.
	 */
	public RectangleSelectTool selection = new RectangleSelectTool();
	public SelectionBand editor = new SelectionBand(selection);
	public TrackTitle chartPanel = new TrackTitle();
	public JLabel statusLabel = new JLabel();
	public ValueGridPanel gridPanel;
	public Legend legend = new Legend();
	/**
	 * Entry i's baseline is at (i + 1) * (size + 4), where size is that entry's own size; with
	 * size 12 the baselines fall at 16, 32, 48 and so on.
	 */
	public JPanel legendPanel = new JPanel() {
		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			for (int i = 0; i < legend.getEntryCount(); i++) {
				LabelStyle entry = legend.getEntry(i);
				g.setColor(entry.color);
				// The font size comes from each entry, so entries in one legend can differ in
				// size.
				g.setFont(getFont().deriveFont((float) entry.size));
				g.drawString(entry.text, 4, (i + 1) * (entry.size + 4));
			}
		}
	};
	public TrackMarker layoutModel = new TrackMarker();
	public TrackMarker styleModel = new TrackMarker();
	public ChangeEvent2 transform = new ChangeEvent2();
	public JComponent view;
	public DataSource2 traceType;
	public int mode;
	public int index;
	public int count;
	protected DataSet2 state;

	public ChartView() {
		selection.fullHeight = true;
		selection.filled = true;
		// Gives the second marker its own colour so it can be told apart from the first.
		styleModel.color = java.awt.Color.MAGENTA;
		// Created after the other fields are set, because the grid panel is given this whole view.
		gridPanel = new ValueGridPanel(this);
	}

	public void setState(DataSet2 data) {
		state = data;
	}

	public DataSet2 getState() {
		return state;
	}

	public void hideAll() {
		// setVisibleParts with visible false hides every part it controls; the scroll bar is
		// hidden separately because setVisibleParts does not touch it.
		setVisibleParts(false, 1, false, false, false, false);
		if (mainPanel != null) mainPanel.setVisible(false);
		if (toolbarPanel != null) toolbarPanel.setVisible(false);
	}

	public void setVisibleParts(boolean visible, int scale, boolean values, boolean footer, boolean title, boolean labels) {
		// mainPanel and view may still be null, since they are assigned from outside after
		// construction.
		if (mainPanel != null) mainPanel.setVisible(visible);
		if (view != null) view.setVisible(visible);
		// The scale is passed on even when the track is hidden.
		gridPanel.setScale(scale);
		// Each strip appears only when the track is visible and its own flag is set; for example,
		// values true with visible false still hides the grid.
		gridPanel.setVisible(visible && values);
		legendPanel.setVisible(visible && footer);
		chartPanel.setVisible(visible && title);
		statusLabel.setVisible(visible && labels);
	}
}
