/*
 * Shows the layer rows of a Config in a Swing table. Row count and cells are read from the config
 * on every call, so the table always shows the config's current rows. The column numbers used by
 * every method follow the order of COLUMNS; moving a column there means changing each switch and
 * index test below. Edits are written straight into the shared CategoryRow objects, and any
 * failure is logged rather than thrown.
 */
import javax.swing.table.AbstractTableModel;

// Table of a profile document's layer rows: name, kind, code, the table columns of its elevation and velocity values,
// a button opening the row's own dialog, and the description. Name, kind, code and description can be edited.
public class CategoryTableModel extends AbstractTableModel {
	public static final String ACTION_COLUMN = "Edit";
	protected static final String[] COLUMNS = { "Name", "Type", "Code", "Elevation", "Velocity", ACTION_COLUMN, "Description" };

	protected Config config;

	public CategoryTableModel(Config config) {
		this.config = config;
	}

	@Override
	public int getRowCount() {
		return config.getLayerCount();
	}

	@Override
	public int getColumnCount() {
		return COLUMNS.length;
	}

	@Override
	public String getColumnName(int column) {
		return COLUMNS[column];
	}

	@Override
	public Class<?> getColumnClass(int column) {
		// The table picks its renderer and editor by column class, so the Type column gets the one
		// registered for Category2 and Code gets the Integer one.
		if (column == 1) return Category2.class;
		if (column == 2) return Integer.class;
		return Object.class;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// Only Elevation and Velocity are read-only; the Edit column stays editable so that its
		// cell editor can receive the click that opens the row's dialog.
		return column != 3 && column != 4;
	}

	@Override
	public Object getValueAt(int row, int column) {
		CategoryRow item = config.getLayer(row);
		switch (column) {
		case 0:
			return item.name;
		case 1:
			return item.type;
		case 2:
			return item.code;
		case 3:
			return config.getColumnKey(row, Category.Elevation);
		case 4:
			return config.getColumnKey(row, Category.Velocity);
		case 5:
			// The Edit column's value is the row object itself, so its renderer or editor can
			// reach the whole row.
			return item;
		default:
			return item.description;
		}
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		try {
			CategoryRow item = config.getLayer(row);
			if (column == 0) item.name = value.toString().trim();
			if (column == 1) item.type = (Category2) value;
			// Code takes an Integer or trimmed text, for example " 12 " becomes 12; text that is
			// not a number throws, and the catch below logs it, leaves the row unchanged and fires
			// no update.
			if (column == 2) item.code = value instanceof Integer ? (Integer) value : Integer.parseInt(value.toString().trim());
			if (column == 6) item.description = value.toString();
			// The update is also fired for columns that store nothing (3 to 5).
			fireTableRowsUpdated(row, row);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
