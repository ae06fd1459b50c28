/**
 * Fills one column of the current table row from either a scaled spatial grid or an int-keyed
 * lookup map, depending on which constructor built the task. Each constructor resolves the target
 * column index and type from the metrics table by name. apply then reads the inherited table, row,
 * primary, rowA and coordinate fields and writes a found value as float or int, leaving other
 * column types untouched.
 */
public class PropertyWriterTask extends AbstractExporter {

  protected GridMap<ValueMap> grid;
  protected int propertyIndex;
  protected ValueType valueType;
  protected double scale;
  protected boolean useGrid = false;
  protected boolean useLookup = false;
  public boolean enabled = true;
  protected GridMap<IntFloatMap> lookup;
  /**
   * -9999 marks a column index that is not yet resolved; apply resolves each one on first use and
   * reuses it for later rows.
   */
  protected int cachedIndexA = -9999;
  protected int cachedIndexB = -9999;

  private static final String[] lookupKeys = {decode(""), decode("")};

  // Lookup keys are stored XOR-encoded and decoded at class load.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 48;
          break;
        case 1:
          key = 55;
          break;
        case 2:
          key = 40;
          break;
        case 3:
          key = 1;
          break;
        default:
          key = 86;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  public PropertyWriterTask(EventSource source, double scale, DataTable2 metrics, GridMap<ValueMap> grid, String metricName) {
    try {
      // The mode flag is set before the column lookups, so if a lookup fails the grid mode is
      // still selected and the error is only logged.
      this.useGrid = true;
      this.source = source;
      this.scale = scale;
      this.grid = grid;
      this.propertyIndex = metrics.getColumnIndex(metricName);
      this.valueType = metrics.getColumnType(propertyIndex);
    } catch (Exception exception) {
      ErrorLogger.log(exception);
    }
  }

  public PropertyWriterTask(EventSource source, DataTable2 metrics, GridMap<IntFloatMap> lookup, String metricName) {
    try {
      this.useLookup = true;
      this.source = source;
      this.lookup = lookup;
      this.propertyIndex = metrics.getColumnIndex(metricName);
      this.valueType = metrics.getColumnType(propertyIndex);
    } catch (Exception exception) {
      ErrorLogger.log(exception);
    }
  }

  @Override
  public void prepare() throws Exception {
  }

  @Override
  public void apply() throws Exception {
    try {
      // When enabled is false, a cell already holding -800 or more is kept. Lower values, such as
      // -900, are still overwritten.
      int existing = table.getInt(row, propertyIndex);
      if (existing >= -800) {
        if (!this.enabled) {
          return;
        }
      }

      if (this.useLookup) {
        if (cachedIndexA < 0) {
          cachedIndexA = primary.getColumnIndex(lookupKeys[0]);
        }
        if (cachedIndexB < 0) {
          cachedIndexB = table.getColumnIndex(lookupKeys[1]);
        }
        int subjectId = primary.getInt(rowA, cachedIndexA);
        int frameId = table.getInt(row, cachedIndexB);
        // A key missing from the lookup leaves the cell unchanged and returns before the grid
        // step.
        if (!lookup.contains(subjectId)) {
          return;
        }
        IntFloatMap frames = lookup.get(subjectId);
        // lastValue is read only after lookup returns true.
        if (frames.lookup(frameId)) {
          if (valueType == ValueType.Float) {
            table.setFloat(row, propertyIndex, frames.lastValue);
          } else if (valueType == ValueType.Int) {
            table.setInt(row, propertyIndex, (int) frames.lastValue);
          }
        }
      }

      if (useGrid) {
        // The product is rounded half up by adding 0.5 and truncating: with scale 0.1 and sourceX
        // 1234, 123.4 + 0.5 = 123.9 gives cell 123. The cast truncates toward zero, so this holds
        // for non-negative products only.
        int startX = (int) (0.5 + this.scale * this.sourceX);
        int startY = (int) (0.5 + this.scale * this.sourceY);
        int endX = (int) (0.5 + this.scale * this.receiverX);
        int endY = (int) (0.5 + this.scale * this.receiverY);
        if (this.grid.contains(startX, startY)) {
          ValueMap values = this.grid.get(startX, startY);
          // The start cell selects a ValueMap and the end cell is looked up inside it. A miss on
          // either one leaves the cell as it was.
          if (!values.lookup(endX, endY)) {
            return;
          }
          if (this.valueType == ValueType.Float) {
            table.setFloat(row, propertyIndex, values.lastValue);
          } else if (this.valueType == ValueType.Int) {
            table.setInt(row, propertyIndex, (int) values.lastValue);
          }
        }
      }
    } catch (Exception exception) {
      // Rethrown after logging so the caller still sees the failure.
      ErrorLogger.log(exception);
      throw exception;
    }
  }
}
