// View of a processing flow of a project: the project's name, a key field and a run button that makes the gather of
// that key through the flow and publishes it to the data-set views; the result line gives its row count.
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class DataSourceView extends BoxPanel implements ActionListener, Titled {
	protected NodeModel project;
	protected DataSource source;
	protected JTextField keyField;
	protected JLabel resultLabel;
	protected DataSet2 result;

	public DataSourceView(NodeModel project, DataSource source) {
		// Titled with the project's name, or with no title when there is no project.
		super(Orientation.Vertical, 3, project == null ? null : project.getName());
		this.project = project;
		this.source = source;
		try {
			keyField = addTextField("0", this, 0);
			addButton("Run", this, 0);
			resultLabel = addLabel("", 0, 0);
			addFiller(10);
			// Registers for the flow's change events, which arrive in onChange.
			source.addListener(this);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			// The cast to int drops any fraction; for example, 12.7 gives key 12.
			int key = (int) SwingUtils.parseDoubleFieldClamped(keyField, 0.0, -1e9, 1e9);
			result = source.getGather(key);
			resultLabel.setText(Integer.toString(result.size()));
			// The gather is published only after it was made without error; the label then holds
			// its row count.
			AppContext.getInstance().publish(result, true, false);
		} catch (Exception ex) {
			// On failure the label shows the exception's message, such as a step's error message
			// from the flow.
			resultLabel.setText(ex.getMessage());
			ErrorLogger.log(ex);
		}
	}

	// the flow's steps changed: the last result is stale
	@Override
	public void onChange(Object sender, Object arg) {
		result = null;
		resultLabel.setText("");
	}
}
