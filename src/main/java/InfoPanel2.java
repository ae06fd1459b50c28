// What a report session holds: its header and values, and the tables read with it (name and row count); the button
// reads them again.
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class InfoPanel2 extends BoxPanel implements ActionListener {
	protected Settings2 store;
	protected JTable infoTable = new JTable();

	public InfoPanel2(Settings2 store) {
		super(Orientation.Vertical, 3, null);
		this.store = store;
		try {
			// The button shows a blank label, and each press only calls refresh.
			addButton(" ", this, 0);
			addComponent(new JScrollPane(infoTable), 10);
			// The view is filled once here, so later changes to the store show only after the
			// button is pressed.
			refresh();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void refresh() {
		// A new model is built on every refresh, so rows never pile up; its columns hold the kind,
		// the key and the value.
		DefaultTableModel model = new DefaultTableModel(new Object[] { " ", " ", " " }, 0);
		// Rows follow each map's own iteration order: header entries first, then values, then
		// tables.
		for (Map.Entry<String, String> entry : store.getHeader().values.entrySet()) model.addRow(new Object[] { "header", entry.getKey(), entry.getValue() });
		for (Map.Entry<String, String> entry : store.root.getChild("values").values.entrySet()) model.addRow(new Object[] { "values", entry.getKey(), entry.getValue() });
		// For a table, the value column shows its row count.
		for (Map.Entry<String, DataTable> entry : store.tables.entrySet()) model.addRow(new Object[] { "table", entry.getKey(), entry.getValue().getRowCount() });
		infoTable.setModel(model);
	}

	public void actionPerformed(ActionEvent e) {
		try {
			refresh();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
