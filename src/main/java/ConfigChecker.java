// A SEG-Y trace file: reads its 3200-byte text header and 400-byte binary header, gives the trace layout and count, and tells its listeners when a file is loaded.
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Map;

/**
 * Call load first: until a load marks the file valid, readRows returns without adding rows and
 * getData returns null.
 */
public class ConfigChecker {
	// Bytes of the file kept in memory for the header viewers at most
	protected static final long DATA_LIMIT = 64L * 1024 * 1024;

	/**
	 * Never null, because load stores an empty string when given a null path.
	 */
	protected String path = "";
	/**
	 * Set only when the file holds both headers, the binary header passes its check and a trace is
	 * longer than its 240 header bytes.
	 */
	protected boolean valid;
	protected long fileSize;
	/**
	 * Whole traces after the 3600 header bytes; a partial trace at the end of the file is not
	 * counted.
	 */
	protected int count;
	protected byte[] fileHeader = new byte[3200];
	protected byte[] blockHeader = new byte[400];
	protected SegyHeaderModel header = new SegyHeaderModel();
	/**
	 * Cache filled by getData; load drops it so that the next file is read again.
	 */
	protected byte[] data;
	protected ColumnSchema schema;
	protected ByteBuffer buffer;
	protected ActionHandler changeNotifier = new ActionHandler();

	protected ReaderSettings settings = new ReaderSettings();

	public ReaderSettings getSettings() {
		return settings;
	}

	// the byte order the viewers read values in: the one chosen in the settings, else the detected one
	public java.nio.ByteOrder getByteOrder() {
		return settings.mode != null ? settings.mode : header.byteOrder;
	}

	public ActionHandler getChangeNotifier() {
		return changeNotifier;
	}

	public void load(String path) {
		try {
			this.path = path == null ? "" : path;
			// Reset before the file is opened, so a missing, short or unreadable file leaves none
			// of the previous file's values here.
			valid = false;
			count = 0;
			fileSize = 0;
			data = null;
			File file = new File(this.path);
			// 3600 is the 3200-byte text header plus the 400-byte binary header, the least a file
			// needs to be read at all.
			if (file.isFile() && file.length() >= 3600) {
				try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
					in.readFully(fileHeader);
					in.readFully(blockHeader);
				}
				header.load(blockHeader);
				// Unless the byte order is fixed in the settings, the setting follows the order
				// detected in each file loaded.
				if (!settings.fixed)
					settings.mode = header.byteOrder;
				if (header.isValid() && header.bytesPerTrace > 240) {
					fileSize = file.length();
					// Integer division drops a partial last trace: 3600 + 10 * 1240 + 100 bytes at
					// 1240 bytes per trace gives 10 traces.
					count = (int) ((fileSize - 3600) / header.bytesPerTrace);
					valid = true;
				}
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			valid = false;
		}
		// Fired after failure as well as success, so listeners have to check isValid.
		changeNotifier.fire(this, null);
	}

	public boolean isValid() {
		return valid;
	}

	public String getPath() {
		return path;
	}

	// Size of the file in bytes
	public double getSize() {
		return fileSize;
	}

	// Number of traces
	public int getCount() {
		return count;
	}

	// Bytes of one trace: 240 header bytes and the samples
	public int getRecordSize() {
		return header.bytesPerTrace;
	}

	public int getSampleCount() {
		return header.samplesPerTrace;
	}

	// Bytes of one trace record shown in a row of the header viewer
	public int getColumnCount() {
		return header.bytesPerTrace;
	}

	public SegyHeaderModel getHeader() {
		return header;
	}

	public byte[] getFileHeader() {
		return fileHeader;
	}

	public byte[] getBlockHeader() {
		return blockHeader;
	}

	// The schema that names the trace-header fields to read
	public void configure(ColumnSchema schema) {
		this.schema = schema;
	}

	// The buffer that takes the raw trace records read, in the file's byte order
	public void initBuffer(ByteBuffer buffer) {
		this.buffer = buffer;
		// Uses the detected order, not one fixed in the settings; call it after load, because a
		// later load does not change this buffer's order.
		buffer.order(header.byteOrder);
	}

