/*
 * Opens a store made of three files whose paths are one base path plus fixed suffixes. The
 * constructor checks that all three files exist and loads the header into a ConfigChecker. It then
 * reads the index file's entries into a list and into a GridMap keyed by each entry's row and
 * column. fillSeries looks up one entry, has the header store read entry.count consecutive rows
 * starting at entry.offset, and copies the same span of 4-byte integers from the data file into a
 * new Int column.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * IndexedFileStore
 *
 * Store made of a header file, an index file and an integer data file that
 * share a common base path. Index entries are looked up by two keys and
 * used to fill the rows of a series and one integer column per row.
 */
public class IndexedFileStore
{
  private static final String[] fileNames;

  /**
   * Same state machine as the key loop below: step -1 fills slot 0, cases 0 to 3 fill slots 1 to
   * 4, and case 4 fills slot 5 and stops, so six passes fill six slots.
   */
  static
  {
    String[] decoded = new String[6];
    int index = 0;
    String encoded = "";
    int step = -1;
    while (true)
    {
      int current = step;
      char[] chars = encoded.toCharArray();
      for (int pos = 0; pos < chars.length; pos++)
      {
        int key;
        switch (pos % 5)
        {
          case 0:
            key = 118;
            break;
          case 1:
            key = 90;
            break;
          case 2:
            key = 97;
            break;
          case 3:
            key = 17;
            break;
          default:
            key = 28;
            break;
        }
        chars[pos] = (char) (chars[pos] ^ key);
      }
      String value = new String(chars).intern();
      switch (current)
      {
        case 0:
          decoded[index] = value;
          index = 2;
          encoded = "";
          step = 1;
          continue;
        case 1:
          decoded[index] = value;
          index = 3;
          encoded = "";
          step = 2;
          continue;
        case 2:
          decoded[index] = value;
          index = 4;
          encoded = "";
          step = 3;
          continue;
        case 3:
          decoded[index] = value;
          index = 5;
          encoded = "";
          step = 4;
          continue;
        case 4:
          decoded[index] = value;
          break;
        default:
          decoded[index] = value;
          index = 1;
          encoded = "";
          step = 0;
          continue;
      }
      break;
    }
    fileNames = decoded;
  }

  protected String basePath = "";
  protected String headerPath = "";
  protected String indexPath = "";
  protected String dataPath = "";
  protected boolean loaded = false;
  protected ConfigChecker headerStore = new ConfigChecker();
  /**
   * Reusable buffer of row numbers with a starting capacity of 200; fillSeries replaces it with a
   * larger array when an entry needs more.
   */
  protected int[] rowIndices = new int[200];
  protected GridMap<IndexEntry> entryMap = new GridMap();
  protected ArrayList<IndexEntry> entries = new ArrayList();

  public boolean isLoaded() {
    return this.loaded;
  }

  public IndexedFileStore(String basePath)
  {
    // Read once per construction; when it is nonzero, each loop stops after one item and the store
    // is never marked loaded.
    int mode = StoreState.mode;
    try
    {
      this.basePath = basePath;

      this.headerPath = (this.basePath + fileNames[1]);
      this.indexPath = (this.basePath + fileNames[0]);
      this.dataPath = (this.basePath + fileNames[2]);

      // A missing file returns early with loaded still false, so the object exists but holds no
      // entries.
      if (!FileUtils.exists(this.headerPath)) return;
      if (!FileUtils.exists(this.indexPath)) return;
      if (!FileUtils.exists(this.dataPath)) return;

      this.headerStore.load(this.headerPath);
      if (!this.headerStore.isValid()) {
        return;
      }

      RandomAccessFile file = new RandomAccessFile(this.indexPath, fileNames[3]);

      // The index file starts with a format marker followed by the entry count
      int version = file.readInt();
      // Any other marker skips entry reading and drops to the close below, leaving loaded false.
      if (version == 1000)
      {
        int numEntries = file.readInt();
        for (int i = 0; i < numEntries; i++) {
          // Each entry is built from the file at its current position, so entries are taken in
          // file order.
          this.entries.add(new IndexEntry(file));
          if (mode != 0) break;
        }
        if (mode == 0)
        {
          file.close();

          for (IndexEntry entry : this.entries) {
            this.entryMap.put(entry, entry.row, entry.column);
            if (mode != 0) break;
          }

          // Only a complete read of a version-1000 index reaches this point.
          this.loaded = true;
          return;
        }
      }
      file.close();
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
    }
  }

  public void fillSeries(DataSet2 series, int i, int j)
  {
    int mode = StoreState.mode;
    try
    {
      if (!containsEntry(i, j))
      {
        return;
      }

      IndexEntry entry = this.entryMap.get(i, j);

      // Grows with 100 spare slots: a count of 250 against a capacity of 200 gives a new array of
      // 350.
      if (this.rowIndices.length < entry.count) {
        this.rowIndices = new int[entry.count + 100];
      }

      for (int count = 0; count < entry.count; count++) {
        // Fills consecutive row numbers, e.g. offset 40 and count 3 give 40, 41, 42.
        this.rowIndices[count] = (count + entry.offset);
        if (mode != 0) break;
      }

      this.headerStore.readRows(series, this.rowIndices, entry.count, false, true);

      // The buffer holds 1000 + 4 × count bytes (1012 for a count of 3), and only the first 4 ×
      // count are filled.
      ByteBuffer buffer = BufferPool.allocate(0, 1000 + 4 * entry.count);
      RandomAccessFile file = new RandomAccessFile(this.dataPath, fileNames[3]);
      // Offsets count 4-byte integers, so offset 40 seeks to byte 160.
      file.seek(entry.offset * 4);
      file.read(buffer.array(), 0, 4 * entry.count);
      file.close();

      int columnIndex = series.getSchema().addColumn(fileNames[4], fileNames[5], ValueType.Int);
      for (int k = 0; k < series.size(); k++) {
        // ByteBuffer reads big-endian by default, matching RandomAccessFile's integer format, so
        // row k receives the data-file integer at offset + k.
        int value = buffer.getInt(k * 4);
        series.getRow(k).values().setInt(columnIndex, value);
        if (mode != 0) break;
      }
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
    }
  }

  public boolean containsEntry(int i, int j)
  {
    try
    {
      return this.entryMap.contains(i, j);
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
    // Reached only when the lookup throws, after it is logged.
    return false;
  }
}
