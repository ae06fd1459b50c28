/*
 * Loads the named table from the store in the constructor and wraps it in a scrollable grid.
 */
import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

// The table tab of a data variant: the store's table of that name, every row and column, in a read-only table.
public class StoreTablePanel extends JPanel {
	protected DataStore store;
	protected String table;
	protected ViewMode viewMode;

	public StoreTablePanel(DataStore store, String table, ViewMode viewMode) {
		super(new BorderLayout());
		this.store = store;
		this.table = table;
		this.viewMode = viewMode;
		try {
			// A table the store lacks shows as an empty grid; the name goes through AppBase.quote
			// before it enters the query.
			DataTable data = store.containsGroup(table) ? store.queryTable(table, "SELECT * FROM " + AppBase.quote(table), 0) : new DataTableImpl();
			JTable view = new JTable(new TableModelAdapter(data));
			// Columns keep their widths and the pane scrolls sideways.
			view.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			add(new JScrollPane(view), BorderLayout.CENTER);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
}
