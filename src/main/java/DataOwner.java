/*
 * Builds a summary panel for one table of a store. The constructor reads the whole table once and
 * turns each column into a Caption holding its name, its type's description and its count of
 * non-missing cells. It then shows the captions through a ResultTableModel in a scrolling JTable.
 */
import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

// The summary tab of a data variant: one caption row per column of the store's table (name, value type, count of values).
public class DataOwner extends JPanel {
	protected DataStore store;
	protected String table;
	protected ViewMode viewMode;
	protected ArrayList<Caption> captions = new ArrayList<Caption>();

	public DataOwner(DataStore store, String table, ViewMode viewMode) {
		super(new BorderLayout());
		this.store = store;
		this.table = table;
		this.viewMode = viewMode;
		try {
			if (store.containsGroup(table)) {
				DataTable data = store.queryTable(table, "SELECT * FROM " + AppBase.quote(table), 0);
				for (int column = 0; column < data.getColumnCount(); column++) {
					int count = 0;
					// A cell counts when isMissing is false; for example, 10 rows with 3 blank
					// texts give 7.
					for (int row = 0; row < data.getRowCount(); row++) {
						if (!data.isMissing(row, column)) count++;
					}
					Caption caption = new Caption(this);
					caption.title = data.getColumnName(column);
					caption.subtitle = data.getColumnType(column).Description;
					caption.footer = Integer.toString(count);
					captions.add(caption);
				}
			}
			// Without the group the captions stay empty, but the table is still shown; an
			// exception before this line leaves the panel blank.
			add(new JScrollPane(new JTable(new ResultTableModel(this, captions))), BorderLayout.CENTER);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
}
