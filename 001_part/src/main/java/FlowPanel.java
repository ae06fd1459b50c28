// A processing flow with its editor: the flow's steps in a list (the step button adds a step of the registry, the
// remove button takes the selected one out) and the panel of the selected step below.
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FlowPanel extends BoxPanel implements UpdateListener, ActionListener, ListSelectionListener {
	protected DataSource flow;
	protected DefaultListModel<String> names = new DefaultListModel<String>();
	protected JList<String> stepList = new JList<String>(names);
	protected JButton removeButton;
	protected JPanel stepPanel = new JPanel(new BorderLayout());

	public FlowPanel(String title, ExecutionMode mode) {
		super(Orientation.Vertical, 3, title);
		flow = new DataSource(mode);
		try {
			BoxPanel row = addBox(Orientation.Horizontal, 3, null, 0);
			row.addComponent(new PluginMenuButton(flow, false, this), 0);
			removeButton = row.addButton("-", this, 0);
			row.addFiller(10);
			addComponent(new JScrollPane(stepList), 3);
			addComponent(stepPanel, 10);
			stepList.addListSelectionListener(this);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public DataSource getDataSource() {
		return flow;
	}

	// a step chosen from the step button's menu
	public void update(AbstractParameter step) {
		try {
			flow.addStage(step);
			names.addElement(step.getTitle());
			stepList.setSelectedIndex(names.size() - 1);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void actionPerformed(ActionEvent e) {
		try {
			int index = stepList.getSelectedIndex();
			if (e.getSource() != removeButton || index < 0) return;
			flow.removeStage(flow.getStages().get(index));
			names.remove(index);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void valueChanged(ListSelectionEvent e) {
		try {
			if (e.getValueIsAdjusting()) return;
			stepPanel.removeAll();
			int index = stepList.getSelectedIndex();
			if (index >= 0) {
				JComponent panel = flow.getStages().get(index).createPanel();
				if (panel != null) stepPanel.add(panel, BorderLayout.CENTER);
			}
			stepPanel.revalidate();
			stepPanel.repaint();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
