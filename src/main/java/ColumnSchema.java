// Trace-header layout of SEG-Y files: named header fields by group, read from a schema file; tells its listeners when it changes.
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

public class ColumnSchema {
	/**
	 * Matched case-insensitively after a dot, so "hdr.SCHEMA" counts as valid.
	 */
	public static String[] extensions = { "schema" };

	public String errorMessage = "";
	/**
	 * True only after a successful load; clear and a failed load set it false.
	 */
	public boolean ready;
	protected String path = "";
	/**
	 * Group name to field name to field, both in insertion order, which sets the order in which
	 * loadSample adds columns.
	 */
	protected Map<String, Map<String, Parameter>> groups = new LinkedHashMap<String, Map<String, Parameter>>();
	protected ActionHandler listeners = new ActionHandler();

	public ActionHandler listeners() {
		return listeners;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		// A null path becomes the empty string, so isValid and validate never see null; listeners
		// are told with no data.
		this.path = path == null ? "" : path;
		listeners.fire(this, null);
	}

	// A schema file name is set and has a schema extension.
	public boolean isValid() {
		for (String extension : extensions)
			if (path.toLowerCase().endsWith("." + extension))
				return true;
		return false;
	}

	// The schema file is set and its fields are there.
	public boolean isComplete() {
		return isValid() && !groups.isEmpty();
	}

	// A schema to read must exist and load; a schema to write needs an existing folder.
	public boolean validate(boolean readonly) {
		try {
			errorMessage = "";
			File file = new File(path);
			// Reading needs an existing file, and then loads it, replacing the fields and the
			// path.
			if (readonly) {
				if (!file.isFile()) {
					errorMessage = "The schema file does not exist.";
					return false;
				}
				return load(path);
			}
			// Taking the absolute file first gives a bare file name the working directory as its
			// parent instead of null.
			File folder = file.getAbsoluteFile().getParentFile();
			if (folder == null || !folder.isDirectory()) {
				errorMessage = "The folder of the schema file does not exist.";
				return false;
			}
			if (file.exists() && !file.canWrite()) {
				errorMessage = "The schema file cannot be written.";
				return false;
			}
			return true;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			errorMessage = ex.getMessage();
			return false;
		}
	}

	public void clear() {
		groups.clear();
		ready = false;
		listeners.fire(this, null);
	}

	/**
	 * Unlike clear, this leaves the fields and the ready flag as they are and tells no listener.
	 */
	public void reset() {
		path = "";
		errorMessage = "";
	}

	// Reads a schema file: one line per field, "group/name = index offset type columnType alignment enabled factor".
	public boolean load(String path) {
		try {
			Properties properties = new Properties();
			try (InputStream in = new FileInputStream(path)) {
				properties.load(in);
			}
			// The old fields are dropped only after the file has been read, so an unreadable file
			// keeps them; a bad line further on leaves a partial set with ready false.
			groups.clear();
			// Keys are sorted, so groups and fields follow the alphabetical order of their keys,
			// not their order in the file.
			for (String key : new TreeSet<String>(properties.stringPropertyNames())) {
				// A key without a slash makes substring throw, which fails the whole load.
				int slash = key.indexOf('/');
				String[] values = properties.getProperty(key).trim().split("\\s+");
				// The values go in this order: byte index, offset, type, column type, alignment,
				// then enabled and factor; "hdr/cdp = 20 0 Int Int None true 1.0" gives index 20
				// and offset 0.
				Parameter p = addParameter(key.substring(0, slash), key.substring(slash + 1), ValueType.valueOf(values[2]),
						ValueType.valueOf(values[3]), Integer.parseInt(values[0]), Alignment.valueOf(values[4]), Integer.parseInt(values[1]));
				p.enabled = Boolean.parseBoolean(values[5]);
				p.factor = Double.parseDouble(values[6]);
			}
			this.path = path;
			errorMessage = "";
			ready = true;
			listeners.fire(this, null);
			return true;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			errorMessage = "The schema file cannot be read.";
			ready = false;
			return false;
		}
	}

