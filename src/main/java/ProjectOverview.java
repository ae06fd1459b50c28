/*
 * Builds a Swing panel, titled with the project's name, that holds a three-column table. For each
 * name the project's data store lists, it runs a full select on that table and adds a row with the
 * result's column and row counts. All the work happens once, in the constructor. On any failure
 * the exception is logged and the panel keeps whatever rows were added; if the failure comes
 * before the scroll pane is added, the panel stays empty.
 */
import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

// The overview tab of a project: its name and each table of its data store with the number of columns and rows.
public class ProjectOverview extends JPanel {
	protected NodeModel project;
	protected DefaultTableModel model = new DefaultTableModel(new Object[] { "Table", "Columns", "Rows" }, 0);

	public ProjectOverview(NodeModel project) {
		super(new BorderLayout());
		this.project = project;
		try {
			setBorder(javax.swing.BorderFactory.createTitledBorder(project.getName()));
			DataStore store = project.getStore();
			for (String name : store.listNames()) {
				DataTable table = store.queryTable(name, "SELECT * FROM " + AppBase.quote(name), 0);
				model.addRow(new Object[] { name, table.getColumnCount(), table.getRowCount() });
			}
			add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
