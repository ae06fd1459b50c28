import java.util.ArrayList;

public class TrackData extends DebugFlags3 {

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
      int trackId2Col = trajectories.k(lookupKeys[2]);
      int sectionIdCol = trajectories.k(lookupKeys[11]);
      int velocityCol = trajectories.k(lookupKeys[10]);
      int xF2Col = trajectories.k(lookupKeys[6]);
      int yF2Col = trajectories.k(lookupKeys[12]);
      int maxXCol = trajectories.k(lookupKeys[7]);
      int maxYCol = trajectories.k(lookupKeys[5]);
      int xF1Col = trajectories.k(lookupKeys[3]);
      int yF1Col = trajectories.k(lookupKeys[4]);
      int yCol = trajectories.k(lookupKeys[1]);
      int yF3Col = trajectories.k(lookupKeys[9]);
      int xCol = trajectories.k(lookupKeys[0]);
      int yF4Col = trajectories.k(lookupKeys[8]);
      SegmentRecord currentSeg = new SegmentRecord(this);
      for (int row = 0; row < trajectories.i(); ++row) {
        int sectionId = trajectories.d(row, sectionIdCol);
        int y = trajectories.d(row, yCol);
        int yF3 = trajectories.d(row, yF3Col);
        int x = trajectories.d(row, xCol);
        int yF4 = trajectories.d(row, yF4Col);
        int maxX = trajectories.d(row, maxXCol);
        int maxY = trajectories.d(row, maxYCol);
        int xF1 = trajectories.d(row, xF1Col);
        int yF1 = trajectories.d(row, yF1Col);
        if (sectionId >= 1) {
          currentSeg = new SegmentRecord(this);
          currentSeg.c = sectionId;
          currentSeg.a(maxX, maxY, y, yF3);
          currentSeg.a(xF1, yF1, x, yF4);
          currentSeg.f = this.sanitize(trajectories.f(row, yF2Col), 0.0);
          currentSeg.d = this.sanitize(trajectories.f(row, velocityCol), 0.0);
          currentSeg.e = this.sanitize(trajectories.f(row, xF2Col), 0.0);
          currentSeg.b = trajectories.d(row, trackId2Col);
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

  protected double sanitize(double value, double defaultValue) {
    if (Math.abs(value) < 99999.0) {
      return value;
    }
    return defaultValue;
  }

  public boolean loadPoints(DataTable points) {
    try {
      this.matchedPoints.clear();
      this.pointIndex.c();
      this.minFrame = Integer.MAX_VALUE;
      this.maxFrame = Integer.MIN_VALUE;
      int trackIdCol = points.k(lookupKeys[15]);
      int xCol = points.k(lookupKeys[19]);
      int yCol = points.k(lookupKeys[18]);
      int frameCol = points.k(lookupKeys[14]);
      int directionCol = points.k(lookupKeys[17]);
      int locationIdCol = points.k(lookupKeys[16]);
      for (int row = 0; row < points.i(); ++row) {
        IndexedRecord record = new IndexedRecord(this);
        record.a = row;
        record.b = points.d(row, trackIdCol);
        record.c = points.d(row, xCol);
        record.d = points.d(row, yCol);
        record.e = points.d(row, frameCol);
        record.f = points.d(row, directionCol);
        record.g = points.d(row, locationIdCol);
        this.pointIndex.a(record, record.b);
        this.minFrame = Math.min(this.minFrame, record.b);
        this.maxFrame = Math.max(this.maxFrame, record.b);
      }
      for (int frame = this.minFrame; frame <= this.maxFrame; ++frame) {
        if (this.pointIndex.c(frame)) {
          this.matchedPoints.add(this.pointIndex.a(frame));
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
      this.pointIndex.c();
      this.segments.clear();
    } catch (Exception exception) {
      ErrorLogger.log(exception);
    }
  }

  public TrackData(String fileKey) throws Exception {
    try {
      this.fileName = fileKey;
      this.basePath = FileUtils.resolve(AppContext2.r(), this.fileName);
      this.fullPath = this.basePath + lookupKeys[13];
      this.header.r(this.fullPath);
      this.loaded = true;
    } catch (Exception exception) {
      ErrorLogger.log(exception);
    }
  }
}
