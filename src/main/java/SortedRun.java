import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;

// One run: object which represents a sorted chunk of data
public class SortedRun {
	// Data in this run
	public int recordCount;
	public String path;

	final ExternalSorter owner;
	
	// Constructor
	public SortedRun(ExternalSorter owner, String path, int index, int elementCount) throws Exception {
		this.owner = owner;
		try {
			// Copy buffer objects to array list
			recordCount = elementCount;
			ArrayList<RecordHeader> list = new ArrayList<RecordHeader>();
			for (int i = 0; i < recordCount; i++) list.add( owner.buffers.get(i) );
			
			// Sort data in them
			Collections.sort( list, new CoordinateComparator() );

			// Copy sorted data to temporary buffer
			for (int i = 0; i < recordCount; i++) {
				RecordHeader header = list.get(i);
				header.writeTo( owner.buffer, i * owner.recordSize );
			}

			// Write sorted data to file
			this.path = owner.chunkDir + "/" + path + Integer.toString( index );
			RandomAccessFile file = new RandomAccessFile( this.path, writeMode );
			file.write( owner.buffer.array(), 0, recordCount * owner.recordSize );
			file.close();
		} catch (Exception e) {
			ErrorLogger.log(e);
			throw e;
		}
	}

	private static final String writeMode;
	
	static {
		// Encoded file mode, decoded with a repeating XOR key
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 46; break;
				case 1: key = 64; break;
				case 2: key = 93; break;
				case 3: key = 67; break;
				default: key = 15; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		writeMode = new String(chars).intern();
	}
}
