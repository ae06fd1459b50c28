/*
 * Builds a horizontal split window: on the left, a tabbed pane with a run panel and a step panel;
 * on the right, a grid of channel plots. The run panel holds a chart with a ParameterModel tool
 * attached. When that tool finishes a change, advanceFrame copies its rectangle into one channel's
 * layer, redraws that channel and rebuilds the chart's layers, moving round-robin through the
 * visible channels. The combo box sets how many channels are visible, and the two buttons pass
 * start and step requests to the shared AppController.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

/**
 * Serves as its own listener for buttons, the combo box, the sampler tool and the popup button, so
 * each handler first checks which source fired.
 */
public class MainWindow extends JSplitPane implements ActionListener, Titled, ItemListener, ChangeHandler, Labeled,
		ValueListener, Owner {

	/**
	 * Shared controller taken from AppController.getInstance(); the run and next buttons delegate
	 * to it.
	 */
	AppController controller;

	protected JLabel timeLabel = new JLabel("", JLabel.RIGHT);

	protected JLabel valueLabel = new JLabel("", JLabel.RIGHT);

	protected JLabel rateLabel = new JLabel("", JLabel.RIGHT);

	protected JLabel errorLabel = new JLabel("", JLabel.RIGHT);

	protected JLabel countLabel = new JLabel("", JLabel.RIGHT);

	protected JLabel stateLabel = new JLabel("", JLabel.RIGHT);

	protected JLabel totalLabel = new JLabel("", JLabel.RIGHT);

	protected JLabel averageLabel = new JLabel("", JLabel.RIGHT);

	protected JLabel peakLabel = new JLabel("", JLabel.RIGHT);

	protected JLabel minimumLabel = new JLabel("", JLabel.RIGHT);

	protected JButton runButton;

	protected JButton nextButton;

	/**
	 * Upper bound of the combo box entries, which are numbered 1 to plotCount, and the initial
	 * number of grid plots.
	 */
	protected int plotCount = 3;

	/**
	 * Channel that the next advanceFrame call writes to; it wraps back to 0 once it passes the
	 * selected combo index.
	 */
	protected int currentIndex = 0;

	protected ChannelGridPanel plotPanel;

	protected MapPanel chartPanel;

	protected JComboBox<String> countCombo = new JComboBox<String>();

	/**
	 * Chart tool whose rectangle (x1, y1, x2, y2) is pushed into a channel layer, and whose
	 * changes reach onChange.
	 */
	protected ParameterModel sampler = new ParameterModel();

	public static boolean debugMode = false;

	/**
	 * Lookup table of UI texts and log messages, filled once by the static block below and read by
	 * index throughout the class.
	 */
	private static final String[] strings;
	static {
		// Each pass XORs the current encoded text with a key chosen by character position modulo
		// 5, interns the result and stores it at index. The state then moves on: state -1 writes
		// slot 0, state k writes slot k + 1, and state 22 writes the last slot and publishes the
		// array.
		String[] decoded = new String[24];
		String[] target = decoded;
		int index = 0;
		String encoded = "";
		int state = -1;

		while (true) {
			int current = state;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			for (int pos = 0; length > pos; pos++) {
				char ch = chars[pos];
				int key;
				// The key cycles through five fixed values, so position 7 uses the same key as
				// position 2.
				switch (pos % 5) {
				case 0:
					key = 79;
					break;
				case 1:
					key = 29;
					break;
				case 2:
					key = 3;
					break;
				case 3:
					key = 126;
					break;
				default:
					key = 72;
					break;
				}
				chars[pos] = (char) (ch ^ key);
			}
			String value = new String(chars).intern();
			switch (current) {
			case 0:
				target[index] = value;
				target = decoded;
				index = 2;
				encoded = "";
				state = 1;
				continue;
			case 1:
				target[index] = value;
				target = decoded;
				index = 3;
				encoded = "";
				state = 2;
				continue;
			case 2:
				target[index] = value;
				target = decoded;
				index = 4;
				encoded = "";
				state = 3;
				continue;
			case 3:
				target[index] = value;
				target = decoded;
				index = 5;
				encoded = "";
				state = 4;
				continue;
			case 4:
				target[index] = value;
				target = decoded;
				index = 6;
				encoded = "";
				state = 5;
				continue;
			case 5:
				target[index] = value;
				target = decoded;
				index = 7;
				encoded = "";
				state = 6;
				continue;
			case 6:
				target[index] = value;
				target = decoded;
				index = 8;
				encoded = "";
				state = 7;
				continue;
			case 7:
				target[index] = value;
				target = decoded;
				index = 9;
				encoded = "";
				state = 8;
				continue;
			case 8:
				target[index] = value;
				target = decoded;
				index = 10;
				encoded = "";
				state = 9;
				continue;
			case 9:
				target[index] = value;
				target = decoded;
				index = 11;
				encoded = "";
				state = 10;
				continue;
			case 10:
				target[index] = value;
				target = decoded;
				index = 12;
				encoded = "";
				state = 11;
				continue;
			case 11:
				target[index] = value;
				target = decoded;
				index = 13;
				encoded = "";
				state = 12;
				continue;
			case 12:
				target[index] = value;
				target = decoded;
				index = 14;
				encoded = "";
				state = 13;
				continue;
			case 13:
				target[index] = value;
				target = decoded;
				index = 15;
				encoded = "";
				state = 14;
				continue;
			case 14:
				target[index] = value;
				target = decoded;
				index = 16;
				encoded = "";
				state = 15;
				continue;
			case 15:
				target[index] = value;
				target = decoded;
				index = 17;
				encoded = "";
				state = 16;
				continue;
			case 16:
				target[index] = value;
				target = decoded;
				index = 18;
				encoded = "";
				state = 17;
				continue;
			case 17:
				target[index] = value;
				target = decoded;
				index = 19;
				encoded = "";
				state = 18;
				continue;
			case 18:
				target[index] = value;
				target = decoded;
				index = 20;
				encoded = "";
				state = 19;
				continue;
			case 19:
				target[index] = value;
				target = decoded;
				index = 21;
				encoded = "";
				state = 20;
				continue;
			case 20:
				target[index] = value;
				target = decoded;
				index = 22;
				encoded = "";
				state = 21;
				continue;
			case 21:
				target[index] = value;
				target = decoded;
				index = 23;
				encoded = "";
				state = 22;
				continue;
			// Last state: the array is complete, so it is assigned to the final field and both the
			// switch and the loop are left.
			case 22:
				target[index] = value;
				strings = decoded;
				break;
			// Entry state -1 runs only on the first pass and writes slot 0.
			default:
				target[index] = value;
				target = decoded;
				index = 1;
				encoded = "";
				state = 0;
				continue;
			}
			break;
		}
	}

	@Override
	public String getLabel2() {
		return strings[4];
	}

	@Override
	public String getDescription2() {
		return strings[3];
	}

	@Override
	public String getHint() {
		return strings[3];
	}

	@Override
	public boolean isActive() {
		return true;
	}

	/**
	 * Each step depends on the one before it, and any exception is logged and swallowed, which can
	 * leave the window partly built.
	 */
	public MainWindow() {
		super(JSplitPane.HORIZONTAL_SPLIT);
		try {
			controller = AppController.getInstance();
			System.out.println(strings[21]);

			// Must come first, because buildTabs creates chartPanel and fills countCombo, and both
			// are needed below.
			setLeftComponent(buildTabs());

			plotPanel = new ChannelGridPanel(this, plotCount);
			setRightComponent(plotPanel);

			// Selected index 2 gives 3 rows.
			plotPanel.setRowCount(countCombo.getSelectedIndex() + 1);
			refreshPlots();

			// The tool starts disabled and is then registered as a listener, so its later changes
			// reach onChange.
			sampler.enabled = false;
			sampler.addListener(this);
			chartPanel.getLayers().addTool(sampler);
			chartPanel.getLayers().redraw();

		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Returns null if building either panel throws; the error is logged.
	 */
	protected JComponent buildTabs() {
		try {

			JTabbedPane tabs = new JTabbedPane();
			tabs.addTab(strings[22], createMainPanel());
			tabs.addTab(strings[2], createControlPanel());
			return tabs;

		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return null;
	}

	protected JComponent createEmptyTabs() {
		try {
			return new JTabbedPane();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return null;
	}

	protected JComponent createMainPanel() {
		boolean bool = debugMode;
		try {

			BoxPanel panel = BoxPanel.create(0, null);

			// Keeps the button reference so actionPerformed can recognise it by identity.
			runButton = panel.addBox(0, strings[20], 0).addButton(strings[10],
					this, 0);
			// Fill the plot count selector
			for (int i = 1;; i++) {
				if (i > plotCount)
					break;
				String str = Integer.toString(i).concat(strings[15]);
				countCombo.addItem(str);
				if (bool)
					break;
			}
			// Needs at least three entries; with plotCount 3 the loop adds "1…" to "3…".
			countCombo.setSelectedIndex(2);
			// Added after the initial selection so no item event fires while plotPanel is still
			// unassigned.
			countCombo.addItemListener(this);
			panel.addComponent(countCombo, 0);

			// Each info row pairs a caption with one of the right-aligned value labels declared
			// above.
			GridBuilder info = panel.addGrid(0, strings[16],
					0);
			int col = 0;
			info.addRow(col++, new JLabel(strings[17]), countLabel);
			info.addRow(col++, new JLabel(strings[19]), stateLabel);
			info.addRow(col++, new JLabel(strings[18]), totalLabel);
			info.addRow(col++, new JLabel(strings[13]), averageLabel);
			info.addRow(col++, new JLabel(strings[14]), peakLabel);
			info.addRow(col++, new JLabel(strings[12]), minimumLabel);

			JLabel hint = new JLabel(strings[11], JLabel.CENTER);
			hint.setForeground(Color.blue);
			hint.setBorder(BorderFactory.createRaisedBevelBorder());
			panel.addComponent(hint, 0);

			// The chart that hosts the sampler tool and the overview layers; the weight of 10
			// gives it most of the panel's spare space.
			chartPanel = new MapPanel(true);
			chartPanel.setOptions(false, false);
			panel.addComponent(chartPanel, 10);

			return panel;

		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return null;
	}

	/**
	 * Builds the step tab: the next button is kept for identity checks, and a popup button reports
	 * to this window's accept method.
	 */
	protected JComponent createControlPanel() {
		try {
			BoxPanel panel = BoxPanel.create(0, null);

			nextButton = panel.addBox(0, strings[1], 0)
					.addButton(strings[2], this, 0);

			panel.addGrid(0, strings[0], 0);
			int entry = 0;
			panel.addComponent(new PopupButton(null, "Choose", this), 0);
			return panel;
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return null;
	}

	/**
	 * Rebuilds the chart from scratch each time, so layers are never duplicated across calls.
	 */
	protected void refreshPlots() {
		boolean bool = debugMode;
		try {
			System.out.println(strings[7]);

			MapLayers items = chartPanel.getLayers();
			chartPanel.setTitle("");
			items.clearLayers();

			// The two marker layers use order -9999 so they sit apart from the channel layers
			// added at the default order.
			LayerStyle marker = Checks.getLayer(strings[5]);
			marker.shape = MarkerShape.FilledSquare;
			items.addLayer(marker, -9999);

			marker = Checks.getLayer(strings[6]);
			marker.shape = MarkerShape.FilledSquare;
			items.addLayer(marker, -9999);

			// Adds one channel layer per visible row; a selected index of 2 adds labels 0, 1 and
			// 2.
			for (int i = 0;; i++) {
				if (i > countCombo.getSelectedIndex())
					break;
				items.addLayer(plotPanel.labels.get(i), LayerOrderTypes.DEFAULT);

				if (bool)
					break;
			}
			items.getOptions().setType(LayerType2.Basemap);

			items.redraw();

		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Writes the sampler rectangle into one channel, then advances the index. With selected index
	 * 1 (two rows), successive calls hit channels 0, 1, 0, 1.
	 */
	protected void advanceFrame() {
		boolean bool = debugMode;
		try {
			while (currentIndex < 0) {
				currentIndex += 1;
				if (bool){
				    break;
                }
			}

			// Handles the case where the visible row count shrank or the last channel was just
			// used.
			if (currentIndex > countCombo.getSelectedIndex()) {
				currentIndex = 0;
			}

			ColoredLayer cd = plotPanel.labels
					.get(currentIndex);
			cd.setParameters(sampler.x1, sampler.y1,
					sampler.x2, sampler.y2);

			MapPanel plot = plotPanel.plots
					.get(currentIndex);
			plot.getLayers().redraw();
			refreshPlots();

			// Increments after the update, so the value stays past the end until the next call
			// wraps it.
			currentIndex += 1;
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Logs a message and then hands the run to the controller.
	 */
	public void startRun() {
		try {
			System.out.println(strings[23]);
			controller.start();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			UserActivity.record();
			// Checks by reference, because both buttons share this listener.
			if (e.getSource() == runButton) {
                startRun();
            }

			if (e.getSource() == nextButton) {
				if (controller == null){
					System.out.println(strings[8]);
                }
				System.out.println(strings[9]);
				controller.step();
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Only changes from the sampler tool count, and only once it is settled, so intermediate drag
	 * updates do not step through channels.
	 */
	public void onChange(Object source, Object parameter) {
		try {
			if (source != sampler){
				return;
			}
			if (sampler.adjusting){
			    return;
			}

			if (sampler.dragging == true){
			    return;
			}

			// Each completed sampler change updates exactly one channel.
			advanceFrame();

		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Restarts the round-robin at channel 0 and resizes the grid to the selected index plus one
	 * before rebuilding the chart layers.
	 */
	@Override
	public void itemStateChanged(ItemEvent ex) {
		try {
			if (ex.getSource() == countCombo) {
				currentIndex = 0;
				plotPanel.setRowCount(countCombo.getSelectedIndex() + 1);
				refreshPlots();
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Does nothing; value events are not used by this window.
	 */
	public void onEvent(EventType type, Object s, Object arg) {
	}

	/**
	 * Does nothing; popup selections have no effect here.
	 */
	@Override
	public void accept(PopupButton button, String command) {
	}
}
