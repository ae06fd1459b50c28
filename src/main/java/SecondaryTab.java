// The trace-header fields of a column schema: loads a schema file and lists its fields (group, name, byte position,
// type) with their values in the trace record chosen in the header viewer.
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class SecondaryTab extends BoxPanel implements Titled {
	protected ConfigChecker checker;
	protected ColumnSchema schema;
	protected FilePickerPanel schemaPicker;
	protected JTable fieldTable = new JTable();

	public SecondaryTab(ConfigChecker checker, ColumnSchema schema) {
		super(Orientation.Vertical, 3, null);
		this.checker = checker;
		this.schema = schema;
		try {
			schemaPicker = new FilePickerPanel(false, 3, null, this);
			addComponent(schemaPicker, 0);
			addComponent(new JScrollPane(fieldTable), 10);
			// With this listener, schema changes rebuild the table through onChange.
			schema.listeners().addListener(this);
			refreshTable();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void onChange(Object sender, Object arg) {
		try {
			// The picker sends the chosen path as a String. Loading returns without a refresh; the
			// table is rebuilt only when the schema reports itself as sender.
			if (sender == schemaPicker && arg instanceof String) {
				schema.load((String) arg);
				return;
			}
			if (sender == schema) refreshTable();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	protected void refreshTable() {
		// A new model with zero rows is built each time and replaces the old one.
		DefaultTableModel model = new DefaultTableModel(new Object[] { "Group", "Field", "Byte", "Type", "Value" }, 0);
		// Rows follow the iteration order of the maps getGroups returns.
		for (Map.Entry<String, Map<String, Parameter>> group : schema.getGroups().entrySet()) {
			for (Map.Entry<String, Parameter> field : group.getValue().entrySet()) {
				Parameter p = field.getValue();
				// The zero-based index is shown one-based: index 0 shows as byte 1.
				model.addRow(new Object[] { group.getKey(), field.getKey(), p.index + 1, p.type, schema.getValue(p) });
			}
		}
		fieldTable.setModel(model);
	}
}
