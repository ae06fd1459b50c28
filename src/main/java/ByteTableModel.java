// Trace records of a file as a table of values: a row per value of the record (its byte position first), a column per
// record of the eight from the chosen one. The 240 header bytes are read as the chosen value type, the samples after
// them in the file's sample format, both in the viewer's byte order.
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.swing.table.AbstractTableModel;

public class ByteTableModel extends AbstractTableModel {
	/**
	 * Most records shown side by side, one per column after the position column.
	 */
	protected static final int RECORDS = 8;
	/**
	 * Size of each record's header: values before it are read as the chosen type, values after it
	 * as samples.
	 */
	protected static final int HEADER_BYTES = 240;

	final TableViewPanel owner;
	/**
	 * The whole file's bytes; never null after load.
	 */
	protected byte[] data = new byte[0];
	/**
	 * Zero-based index of the first record shown.
	 */
	protected int first;
	protected int recordSize;
	protected int records;
	protected DataFormat format = DataFormat.INVALID;
	protected ValueType type = ValueType.Int;

	protected ByteTableModel(TableViewPanel owner) {
		this.owner = owner;
	}

	public void setValueType(ValueType type) {
		this.type = type;
		fireTableStructureChanged();
	}

	// the records from first on, out of the file's bytes (3600 header bytes, then the records)
	public void load(byte[] data, int first, DataFormat format, int recordSize) {
		this.data = data == null ? new byte[0] : data;
		this.first = Math.max(first, 0);
		this.format = format;
		this.recordSize = recordSize;
		// Records that fit after the 3600-byte header, less those before first, capped at 8; e.g.
		// 13600 bytes, recordSize 1000 and first 5 give 10 - 5 = 5. A file no longer than its
		// header gives 0.
		records = recordSize <= 0 ? 0 : (int) Math.max(0, Math.min(RECORDS, (this.data.length - 3600L) / recordSize - this.first));
		fireTableStructureChanged();
	}

	// the bytes of the first record shown
	public byte[] getBytes() {
		byte[] record = new byte[records > 0 ? recordSize : 0];
		// With no record shown the result is empty.
		if (records > 0) System.arraycopy(data, start(0), record, 0, record.length);
		return record;
	}

	protected int start(int record) {
		// Byte offset of a shown record; e.g. first 2, record 1 and size 1000 give 3600 + 3 × 1000
		// = 6600.
		return 3600 + (first + record) * recordSize;
	}

	protected int headerStep() {
		return type == ValueType.Short ? 2 : 4;
	}

	protected int sampleStep() {
		return Math.max(format.BytesPerSample, 1);
	}

	public int getRowCount() {
		if (records < 1) return 0;
		// e.g. an Int header, 4-byte samples and recordSize 1240 give 60 header rows plus 250
		// sample rows.
		return HEADER_BYTES / headerStep() + Math.max(0, recordSize - HEADER_BYTES) / sampleStep();
	}

	public int getColumnCount() {
		return 1 + records;
	}

	public String getColumnName(int column) {
		// Column headers count records from 1: column 1 shows first + 1.
		return column == 0 ? "Byte" : Integer.toString(first + column);
	}

	// the byte position of a row in the record (from 1, as the format counts)
	public int getPosition(int row) {
		int headerRows = HEADER_BYTES / headerStep();
		// Header rows step by the header value size and sample rows by the sample size; the
		// position is counted from 0 here, and getValueAt shows it plus one.
		if (row < headerRows) return row * headerStep();
		return HEADER_BYTES + (row - headerRows) * sampleStep();
	}

	public Object getValueAt(int row, int column) {
		try {
			int position = getPosition(row);
			if (column == 0) return position + 1;
			// Wrapped on every call with the viewer's byte order, so a change of order shows on
			// the next read.
			ByteBuffer buffer = ByteBuffer.wrap(data).order(owner.owner.getByteOrder());
			int at = start(column - 1) + position;
			if (position < HEADER_BYTES) {
				if (type == ValueType.Short) return buffer.getShort(at);
				if (type == ValueType.Float) return buffer.getFloat(at);
				if (type == ValueType.FloatIBM) return ConfigChecker.ibmToFloat(buffer.getInt(at));
				return buffer.getInt(at);
			}
			switch (format) {
			case IBM_FLOAT:
				return ConfigChecker.ibmToFloat(buffer.getInt(at));
			case IEEE_FLOAT:
				return buffer.getFloat(at);
			case INT16:
				return buffer.getShort(at);
			case INT8:
				return buffer.get(at);
			default:
				return buffer.getInt(at);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		// A read past the end of the data is logged and shown as an empty cell.
		return "";
	}
}
