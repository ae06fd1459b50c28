// Writes the project's trace file (setting traceFile) again with header words taken from table columns: in the header of each trace
// (the row of that index), each page entry's column value at the entry's byte position (limit, from 1) as the entry's type (Int, Short, Float).
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Copies the trace file named by the traceFile setting into path, replacing some trace-header
 * words. export copies the 3600-byte file header unchanged, then reads each trace record in turn
 * and, for every entry, writes column label at row trace into that record at byte limit - 1 in the
 * file's byte order before writing it out. sourceOf picks the table per entry by its title,
 * falling back to the table passed in. Progress goes to the EventSource after each trace.
 */
public class PageExporter {
	protected String path;
	protected ArrayList<DisplaySettings> entries;

	public PageExporter(String path, ArrayList<DisplaySettings> entries) {
		this.path = path;
		this.entries = entries;
	}

	// the entry's source: the first or second table by name, else the given table
	protected DataTable sourceOf(DisplaySettings entry, DataTable table) {
		// Titles match table names ignoring case; if either table lookup fails, the failure is
		// logged and the given table is used.
		AppContext context = AppContext.getInstance();
		try {
			if (context.getFirstTable().getName().equalsIgnoreCase(entry.title)) return context.getFirstTable();
			if (context.getSecondTable().getName().equalsIgnoreCase(entry.title)) return context.getSecondTable();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return table;
	}

	public void export(DataTable table, EventSource progress) throws Exception {
		ConfigChecker input = new ConfigChecker();
		input.load(AppContext2.getInstance().getSetting("traceFile", ""));
		// An invalid input returns before the output is opened, so an existing output file is left
		// untouched.
		if (!input.isValid()) return;
		int recordSize = input.getHeader().bytesPerTrace;
		byte[] record = new byte[recordSize];
		// The buffer wraps the record array, so the puts below edit the record in place before it
		// is written.
		ByteBuffer buffer = ByteBuffer.wrap(record).order(input.getHeader().byteOrder);
		try (RandomAccessFile in = new RandomAccessFile(input.getPath(), "r"); RandomAccessFile out = new RandomAccessFile(path, "rw")) {
			// Truncated first so a longer earlier file leaves no tail.
			out.setLength(0);
			// The SEG-Y file header: a 3200-byte text header plus a 400-byte binary header.
			byte[] header = new byte[3600];
			in.readFully(header);
			out.write(header);
			for (int trace = 0; trace < input.getCount(); trace++) {
				in.readFully(record);
				for (DisplaySettings entry : entries) {
					DataTable source = sourceOf(entry, table);
					int column = source.getColumnIndex(entry.label);
					// Limit is counted from 1; limit 9 gives offset 8, and an Int there fills
					// bytes 8 to 11.
					int position = entry.limit - 1;
					// Skipped entries leave those header bytes as they were read.
					if (column < 0 || trace >= source.getRowCount() || source.isMissing(trace, column) || position < 0) continue;
					// Each type must fit inside the 240-byte trace header: an Int at limit 238
					// starts at 237, needs 241 and is skipped. Short narrows by cast, so values
					// outside 16 bits wrap.
					if (entry.mode == ValueType.Short && position + 2 <= 240) buffer.putShort(position, (short) source.getInt(trace, column));
					else if (entry.mode == ValueType.Float && position + 4 <= 240) buffer.putFloat(position, (float) source.getDouble(trace, column));
					else if (entry.mode == ValueType.Int && position + 4 <= 240) buffer.putInt(position, source.getInt(trace, column));
				}
				out.write(record);
				// For example after trace 49 of 200 this reports 25.0.
				progress.setProgress(100.0 * (trace + 1) / input.getCount());
			}
		}
	}
}
