/*
 * Reads one 16-byte record at the file's current position as four big-endian ints, leaving the
 * file pointer at the next record.
 */
import java.io.RandomAccessFile;

// One record of an IndexedFileStore's index file: the entry's two keys (row, column), its first data word and its count of words.
public class IndexEntry {
	public int row;
	public int column;
	public int offset;
	public int count;

	public IndexEntry(RandomAccessFile file) throws Exception {
		row = file.readInt();
		column = file.readInt();
		offset = file.readInt();
		count = file.readInt();
	}
}
