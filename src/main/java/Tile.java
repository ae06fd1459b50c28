/*
 * A tile is one grid cell: a position, grid indices, an on-disk entry count and a list of pending
 * CompressedSeries. Its file starts with a header (int marker, int version, int entry count, two
 * double coordinates, two int indices), and serialized series follow the header. The reading
 * constructor checks the header and can also read the entries; render turns the entries into
 * DataSet2 rows. appendEntries adds pending series to the end of the file and raises the count,
 * and saveHeader rewrites the header, so appendEntries must run first for the stored count to
 * include the new series.
 */
import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class Tile
{
  public double m_x, m_y;
  public int m_tx, m_ty, m_entryCount;
  public ArrayList<CompressedSeries> m_entries;
  public boolean m_loaded;
  final TileStore owner;

  /**
   * Builds an empty tile in memory. It is marked loaded because nothing needs reading, and it has
   * no file until it is flushed.
   */
  public Tile(TileStore owner)
  {
    this.owner = owner;
    m_entryCount = 0;
    m_entries = new ArrayList<CompressedSeries>();
    m_loaded = true;
  }

  public Tile(TileStore owner, String path, boolean loadEntries)
  {
  	int n = TileStore.counter;
    this.owner = owner;
    m_entryCount = 0;
    m_entries = new ArrayList<CompressedSeries>();
    m_loaded = true;
    try
    {
      // The tile counts as unreadable until the whole read succeeds, so every early return below
      // leaves m_loaded false and the caller can reject the tile.
      m_loaded = false;
      RandomAccessFile raf = new RandomAccessFile(path, strings[1]);
      int marker = raf.readInt();
      // The marker and version must equal the values written by saveHeader and appendEntries; any
      // other file is refused.
      if (marker != 838_383)
      {
        raf.close();
        return;
      }
      int version = raf.readInt();
      if (version != 1000)
      {
        raf.close();
        return;
      }
      m_entryCount = raf.readInt();
      m_x = raf.readDouble();
      m_y = raf.readDouble();
      m_tx = raf.readInt();
      m_ty = raf.readInt();
      if (n != 0)
      {
        raf.close();
        return;
      }
      if (loadEntries)
      {
        String s = String.format(strings[8], m_tx, m_ty, m_entryCount);
        System.out.println(s);
        for (int i = 0; i < m_entryCount; i++)
        {
          // Reads only while bytes remain, so a truncated file gives fewer entries than the header
          // count, and a message is printed for each missing index.
          if (raf.getFilePointer() < raf.length())
    	    m_entries.add(new CompressedSeries(raf));
          else
            System.out.println(String.format(strings[7], i, m_entryCount));
          if (n != 0)
      		break;
        }
      }
      raf.close();
      m_loaded = true;
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
      m_loaded = false;
    }
  }

  public void render(DataSet2 stream)
  {
  	int n = TileStore.counter;
    try
    {
      // Clears the stream and adds three int columns. Each series becomes one row, with its
      // samples, offset and step placed in the row's spectrum.
      stream.clear(false);
      int iKind = stream.getSchema().addColumn(strings[5], strings[2], ValueType.Int);
      int iVersion = stream.getSchema().addColumn(strings[5], strings[4], ValueType.Int);
      int iFlags = stream.getSchema().addColumn(strings[5], strings[3], ValueType.Int);
      float[] values = new float[10];
      for (CompressedSeries cs : m_entries)
      {
        DataRow row = stream.addRow();
        row.values().setInt(iKind, cs.kind);
        row.values().setInt(iVersion, cs.version);
        row.values().setInt(iFlags, cs.flags);
        // The sample buffer is reused and replaced only when the length changes: the first
        // 64-sample series replaces the 10-slot buffer, and later 64-sample series reuse it.
        if (cs.scaledData.length != values.length)
          values = new float[cs.scaledData.length];
        cs.decodeInto(values);
        row.getSpectrum().setValues(values, values.length);
        row.getSpectrum().setOffset(cs.offset);
        row.getSpectrum().setStep(cs.scale);
        if (n != 0)
    	  break;
      }
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  }

  public void saveHeader()
  {
    try
    {
      int marker = 838_383, version = 1000;
      String path = owner.tilePath(m_tx, m_ty);
      // Uses the count already on disk, not the pending list. A tile with nothing stored gets its
      // file deleted, so an empty tile leaves no file.
      if (m_entryCount < 1)
      {
        if (FileUtils.exists(path))
          FileUtils.delete(path);
        return;
      }
      // header: marker, version, entry count, position, tile indices
      RandomAccessFile raf = new RandomAccessFile(path, strings[1]);
      // Writes from offset 0. The fields take 4+4+4+8+8+4+4 = 36 bytes, so series stored after the
      // header are not touched.
      raf.writeInt(marker);
      raf.writeInt(version);
      raf.writeInt(m_entryCount);
      raf.writeDouble(m_x);
      raf.writeDouble(m_y);
      raf.writeInt(m_tx);
      raf.writeInt(m_ty);
      raf.close();
      String s = String.format(strings[0], m_tx, m_ty, m_entryCount, m_entries.size());
      System.out.println(s);
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  }

  public void appendEntries()
  {
  	int n = TileStore.counter;
    try
    {
      // With nothing pending, the file and the count stay as they are.
      if (m_entries.size() < 1)
        return;
      int marker = 838_383, version = 1000;
      String path = owner.tilePath(m_tx, m_ty);
      // A tile that has never been written gets its header first, so the appended series start
      // after the 36-byte header.
      if (!FileUtils.exists(path))
      {
        RandomAccessFile raf = new RandomAccessFile(path, strings[1]);
        raf.writeInt(marker);
        raf.writeInt(version);
        raf.writeInt(m_entryCount);
        raf.writeDouble(m_x);
        raf.writeDouble(m_y);
        raf.writeInt(m_tx);
        raf.writeInt(m_ty);
        raf.close();
      }
      File tmpFile = new File(path);
      RandomAccessFile raf2 = new RandomAccessFile(path, strings[1]);
      // Seeks to the current end of the file so the new series are appended after the existing
      // ones.
      raf2.seek(tmpFile.length());
      for (CompressedSeries cs : m_entries)
      {
        cs.writeTo(raf2);
        if (n != 0)
  		break;
      }
      raf2.close();
      // For example, 3 series on disk plus 5 pending gives a count of 8. Only the in-memory header
      // holds this value until saveHeader writes it.
      m_entryCount += m_entries.size();
      String s = String.format(strings[6], m_tx, m_ty, m_entryCount, m_entries.size());
      System.out.println(s);
      // The pending list is cleared so the next flush does not write the same series again.
      m_entries.clear();
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  }

  /**
   * Holds the format strings and column names used above; it is filled once, by the static block
   * below.
   */
  private static final String[] strings;

  // decodes the XOR-masked string table
  static
  {
    // tmp starts at -1, so the default branch fills slot 0. Each case k then fills slot k+1 and
    // moves on, each character is XORed with a key chosen by its position modulo 5, and case 7
    // fills the last slot, 8, and leaves the loop.
    String[] decryptArray = new String[9];
    int tmp = -1;
    String tmp0 = "";
    while (true)
    {
      char[] arrC = tmp0.toCharArray();
      for (int i = arrC.length, j = 0; i > j; j++)
      {
        char c = arrC[j];
        int n2 = j % 5;
        int n3 = n2 != 4 ? (n2 != 3 ? (n2 != 2 ? (n2 != 1 ? 46 : 24) : 123) : 125) : 86;
        arrC[j] = (char)(c ^ n3);
      }
      tmp0 = new String(arrC).intern();
      switch (tmp)
      {
      	default:
          decryptArray[0] = tmp0;
          tmp = 0;
          tmp0 = "";
          continue;
        case 0:
          decryptArray[1] = tmp0;
          tmp = 1;
          tmp0 = "";
          continue;
        case 1:
          decryptArray[2] = tmp0;
          tmp = 2;
          tmp0 = "";
          continue;
        case 2:
          decryptArray[3] = tmp0;
          tmp = 3;
          tmp0 = "";
          continue;
        case 3:
          decryptArray[4] = tmp0;
          tmp = 4;
          tmp0 = "";
          continue;
        case 4:
          decryptArray[5] = tmp0;
          tmp = 5;
          tmp0 = "";
          continue;
        case 5:
          decryptArray[6] = tmp0;
          tmp = 6;
          tmp0 = "";
          continue;
        case 6:
          decryptArray[7] = tmp0;
          tmp = 7;
          tmp0 = "";
          continue;
        case 7:
          decryptArray[8] = tmp0;
          break;
      }
      break;
    }
    strings = decryptArray;
  }
}
