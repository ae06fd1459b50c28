/*
 * Holds the parts of a page viewer as public fields: a status label, a canvas, a side panel, a
 * list of FooterPanel pages and several state objects. The constructor builds four pages and gives
 * every second one a red foreground on a light background. applySettings stores the settings and
 * passes them to each page, the canvas and the zoom and grid models. refresh repaints and
 * invalidates the same parts, and setPagesVisible shows or hides them together. topBar, footer and
 * scrollPane are not assigned here, so setPagesVisible needs topBar and footer set before it is
 * called.
 */
import java.awt.Color;
import java.util.ArrayList;

import javax.swing.JLabel;

/**
 * Pannello con le pagine, la barra di stato e il canvas
 * <p>
 */
public class PagePanel {
	public MapLayers topBar;
	public ImagePanel2 sidePanel;
	public ScaledScrollBar footer;
	public Viewport scrollPane;
	public EditorPanel canvas;
	public ArrayList<FooterPanel> pages;

	public int visiblePages;
	public JLabel statusLabel;
	public RectangleSelectTool colorScheme;

	public int selectedIndex;
	public int hoverIndex;
	public int dragIndex;

	public LayoutModel zoomState;
	public StyleModel gridState;
	public LayoutState layoutState;
	public ArrayList<NodeAdapter> overlays;
	public Cursor2 renderState;

	/**
	 * Settings of the viewer
	 */
	protected DataSet2 settings;
	final DebugFlags debugFlags;

	public PagePanel(DebugFlags debugFlags) {
		this.debugFlags = debugFlags;

		sidePanel = new ImagePanel2();

		canvas = new EditorPanel();

		pages = new ArrayList<FooterPanel>();
		visiblePages = 1;

		statusLabel = new JLabel(LABEL_TEXT,
				javax.swing.SwingConstants.CENTER);
		colorScheme = new RectangleSelectTool();

		selectedIndex = 0;
		hoverIndex = 0;
		dragIndex = 0;

		zoomState = new LayoutModel();
		gridState = new StyleModel();
		layoutState = new LayoutState();
		overlays = new ArrayList<NodeAdapter>();
		renderState = new Cursor2();

		// An exception while building pages is logged rather than thrown, and the constructor goes
		// on with the pages added so far.
		try {
			for (int i = 0; i < 4; i++) {
				FooterPanel p = new FooterPanel();
				pages.add(p);

				// i % 2 == 1 picks indices 1 and 3 from 0 to 3, so pages 0 and 2 keep their own
				// colours.
				if (i % 2 == 1) {
					p.foreground = Color.RED;
					p.background = new Color(240, 255, 255);
				}
			}

		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Applica le impostazioni al viewer
	 * 
	 * @param settings
	 *            impostazioni
	 */
	public void applySettings(DataSet2 settings) {
		try {
			// The settings are stored first, so getSettings returns the new value even if a later
			// step throws; a throwing step is logged and the steps after it are skipped.
			this.settings = settings;

			for (int i = 0; i < pages.size(); i++) {
				pages.get(i).applySettings(settings);
			}

			canvas.applySettings(settings);
			zoomState.applySettings(settings);
			gridState.applySettings(settings);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Ritorna le impostazioni correnti
	 * 
	 * @return impostazioni
	 */
	public DataSet2 getSettings() {
		return settings;
	}

	/**
	 * Repaints all pages and the canvas
	 */
	public void refresh() {
		try {

			for (int i = 0; i < pages.size(); i++) {

				pages.get(i).repaint();
				pages.get(i).invalidate();
			}

			canvas.repaint();
			canvas.invalidate();

		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public void setPagesVisible(boolean value) {
		topBar.setVisible(value);
		statusLabel.setVisible(value);
		// The canvas needs both value true and debugFlags.level of 1 or more; with level 0 it
		// stays hidden.
		canvas.setVisible(value && debugFlags.level >= 1);
		footer.setVisible(value);

		sidePanel.setVisible(value);
		// Only the first visiblePages pages are shown
		for (FooterPanel p : pages) {
			for (int i = 0; i < pages.size(); i++) {
				// Page i is shown when 0 <= i < visiblePages; with visiblePages 1 only page 0
				// shows, and a false value hides every page.
				pages.get(i).setVisible(
						value && i >= 0 * visiblePages && i < 1 * visiblePages);
			}
		}
	}

	private static final String LABEL_TEXT;

	// Decodifica del testo dell'etichetta
	static {
		char[] decodedChars = "".toCharArray();
		// Each character is XORed with one of five keys chosen by its position modulo 5.
		for (int i = 0; i < decodedChars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 37;
				break;
			case 1:
				key = 89;
				break;
			case 2:
				key = 9;
				break;
			case 3:
				key = 85;
				break;
			default:
				key = 15;
				break;
			}
			decodedChars[i] = (char) (decodedChars[i] ^ key);
		}
		LABEL_TEXT = new String(decodedChars).intern();
	}
}
