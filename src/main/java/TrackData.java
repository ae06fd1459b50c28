/*
 * Loads track data from two tables. loadSegments groups trajectory rows into SegmentRecord
 * objects. loadPoints keys point rows as IndexedRecord objects and lists them in ascending key
 * order. Column names come from the lookupKeys array built at class load, and each call resolves
 * them once before reading any row. Each load clears its own collections first, so a call replaces
 * earlier data rather than appending to it. clearLists empties all three collections but leaves
 * minFrame and maxFrame unchanged.
 */
import java.util.ArrayList;

public class TrackData extends Settings2 {

  public ArrayList<SegmentRecord> segments = new ArrayList();
  public GridMap<IndexedRecord> pointIndex = new GridMap();
  public ArrayList<IndexedRecord> matchedPoints = new ArrayList();
  public int minFrame;
  public int maxFrame;

  private static final String[] lookupKeys = new String[20];

  static {
    for (int i = 0; i < lookupKeys.length; i++) {
      lookupKeys[i] = decode("");
    }
  }

  // Lookup keys are stored XOR-encoded and decoded at class load.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 49;
          break;
        case 1:
          key = 4;
          break;
        case 2:
          key = 121;
          break;
        case 3:
          key = 105;
          break;
        default:
          key = 67;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  public boolean loadSegments(DataTable trajectories) {
    try {
      this.segments.clear();
      int trackId2Col = trajectories.getColumnIndex(lookupKeys[2]);
      int sectionIdCol = trajectories.getColumnIndex(lookupKeys[11]);
      int velocityCol = trajectories.getColumnIndex(lookupKeys[10]);
      int xF2Col = trajectories.getColumnIndex(lookupKeys[6]);
      int yF2Col = trajectories.getColumnIndex(lookupKeys[12]);
      int maxXCol = trajectories.getColumnIndex(lookupKeys[7]);
      int maxYCol = trajectories.getColumnIndex(lookupKeys[5]);
      int xF1Col = trajectories.getColumnIndex(lookupKeys[3]);
      int yF1Col = trajectories.getColumnIndex(lookupKeys[4]);
      int yCol = trajectories.getColumnIndex(lookupKeys[1]);
      int yF3Col = trajectories.getColumnIndex(lookupKeys[9]);
      int xCol = trajectories.getColumnIndex(lookupKeys[0]);
      int yF4Col = trajectories.getColumnIndex(lookupKeys[8]);
      SegmentRecord currentSeg = new SegmentRecord(this);
      // Rows are read in table order. A row with a section id of 1 or more starts a new segment,
      // and the rows after it with ids below 1 are passed to that segment through a. For ids 4, 0,
      // 0, 7, 0 this gives two segments, fed by three rows and by two rows. The record created
      // before the loop is never added to segments.
      for (int row = 0; row < trajectories.getRowCount(); ++row) {
        int sectionId = trajectories.getInt(row, sectionIdCol);
        int y = trajectories.getInt(row, yCol);
        int yF3 = trajectories.getInt(row, yF3Col);
        int x = trajectories.getInt(row, xCol);
        int yF4 = trajectories.getInt(row, yF4Col);
        int maxX = trajectories.getInt(row, maxXCol);
        int maxY = trajectories.getInt(row, maxYCol);
        int xF1 = trajectories.getInt(row, xF1Col);
        int yF1 = trajectories.getInt(row, yF1Col);
        if (sectionId >= 1) {
          currentSeg = new SegmentRecord(this);
          currentSeg.c = sectionId;
          currentSeg.a(maxX, maxY, y, yF3);
          currentSeg.a(xF1, yF1, x, yF4);
          // The three double columns pass through sanitize, so out-of-range values become 0.0.
          currentSeg.f = this.sanitize(trajectories.getDouble(row, yF2Col), 0.0);
          currentSeg.d = this.sanitize(trajectories.getDouble(row, velocityCol), 0.0);
          currentSeg.e = this.sanitize(trajectories.getDouble(row, xF2Col), 0.0);
          currentSeg.b = trajectories.getInt(row, trackId2Col);
          this.segments.add(currentSeg);
        } else if (currentSeg.c > 0) {
          currentSeg.a(maxX, maxY, y, yF3);
          currentSeg.a(xF1, yF1, x, yF4);
        }
      }
    } catch (Exception exception) {
      ErrorLogger.log(exception);
      return false;
    }
    return true;
  }

  /**
   * Returns value when its magnitude is below 99999 and defaultValue otherwise. NaN also gets the
   * default, because every comparison with NaN is false: sanitize(-5.2, 0.0) is -5.2 and
   * sanitize(123456.0, 0.0) is 0.0.
   */
  protected double sanitize(double value, double defaultValue) {
    if (Math.abs(value) < 99999.0) {
      return value;
    }
    return defaultValue;
  }

  public boolean loadPoints(DataTable points) {
    try {
      this.matchedPoints.clear();
      this.pointIndex.clear();
      // The bounds start at the extremes so the first row sets both. With no rows they stay
      // inverted and the collecting loop below does not run.
      this.minFrame = Integer.MAX_VALUE;
      this.maxFrame = Integer.MIN_VALUE;
      int trackIdCol = points.getColumnIndex(lookupKeys[15]);
      int xCol = points.getColumnIndex(lookupKeys[19]);
      int yCol = points.getColumnIndex(lookupKeys[18]);
      int frameCol = points.getColumnIndex(lookupKeys[14]);
      int directionCol = points.getColumnIndex(lookupKeys[17]);
      int locationIdCol = points.getColumnIndex(lookupKeys[16]);
      for (int row = 0; row < points.getRowCount(); ++row) {
        IndexedRecord record = new IndexedRecord(this);
        record.a = row;
        record.b = points.getInt(row, trackIdCol);
        record.c = points.getInt(row, xCol);
        record.d = points.getInt(row, yCol);
        record.e = points.getInt(row, frameCol);
        record.f = points.getInt(row, directionCol);
        record.g = points.getInt(row, locationIdCol);
        // Each record is keyed by b, the value read from the column named by lookupKeys[15], and
        // minFrame and maxFrame track that same key.
        this.pointIndex.put(record, record.b);
        this.minFrame = Math.min(this.minFrame, record.b);
        this.maxFrame = Math.max(this.maxFrame, record.b);
      }
      // Walking every integer in [minFrame, maxFrame] puts matchedPoints in ascending key order:
      // keys 7, 3, 5 visit 3 through 7 and collect 3, 5, 7. The cost grows with the span of keys,
      // not with the number of rows.
      for (int frame = this.minFrame; frame <= this.maxFrame; ++frame) {
        if (this.pointIndex.contains(frame)) {
          this.matchedPoints.add(this.pointIndex.get(frame));
        }
      }
    } catch (Exception exception) {
      ErrorLogger.log(exception);
      return false;
    }
    return true;
  }

  public void clearLists() {
    try {
      this.matchedPoints.clear();
      this.pointIndex.clear();
      this.segments.clear();
    } catch (Exception exception) {
      ErrorLogger.log(exception);
    }
  }

  public TrackData(String fileKey) throws Exception {
    try {
      // Exceptions are logged and not rethrown, so a failed construction still returns an object,
      // and this constructor never sets its loaded flag.
      this.fileName = fileKey;
      this.basePath = FileUtils.resolve(AppContext2.getGeometryPrefix(), this.fileName);
      this.path = this.basePath + lookupKeys[13];
      this.update();
      this.loaded = true;
    } catch (Exception exception) {
      ErrorLogger.log(exception);
    }
  }
}