	// The start of the file, headers first, as far as it is kept in memory
	public byte[] getData() {
		try {
			if (data == null && valid) {
				// The cast cannot overflow since the length is at most 64 MiB; a larger file is
				// cut at that size.
				int length = (int) Math.min(fileSize, DATA_LIMIT);
				byte[] bytes = new byte[length];
				try (RandomAccessFile in = new RandomAccessFile(path, "r")) {
					in.readFully(bytes);
				}
				data = bytes;
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return data;
	}

	// Reads the traces of the given indices (the first count of them) into new rows of the data set: the header fields the
	// schema names, and the samples as the row's series. Indices past the last trace are skipped.
	public void readRows(DataSet2 target, int[] indices, int count, boolean headers, boolean samples) {
		try {
			if (!valid) {
				return;
			}
			int recordSize = header.bytesPerTrace;
			ArrayList<Parameter> fields = new ArrayList<Parameter>();
			ArrayList<Integer> columns = new ArrayList<Integer>();
			if (headers && schema != null) {
				// Only enabled fields become columns, one for each field on every call; fields and
				// columns are paired by list index.
				for (Map.Entry<String, Map<String, Parameter>> group : schema.groups.entrySet()) {
					for (Map.Entry<String, Parameter> field : group.getValue().entrySet()) {
						if (!field.getValue().enabled) {
							continue;
						}
						fields.add(field.getValue());
						columns.add(target.getSchema().addColumn(group.getKey(), field.getKey(), field.getValue().columnType));
					}
				}
			}
			// One record buffer serves every trace; buf wraps it, so its absolute reads see the
			// record just read.
			byte[] record = new byte[recordSize];
			ByteBuffer buf = ByteBuffer.wrap(record).order(header.byteOrder);
			float[] values = new float[header.samplesPerTrace];
			try (RandomAccessFile in = new RandomAccessFile(path, "r")) {
				for (int i = 0; i < Math.min(count, indices.length); i++) {
					int trace = indices[i];
					// this.count is the file's trace count, not the count parameter.
					if (trace < 0 || trace >= this.count) {
						continue;
					}
					// Long arithmetic keeps the offset from overflowing: trace 2 at 1240 bytes per
					// trace starts at byte 3600 + 2480 = 6080.
					in.seek(3600L + (long) trace * recordSize);
					in.readFully(record);
					DataRow row = target.addRow();
					row.id = trace;
					for (int f = 0; f < fields.size(); f++) {
						row.values().setDouble(columns.get(f), readValue(buf, fields.get(f)));
					}
					if (samples) {
						for (int k = 0; k < values.length; k++) {
							// Samples follow the 240-byte trace header: with 4-byte samples,
							// sample 3 starts at byte 252.
							values[k] = readSample(buf, 240 + k * header.bytesPerSample);
						}
						ClipSpectrum series = row.getSpectrum();
						series.setValues(values, values.length);
						// The series offset is the short at byte 108 of the trace header, and its
						// step is the binary header's sample interval.
						series.setOffset(buf.getShort(108));
						series.setStep(header.sampleIntervalMs);
					}
				}
			}
		} catch (Exception ex) {
			// An error stops the reading, and the rows already added stay in the data set.
			ErrorLogger.log(ex);
		}
	}

	// Reads count traces from the first one on.
	public void readRows(DataSet2 target, int first, int count, boolean headers, boolean samples) {
		// A negative count reads nothing; first 5 with count 3 reads traces 5, 6 and 7.
		int[] indices = new int[Math.max(0, count)];
		for (int i = 0; i < indices.length; i++) {
			indices[i] = first + i;
		}
		readRows(target, indices, indices.length, headers, samples);
	}

	// A trace-header field of the record: scaled as the field says, then offset.
	protected double readValue(ByteBuffer buf, Parameter field) {
		double value;
		if (field.type == ValueType.Short)
			value = buf.getShort(field.index);
		else if (field.type == ValueType.Float)
			value = buf.getFloat(field.index);
		else
			value = buf.getInt(field.index);
		// With the scalar at byte 68, a value of 1234 becomes 12.34 for a scalar of -100 and
		// 123400 for 100; a zero scalar leaves it as it is.
		if (field.alignment == Alignment.ElevationScalar) {
			short scalar = buf.getShort(68);
			if (scalar > 0)
				value *= scalar;
			else if (scalar < 0)
				value /= -scalar;
		} else if (field.alignment == Alignment.FactorDivide) {
			value /= field.factor;
		}
		// The offset is added after scaling.
		return value + field.offset;
	}

	// One sample of the record in the file's sample format.
	protected float readSample(ByteBuffer buf, int position) {
		switch (header.format) {
		case IBM_FLOAT:
			return ibmToFloat(buf.getInt(position));
		case IEEE_FLOAT:
			return buf.getFloat(position);
		case INT16:
			return buf.getShort(position);
		case INT8:
			return buf.get(position);
		default:
			// INT32, FIXED_GAIN and INVALID all come here and are read as 4-byte integers.
			return buf.getInt(position);
		}
	}

	// IBM hexadecimal float (sign, base-16 exponent biased by 64, 24-bit fraction) to IEEE.
	public static float ibmToFloat(int bits) {
		int fraction = bits & 0x00ffffff;
		// A zero fraction gives 0 whatever the sign and exponent.
		if (fraction == 0) {
			return 0f;
		}
		int exponent = ((bits >>> 24) & 0x7f) - 64;
		// For 0x42640000 the exponent is 0x42 - 64 = 2 and the fraction 0x640000 / 2^24 =
		// 0.390625, so the value is 0.390625 * 256 = 100.
		double value = fraction / 16777216.0 * Math.pow(16, exponent);
		return (float) ((bits < 0) ? -value : value);
	}

	// the trace-header field of that name in the schema, as a field number (-1 when there is none)
	protected ArrayList<Parameter> namedFields = new ArrayList<Parameter>();

	public int findField(String name) {
		if (schema == null) {
			return -1;
		}
		// The first group holding the name wins, and every call appends, so a name looked up again
		// gets a new number.
		for (Map<String, Parameter> group : schema.groups.values()) {
			Parameter field = group.get(name);
			if (field != null) {
				namedFields.add(field);
				return namedFields.size() - 1;
			}
		}
		return -1;
	}

	// the value of a found field in the header of a trace
	public int readField(int trace, int field) throws Exception {
		// Only the 240-byte trace header is read, so the field has to lie inside it; the scaled
		// value is cut toward zero, 12.7 giving 12.
		byte[] record = new byte[240];
		try (RandomAccessFile in = new RandomAccessFile(path, "r")) {
			in.seek(3600L + (long) trace * header.bytesPerTrace);
			in.readFully(record);
		}
		return (int) readValue(ByteBuffer.wrap(record).order(header.byteOrder), namedFields.get(field));
	}
}
