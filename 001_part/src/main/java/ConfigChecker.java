// A SEG-Y trace file: reads its 3200-byte text header and 400-byte binary header, gives the trace layout and count, and tells its listeners when a file is loaded.
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class ConfigChecker {
	// Bytes of the file kept in memory for the header viewers at most
	protected static final long DATA_LIMIT = 64L * 1024 * 1024;

	protected String path = "";
	protected boolean valid;
	protected long fileSize;
	protected int count;
	protected byte[] fileHeader = new byte[3200];
	protected byte[] blockHeader = new byte[400];
	protected SegyHeaderModel header = new SegyHeaderModel();
	protected byte[] data;
	protected ColumnSchema schema;
	protected ByteBuffer buffer;
	protected ActionHandler changeNotifier = new ActionHandler();

	public ActionHandler getChangeNotifier() {
		return changeNotifier;
	}

	public void load(String path) {
		try {
			this.path = path == null ? "" : path;
			valid = false;
			count = 0;
			fileSize = 0;
			data = null;
			File file = new File(this.path);
			if (file.isFile() && file.length() >= 3600) {
				try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
					in.readFully(fileHeader);
					in.readFully(blockHeader);
				}
				header.load(blockHeader);
				if (header.isValid() && header.bytesPerTrace > 240) {
					fileSize = file.length();
					count = (int) ((fileSize - 3600) / header.bytesPerTrace);
					valid = true;
				}
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			valid = false;
		}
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
		buffer.order(header.byteOrder);
	}

	// The start of the file, headers first, as far as it is kept in memory
	public byte[] getData() {
		try {
			if (data == null && valid) {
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
}
