/*
 * Declares the contract of a named store whose entries are ColumnType values, reachable both by
 * name and by index, and which reads and writes typed values at offsets. The session pair and most
 * writes take a Stream, while the typed reads and some writes take a long file key instead. Nearly
 * every method that touches storage declares Exception, so callers must handle failure on each
 * call. The interface fixes no call order of its own.
 */
import java.util.ArrayList;
import java.util.logging.Logger;

public interface DataStore
{
   public int  openSession(Stream cnx) throws Exception;
   public void attach(AbstractTable source) throws Exception;
   public int  addEntry(String name, ColumnType entry) throws Exception;
   public int  size();
   public boolean contains(String name);
   public int  indexOf(String name);
   public String nameAt(int index);
   public ColumnType entryAt(int index);
   public ArrayList<String> names();
   public ArrayList<String> namesWithPrefix(String prefix);
   public void put(String name, String source);
   public void putWeighted(String title, String text, float weight);
   public void closeSession(Stream cnx) throws Exception;
   public void setLogger(Logger log) throws Exception;
   /**
    * Takes the same file key and offset pair as readFloat and readInt, plus a length, so a span
    * can be checked before it is read.
    */
   public boolean isValidRange(long fileKey, int offset, int length) throws Exception;
   public float readFloat(long fileKey, int offset) throws Exception;
   public int readInt(long fileKey, int offset) throws Exception;
   /**
    * Unlike the other reads, this one takes no offset and declares no checked exception.
    */
   public String readString(long fileKey, int length);
   public void setName(Stream cnx, String name);
   public boolean remove(ColumnType entryNode) throws Exception;
   public String getName();
   public void writeLong(Stream cnx, long value, int offset) throws Exception;
   public void writeRecord(Stream cnx, Record rec, int offset) throws Exception;
   public void writeFields(Stream cnx, String name, int extent, int offset, String label, int value,
                           int validForOther) throws Exception;
   public void writeLongs(Stream cnx, long[] values, int offset) throws Exception;
   public void writeText(Stream cnx, String originalLock, int length, int offset) throws Exception;
   public void flush(Stream cnx) throws Exception;
   public void writeTo(AbstractTable dataColumn, long extent, int fileKey) throws Exception;
   public void writeFloat(long fileKey, int i, float offset) throws Exception;
   public void writeInt(long fileKey, int i, int offset) throws Exception;
   public void reset() throws Exception;
   public long length();
   public void sync() throws Exception;
   public void attachLogger(Logger logger) throws Exception;
   public int  capacity();
   public void setScale(int extent, float i);
   public void writeFlagged(long fileKey, int i, int offset, boolean limit) throws Exception;
   public void setEnabled(boolean canContinueInSameLine);
   public boolean checkFlag(long fileKey, int offset, int extent) throws Exception;
}
