// The error window: every exception the error log has caught, newest last, and the stack of the one selected (StackTraceTableModel).
import java.awt.BorderLayout;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class DiagnosticWindow extends JDialog {
	protected DefaultListModel<String> errorList = new DefaultListModel<String>();
	protected JList<String> errorView = new JList<String>(errorList);
	protected JTable stackView = new JTable();
	/**
	 * A copy taken by display through getErrors, not the live log; list rows map one-to-one to its
	 * indexes, so errors logged later only show after the next display.
	 */
	protected List<Exception> errors;

	public DiagnosticWindow(boolean modal) {
		try {
			setModal(modal);
			errorView.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// Selecting a row shows its stack; a cleared selection gives index -1, which showStack
			// ignores.
			errorView.addListSelectionListener(e -> showStack(errorView.getSelectedIndex()));
			JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(errorView), new JScrollPane(stackView));
			// The error list gets 40% of any extra height and the stack table 60%.
			split.setResizeWeight(0.4);
			getContentPane().add(split, BorderLayout.CENTER);
			setSize(800, 600);
			setLocationRelativeTo(null);
			// The window is hidden rather than disposed, so display can show it again.
			setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	// fills the list with the errors logged so far, selects the last one and shows the window
	public void display() {
		try {
			errors = ErrorLogger.getInstance().getErrors();
			errorList.clear();
			for (Exception ex : errors) {
				errorList.addElement(ex.toString());
			}
			if (!errors.isEmpty()) {
				// Selecting the last entry fires the listener, so the newest error's stack shows
				// at once; with no errors the stack table keeps its old model.
				errorView.setSelectedIndex(errors.size() - 1);
			}
			setVisible(true);
			toFront();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	protected void showStack(int index) {
		// Guards against a cleared selection, a call before display and an index past the
		// snapshot's end.
		if (index < 0 || errors == null || index >= errors.size()) return;
		stackView.setModel(new StackTraceTableModel(errors.get(index)));
	}
}
