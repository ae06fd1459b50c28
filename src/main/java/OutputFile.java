// The output of one merge pass of an ExternalSorter: its file, its path and the buffer of records not yet written.
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * Holds, for one merge pass of its ExternalSorter, the open file, its path, a record count and a
 * buffer of records not yet written.
 */
public class OutputFile {
	final ExternalSorter owner;

	public int count;
	public RandomAccessFile file;
	public String path;
	public ByteBuffer buffer;

	protected OutputFile(ExternalSorter owner) {
		this.owner = owner;
	}
}
