// Trace headers of a SEG-Y file as a table (a row per trace, a column per schema field), optionally above the file's binary header; follows the file and the schema.
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class FileListPanel extends BoxPanel implements Titled {
	// Traces shown at most
	protected static final int ROW_LIMIT = 1000;

	protected ConfigChecker checker;
	protected ColumnSchema schema;
	protected JTable headerTable;
	protected JTable traceTable = new JTable();

	public FileListPanel(ConfigChecker checker, ColumnSchema schema, boolean showHeader) {
		super(Orientation.Vertical, 3, null);
		try {
			this.checker = checker;
			this.schema = schema;
			if (showHeader) {
				// The header table uses the checker's header model directly. refreshTable sets it
				// again, so a new header is picked up.
				headerTable = new JTable(checker.getHeader());
				addComponent(new JScrollPane(headerTable), 3);
			}
			addComponent(new JScrollPane(traceTable), 10);
			// Listening to both the checker and the schema means that a new file or a changed
			// field choice rebuilds the table through onChange.
			checker.getChangeNotifier().addListener(this);
			schema.listeners().addListener(this);
			refreshTable();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void onChange(Object sender, Object arg) {
		refreshTable();
	}

	protected void refreshTable() {
		try {
			List<String> names = new ArrayList<String>();
			List<Parameter> fields = new ArrayList<Parameter>();
			names.add("Trace");
			// Columns follow the schema's group and field iteration order, and only enabled fields
			// get one. fields is filled in the same order, so values[i + 1] always sits under
			// names[i + 1].
			for (Map.Entry<String, Map<String, Parameter>> group : schema.groups.entrySet())
				for (Map.Entry<String, Parameter> field : group.getValue().entrySet())
					if (field.getValue().enabled) {
						names.add(group.getKey() + " " + field.getKey());
						fields.add(field.getValue());
					}
			DefaultTableModel model = new DefaultTableModel(names.toArray(), 0);
			// An invalid file leaves the table with its column headers and no rows.
			byte[] data = checker.isValid() ? checker.getData() : null;
			if (data != null) {
				// Reads use the header's byte order, so both big- and little-endian files decode.
				ByteBuffer buffer = ByteBuffer.wrap(data).order(checker.getHeader().byteOrder);
				int recordSize = checker.getRecordSize();
				// Rows are capped by the trace count, by ROW_LIMIT and by the whole records after
				// the 3600-byte file header. For example, a 50000-byte file with 4000-byte records
				// gives (50000 - 3600) / 4000 = 11, so at most 11 rows. A file shorter than 3600
				// bytes gives a negative bound and no rows.
				int rows = (int) Math.min(Math.min(checker.getCount(), ROW_LIMIT), (data.length - 3600L) / recordSize);
				for (int row = 0; row < rows; row++) {
					int start = 3600 + row * recordSize;
					Object[] values = new Object[names.size()];
					// Trace numbers start at 1.
					values[0] = row + 1;
					for (int i = 0; i < fields.size(); i++)
						values[i + 1] = readValue(buffer, start, fields.get(i));
					model.addRow(values);
				}
			}
			traceTable.setModel(model);
			if (headerTable != null)
				headerTable.setModel(checker.getHeader());
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	// Value of a field in the 240-byte header of the trace record at start: scaled, then offset.
	protected double readValue(ByteBuffer buffer, int start, Parameter field) {
		// field.index is the field's byte offset inside the trace record that begins at start.
		int position = start + field.index;
		double value;
		if (field.type == ValueType.Short)
			value = buffer.getShort(position);
		else if (field.type == ValueType.Float)
			value = buffer.getFloat(position);
		else
			value = buffer.getInt(position);
		if (field.alignment == Alignment.ElevationScalar) {
			// SEG-Y bytes 69-70: scalar to be applied to elevations and depths
			short scalar = buffer.getShort(start + 68);
			// A positive scalar multiplies and a negative one divides by its magnitude, while 0
			// leaves the value as read. For example, a scalar of -100 turns 12345 into 123.45.
			if (scalar > 0)
				value *= scalar;
			else if (scalar < 0)
				value /= -scalar;
		} else if (field.alignment == Alignment.FactorDivide) {
			value /= field.factor;
		}
		// The offset is added after any scaling.
		return value + field.offset;
	}
}