	// The trace record the fields are shown for, its trace index and byte order.
	protected byte[] record;
	protected int recordIndex = -1;
	protected java.nio.ByteOrder recordOrder = java.nio.ByteOrder.BIG_ENDIAN;

	public void update(byte[] record, int index, java.nio.ByteOrder order) {
		this.record = record;
		this.recordIndex = index;
		// A null order falls back to big-endian; listeners get the record itself as the event
		// data.
		this.recordOrder = order == null ? java.nio.ByteOrder.BIG_ENDIAN : order;
		listeners.fire(this, record);
	}

	public int getRecordIndex() {
		return recordIndex;
	}

	// The field's raw value in the record shown (before scaling and offset), or NaN when the record lacks it.
	public double getValue(Parameter field) {
		// Short fields take two bytes and all other types four; in a 240-byte record a Short at
		// 238 fits, while one at 239 gives NaN.
		int size = field.type == ValueType.Short ? 2 : 4;
		if (record == null || field.index < 0 || field.index + size > record.length)
			return Double.NaN;
		// Absolute reads leave the buffer's position alone, and the record is wrapped again on
		// each call.
		java.nio.ByteBuffer buffer = java.nio.ByteBuffer.wrap(record).order(recordOrder);
		if (field.type == ValueType.Short)
			return buffer.getShort(field.index);
		if (field.type == ValueType.Float)
			return buffer.getFloat(field.index);
		// Every type other than Short and Float is read as a 32-bit integer.
		return buffer.getInt(field.index);
	}

	// Group and field names with their fields, in order.
	public Map<String, Map<String, Parameter>> getGroups() {
		return groups;
	}

	public boolean hasParameter(String key, String name) {
		return findParameter(key, name) != null;
	}

	// The field, or null when the schema does not have it.
	public Parameter findParameter(String key, String name) {
		Map<String, Parameter> group = groups.get(key);
		return group == null ? null : group.get(name);
	}

	// The field; a missing one is added as a four-byte integer at the start of the header.
	public Parameter getParameter(String key, String name) {
		Parameter p = findParameter(key, name);
		if (p == null)
			p = addParameter(key, name, ValueType.Int, ValueType.Int, 0, Alignment.None, 0);
		return p;
	}

	public Parameter addParameter(String key, String name, ValueType type, ValueType columnType, int index, Alignment alignment, int offset) {
		Parameter p = new Parameter();
		p.type = type;
		p.columnType = columnType;
		p.index = index;
		p.alignment = alignment;
		p.offset = offset;
		Map<String, Parameter> group = groups.get(key);
		if (group == null) {
			group = new LinkedHashMap<String, Parameter>();
			groups.put(key, group);
		}
		// A field name already in the group is replaced by the new field and keeps its place in
		// the order.
		group.put(name, p);
		return p;
	}

	// The data set schema that loaded samples write their fields into, and the reader of field values.
	protected FieldSchema boundSchema;
	protected ConfigChecker fieldReader;

	public void bind(FieldSchema target) {
		boundSchema = target;
		// The reader is created once and kept when the schema is bound again.
		if (fieldReader == null)
			fieldReader = new ConfigChecker();
	}

	// Reads the enabled fields of the trace record at offset in the buffer into the row values, one column per field
	// of the bound schema (added when it lacks it).
	public void loadSample(java.nio.ByteBuffer buffer, int offset, NodeData values) {
		// The duplicate keeps the caller's buffer position unchanged, and the slice makes field
		// indexes relative to the record start. The byte order is set again because a slice always
		// starts big-endian. bind must have been called first.
		java.nio.ByteBuffer record = buffer.duplicate().position(offset).slice().order(buffer.order());
		for (Map.Entry<String, Map<String, Parameter>> group : groups.entrySet())
			for (Map.Entry<String, Parameter> field : group.getValue().entrySet())
				if (field.getValue().enabled)
					values.setDouble(boundSchema.addColumn(group.getKey(), field.getKey(), field.getValue().columnType),
							fieldReader.readValue(record, field.getValue()));
	}
}
