// The body of a ProgressDialog: one progress bar per task of the worker's list, and the lines of the running task's ProgressTracker.
import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ProgressPanel extends JPanel {
	protected TaskWorker worker;
	/**
	 * One bar per task, hidden tasks included, so bar i always belongs to task i.
	 */
	protected ArrayList<JProgressBar> bars = new ArrayList<JProgressBar>();
	protected JLabel statusLabel = new JLabel(" ");
	protected JLabel remainingLabel = new JLabel(" ");
	protected JTextArea messages = new JTextArea(8, 60);
	protected BoxPanel taskBox = BoxPanel.create(3, null);
	/**
	 * -1 matches no task count, so the first refresh always builds the bars.
	 */
	protected int shownCount = -1;

	public ProgressPanel(TaskWorker worker) {
		super(new BorderLayout());
		try {
			this.worker = worker;
			messages.setEditable(false);
			BoxPanel top = BoxPanel.create(3, null);
			top.addComponent(taskBox, 0);
			top.addComponent(statusLabel, 0);
			top.addComponent(remainingLabel, 0);
			add(top, BorderLayout.NORTH);
			add(new JScrollPane(messages), BorderLayout.CENTER);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	// Builds a bar for each task the first time the worker has a list.
	protected void buildBars() {
		TaskList list = worker.getTaskList();
		// Bars are rebuilt whenever the task count differs from the last build, not only the first
		// time; with the same count, the old bars stay.
		if (shownCount == list.getTaskCount()) {
			return;
		}
		taskBox.removeAll();
		bars.clear();
		for (int i = 0; i < list.getTaskCount(); i++) {
			AnalysisModule task = list.getTask(i);
			// The range is 0 to 1000, and refresh sets ten times the tracker's progress, so a
			// progress of 45.5 shows as 455.
			JProgressBar bar = new JProgressBar(0, 1000);
			bar.setStringPainted(true);
			bar.setString(task.typeName);
			bars.add(bar);
			// A hidden task keeps its bar in the list, but that bar is not added to the panel.
			if (!task.hidden) {
				taskBox.addComponent(bar, 0);
			}
		}
		shownCount = list.getTaskCount();
		revalidate();
	}

	// Reads the trackers of the worker and shows their state.
	public void refresh() {
		try {
			buildBars();
			TaskList list = worker.getTaskList();
			for (int i = 0; i < list.getTaskCount(); i++) {
				AnalysisModule task = list.getTask(i);
				ProgressTracker tracker = worker.getTracker(i);
				if (tracker.isProgressChanged()) {
					bars.get(i).setValue((int) (10.0 * tracker.takeProgress()));
				}
				for (int line = ProgressTracker.LINE_TITLE; line <= ProgressTracker.LINE_FOOTER; line++) {
					if (tracker.isLineDirty(line)) {
						String text = tracker.consumeLine(line);
						if (line == ProgressTracker.LINE_TITLE) {
							// The title line is consumed, which clears its dirty mark, but it is
							// never written to the messages.
							continue;
						}
						// Empty lines are dropped, and the others are prefixed with the task's
						// type name.
						if (!text.isEmpty()) {
							messages.append(task.typeName + ": " + text + "\n");
						}
					}
				}
			}
			int current = worker.getCurrent();
			// A negative current means no task is running, and the labels keep their last text.
			if (current >= 0) {
				ProgressTracker tracker = worker.getTracker(current);
				statusLabel.setText(tracker.getStatusText());
				remainingLabel.setText(tracker.getRemainingText());
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
