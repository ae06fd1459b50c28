// The panel of a processing flow (DataSource) of the given mode: a button offering the registered steps (PluginMenuButton)
// adds the step chosen to the flow; the flow's steps are listed and the settings panel of the one selected is shown; the
// run button takes each step's settings and runs the flow, on its source's batches or on the data set it was given; the box
// switches the selected step on or off (a step may start off). The data set it runs on is the one shown last by the
// views (AppContext.publish); its output is shown in turn. The status line flags a run green, a failed one red.
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FlowPanel extends BoxPanel implements UpdateListener, ListSelectionListener, ActionListener, ChangeHandler {
	/**
	 * names[i] holds the title of flow.getStages().get(i). The two are kept in step because update
	 * is the only place steps are added.
	 */
	protected DataSource flow;
	protected PluginMenuButton addButton;
	protected JButton runButton;
	protected JCheckBox enabledBox = new JCheckBox();
	protected DefaultListModel<String> names = new DefaultListModel<String>();
	protected JList<String> stepList = new JList<String>(names);
	protected JPanel settingsArea = new JPanel(new BorderLayout());
	protected FlagLabel statusLabel = new FlagLabel();
	/**
	 * The data set that the flow runs on when its first step needs input. It is set by setInput or
	 * by a data set published elsewhere.
	 */
	protected DataSet2 input;
	/**
	 * The last result. onEvent ignores it when it comes back published, so a run never becomes its
	 * own next input.
	 */
	protected DataSet2 output;
	// the flow's steps, paged beside the list
	protected ScrollBarPanel stepsView;

	public FlowPanel(String title, ExecutionMode mode) {
		super(Orientation.Vertical, 3, title);
		try {
			flow = new DataSource(mode);
			BoxPanel buttons = addBox(Orientation.Horizontal, 3, null, 0);
			addButton = new PluginMenuButton(flow, false, this);
			buttons.addComponent(addButton, 0);
			// The run button reports to actionPerformed, which runs the flow for any source other
			// than the check box.
			runButton = ButtonFactory.createButton(buttons, ActionType.Refresh, this);
			buttons.addComponent(enabledBox, 0);
			enabledBox.addActionListener(this);
			buttons.addFiller(10);
			stepList.addListSelectionListener(this);
			addComponent(new JScrollPane(stepList), 3);
			stepsView = new ScrollBarPanel(flow);
			addComponent(stepsView, 3);
			addComponent(settingsArea, 10);
			statusLabel.setText(" ");
			addComponent(statusLabel, 0);
			// Registration lets onEvent hear about data sets published by other views.
			EventBus.getInstance().register(this);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public DataSource getDataSource() {
		return flow;
	}

	// the data set an interactive flow runs on
	public void setInput(DataSet2 input) {
		this.input = input;
	}

	// a data set shown by another view becomes the input; a gather of this flow, as it was before the steps
	public void onEvent(EventType type, Object sender, Object arg) {
		if (type == EventType.TraceTableReloaded && arg instanceof DataSet2 && arg != output) setInput(arg == flow.flowed ? flow.gather : (DataSet2) arg);
	}

	public DataSet2 getOutput() {
		return output;
	}

	// a step chosen from the button's menu joins the flow and shows its settings
	public void update(AbstractParameter step) {
		try {
			flow.addStage(step);
			names.addElement(step.getTitle());
			// Selecting the new step fires valueChanged, which shows the step's settings panel.
			stepList.setSelectedIndex(names.size() - 1);
			stepsView.model.update();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void valueChanged(ListSelectionEvent e) {
		try {
			int index = stepList.getSelectedIndex();
			// The area is cleared first, so a cleared selection or a disabled step leaves it
			// empty.
			settingsArea.removeAll();
			if (index >= 0) {
				AbstractParameter step = flow.getStages().get(index);
				enabledBox.setSelected(step.enabled);
				// A disabled step shows no settings panel. The box still shows the step's flag, so
				// it can be switched back on.
				JComponent panel = step.isEnabled() ? step.createPanel() : null;
				if (panel != null) {
					settingsArea.add(panel, BorderLayout.CENTER);
				}
			}
			// After removeAll and add on a visible container, Swing needs both calls to lay out
			// and paint the change.
			settingsArea.revalidate();
			settingsArea.repaint();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void actionPerformed(ActionEvent e) {
		int index = stepList.getSelectedIndex();
		if (e.getSource() == enabledBox) {
			// Only the flag changes here; the settings area is rebuilt on the next selection
			// change.
			if (index >= 0) flow.getStages().get(index).enabled = enabledBox.isSelected();
			return;
		}
		run();
	}

	// takes the steps' settings and runs the flow
	public DataSet2 run() {
		try {
			for (AbstractParameter step : flow.getStages()) {
				// Every step saves its settings first, whether it is enabled or not.
				step.saveSettings();
			}
			// When the first step needs no input, the flow reads its own source. Otherwise the
			// steps work on a fresh DataSet2 filled from input by copyTo. With no steps and no
			// input, output keeps the previous run's value.
			if (!flow.getStages().isEmpty() && !flow.getStages().get(0).requiresInput) {
				output = flow.run();
			} else if (input != null) {
				DataSet2 data = new DataSet2();
				input.copyTo(data);
				output = flow.transform(data);
			}
			// The status line shows the output's size.
			statusLabel.setText(output == null ? " " : Integer.toString(output.size()));
			statusLabel.setFlag(output == null ? FlagType.None : FlagType.GreenFlag);
			// The output is published so that other views show it; onEvent skips it when it comes
			// back.
			if (output != null) AppContext.getInstance().publish(output, true, false);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			// A failure puts the exception message in the status line with a red flag.
			statusLabel.setText(ex.getMessage());
			statusLabel.setFlag(FlagType.RedFlag);
		}
		// After a failure the previous output is returned.
		return output;
	}
}
