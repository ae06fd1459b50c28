import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * Structure for representing a chunk in the input file.
 */
public class RecordChunkReader
{
	final ExternalSorter owner;
	
	/**
	 * Protected constructor
	 */
	protected RecordChunkReader(ExternalSorter owner0)
	{
		this.owner = owner0;
	}
	
	/**
	 * The backing file
	 */
	public String filePath;
	
	/**
	 * Number of records in the file
	 */
	public int totalRecords;
	
	/**
	 * The file reading the chunk
	 */
	public RandomAccessFile file;
	
	/**
	 * The buffer
	 */
	public ByteBuffer buffer;
	
	/**
	 * The chunk index
	 */
	public int chunkIndex;
	
	/**
	 * The number of chunk elements
	 */
	public int chunkCount;
	
	/**
	 * The number of items already read
	 */
	public int offset;
	
	/**
	 * Loads the next chunk from the file
	 */
	public void readNextChunk()
	{
		try
		{
			// Start at the beginning of the chunk
			this.chunkIndex = 0;
			
			// Compute number of records in this chunk
			this.chunkCount = this.totalRecords-this.offset;
			this.chunkCount = Math.min(this.chunkCount, owner.inMemoryRecords);
			if(this.chunkCount<1)
				return;
			
			// Read the next group of records
			this.file = new RandomAccessFile(filePath,fileMode);
			this.file.seek((long)this.offset*owner.recordSize);
			this.file.read(buffer.array(), 0, this.chunkCount*owner.recordSize);
			this.file.close();

			// Next offset
			this.offset += this.chunkCount;
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
			this.chunkCount = 0;
		}
	}
	private final static String fileMode;
	static
	{
		char[] charArray = "".toCharArray();
		int length = charArray.length;
		for (int index=0;index < length;index++){
			int xorChar;
			switch (index % 5){
				case 0: xorChar = 44; break;
				case 1: xorChar = 110; break;
				case 2: xorChar = 76; break;
				case 3: xorChar = 57; break;
				default: xorChar = 115; break;
			}
			charArray[index] = (char)(charArray[index] ^ xorChar);
		}
		fileMode = new String(charArray).intern();
	}

}
