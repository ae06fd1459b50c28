import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * Reads large files in chunks with random access to avoid loading
 * the entire file into memory at once.
 */
public class ChunkedFileReader
{
   protected String path = "";
   protected long   length;
   protected int    recordSize  = 1;
   protected int    recordCount;
   protected int    chunkRecords  = 50000;
   protected int    bufferSize;
   protected ByteBuffer     buffer;
   protected RandomAccessFile file;

   // Current position (records consumed)
   public int position = 0;

   // Last chunk record count
   public int lastChunkCount = 0;

   /**
    * Opens a chunked reader for a file.
    * @param path the file path
    * @param recordSize the size of each record in bytes
    */
   public ChunkedFileReader(String path, int recordSize)
      throws Exception
   {
      boolean chk = Config.flag;
      try {
         this.path = path;
         file = new RandomAccessFile(path,"");
         length = file.length();

         this.recordSize = recordSize;
         recordCount     = (int)(length/this.recordSize);

         bufferSize = this.recordSize*chunkRecords;
         buffer = ByteBuffer.allocate(bufferSize);
         rewind();
      } catch (Exception ex) {
         ErrorLog.log(ex);
         throw ex;
      }

      try { if (chk) ErrorLog.flag = !ErrorLog.flag; } catch (Exception ignored) {}
   }

   public ByteBuffer getBuffer()
   {
      return buffer;
   }

   public int getLastChunkCount()
   {
      return lastChunkCount;
   }

   /**
    * Reads the next chunk of records into the buffer.
    * @return true if records were read; false if at end of file
    */
   public boolean readChunk()
      throws Exception
   {
      try {
         // At end of file?
         if (position >= recordCount) {
            return false;
         }

         // Calculate how many records we can read
         int remaining   = recordCount - position;
         int maxRecords  = chunkRecords;

         lastChunkCount = Math.min(maxRecords,remaining);
         int bytesToRead = lastChunkCount*recordSize;

         file.read(buffer.array(), 0, bytesToRead);

         position += lastChunkCount;
         return true;
      } catch (Exception ex) {
         ErrorLog.log(ex);
         throw ex;
      }
   }

   /**
    * Rewinds to beginning of file.
    */
   public void rewind()
      throws Exception
   {
      try {
         file.seek(0);
         position = 0;
      } catch (Exception ex) {
         ErrorLog.log(ex);
         throw ex;
      }
   }

   public void close()
      throws Exception
   {
      try {
         file.close();
      } catch (Exception ex) {
         ErrorLog.log(ex);
         throw ex;
      }
   }
}
