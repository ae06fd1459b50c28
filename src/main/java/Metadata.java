// The full data file of a profile: a header (the time of the source it was made from, record layout, sample step, samples
// per record, record count) followed by the raw records of every point, appended one data set at a time.
import java.io.File;
import java.io.RandomAccessFile;

public class Metadata {
	/**
	 * Written first in every file; getTimestamp checks it to reject files of another kind.
	 */
	protected static final int MAGIC = 5777224;
	/**
	 * The header is int magic, double time, then int, int, float, int, int and int:
	 * 4+8+4+4+4+4+4+4 = 36 bytes, and the last int holds the record count.
	 */
	protected static final int HEADER_BYTES = 36;
	protected String path;
	protected RandomAccessFile file;
	protected int recordSize;
	protected int recordCount;

	public Metadata(String path) {
		this.path = path;
	}

	public boolean exists() {
		return path != null && new File(path).isFile();
	}

	// the source time written by begin(), read from the file
	public double getTimestamp() throws Exception {
		try (RandomAccessFile in = new RandomAccessFile(path, "r")) {
			if (in.readInt() != MAGIC) throw new Exception(path);
			return in.readDouble();
		}
	}

	public int getRecordCount() throws Exception {
		try (RandomAccessFile in = new RandomAccessFile(path, "r")) {
			in.seek(HEADER_BYTES - 4);
			return in.readInt();
		}
	}

	// starts a new file
	public void begin(double fileTime, int headerSize, int recordSize, float sampleStep, int bandCount) throws Exception {
		// Any file still open is closed first, with its count written, before the old file is
		// deleted and started again.
		finish();
		new File(path).delete();
		this.recordSize = recordSize;
		recordCount = 0;
		file = new RandomAccessFile(path, "rw");
		file.writeInt(MAGIC);
		file.writeDouble(fileTime);
		file.writeInt(headerSize);
		file.writeInt(recordSize);
		file.writeFloat(sampleStep);
		file.writeInt(bandCount);
		file.writeInt(0);
		file.writeInt(0);
	}

	// appends the raw records of the data set's rows (rows without one are skipped)
	public void append(DataSet2 data) throws Exception {
		for (int i = 0; i < data.size(); i++) {
			DataRow row = data.getRow(i);
			if (row.rawRecord == null) continue;
			// Writes min(recordSize, capacity) bytes from the start of the backing array; for
			// example, 240 bytes of a 256-byte buffer when recordSize is 240.
			file.write(row.rawRecord.array(), 0, Math.min(recordSize, row.rawRecord.capacity()));
			recordCount++;
		}
	}

	// writes the record count and closes the file
	public void finish() throws Exception {
		if (file == null) return;
		// The count goes into the header's last int, which begin left at 0 until now.
		file.seek(HEADER_BYTES - 4);
		file.writeInt(recordCount);
		file.close();
		file = null;
	}
}
