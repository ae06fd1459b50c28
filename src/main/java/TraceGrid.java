/*
 * Keeps a list of PointTable cells laid out as a regular grid over the coordinate range of two
 * layers. It gathers sample rows into the cells near each incoming point, stores the cells in a
 * file, and draws and selects them on a chart. The usual order is buildGrid to create empty cells,
 * updateNearby to fill them, save or load against filePath, then apply and selectNearest while
 * painting and clicking. apply writes each cell's screen position into sizeX and sizeY, which
 * selectNearest reads, so selection follows the last paint. Each loop reads Polygon.loopBreakFlag
 * once on entry and, when it is set, stops after the first element.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Iterator;

public class TraceGrid implements NodeAdapter {
    /**
     * Grid cells in creation or file order. save removes cells that have no points, so the list
     * after a save can be shorter than the one buildGrid produced.
     */
    protected ArrayList<PointTable> entries = new ArrayList<>();
    protected String filePath;
    /**
     * Set to false by the constructor; nothing in this class changes it.
     */
    public boolean modified;
    /**
     * bestX and bestY take the grid-space origin of the cell picked by selectNearest, and bestCol
     * and bestRow take its last painted screen position.
     */
    public double bestX;
    public double bestY;
    public int bestCol;
    public int bestRow;
    protected double cellSize;
    protected double searchRadius;
    /**
     * buildGrid stores the radius squared so updateNearby can compare squared distances without
     * taking a square root.
     */
    protected double searchRadiusSq;
    /**
     * Ten-entry table read at fixed indices for labels, the file mode and messages.
     */
    private static final String[] strings;

    /**
     * Stores only the path; the file is not touched until load or save.
     */
    public TraceGrid(String filePath) {
        this.modified = false;

        try {
            this.filePath = filePath;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    /**
     * Asks every cell to reload from its store, then requests garbage collection once the loop
     * ends.
     */
    public void refresh() {
        boolean stop = Polygon.loopBreakFlag;

        try {
            Iterator iterator = this.entries.iterator();

            while(iterator.hasNext()) {
                PointTable entry = (PointTable)iterator.next();
                entry.loadFromStore();
                if (stop) {
                    break;
                }
            }

            System.gc();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    /**
     * Writes the signature int, the version int, the cell count int, then each cell's own record
     * through PointTable.save. load reads the file in the same order, so the two methods must
     * change together.
     */
    public void save() {
        boolean stop = Polygon.loopBreakFlag;

        try {
            RandomAccessFile file = new RandomAccessFile(this.filePath, strings[1]);

            // Drop empty cells before writing
            for(int index = this.entries.size() - 1; index >= 0; --index) {
                PointTable entry = this.entries.get(index);

                try {
                    // A count below 1 marks a cell as empty. Walking from the end means
                    // remove(index) shifts only cells already visited, and pruning before the
                    // count is written keeps that count equal to the records that follow. A pruned
                    // cell is also gone from memory, not just from the file.
                    if (entry.pointCount < 1) {
                        this.entries.remove(index);
                    }
                } catch (Exception e) {
                    throw e;
                }

                if (stop) {
                    break;
                }
            }

            // File signature and format version
            int signature = 34553;
            // The count and cell records are written only under version 1000, the same branch in
            // which load reads cells.
            int version = 1000;
            file.writeInt(signature);
            file.writeInt(version);
            if (version == 1000) {
                // entryCount is read after pruning, so it counts only the non-empty cells about to
                // be written.
                file.writeInt(this.entryCount());
                Iterator iterator = this.entries.iterator();

                while(iterator.hasNext()) {
                    PointTable entry = (PointTable)iterator.next();
                    entry.save(file);
                    if (stop) {
                        break;
                    }
                }
            }

            file.close();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    /**
     * Clears the current cells first, so a missing file leaves an empty grid rather than the old
     * cells. A signature other than 34553 throws, is logged and leaves the grid empty. Any version
     * other than 1000 reads no cells.
     */
    public void load() {
        boolean stop = Polygon.loopBreakFlag;

        try {
            this.clear();
            if (!FileUtils.exists(this.filePath)) {
                return;
            }

            RandomAccessFile file = new RandomAccessFile(this.filePath, strings[1]);
            int signature = file.readInt();

            try {
                if (signature != 34553) {
                    throw new Exception(strings[2]);
                }
            } catch (Exception e) {
                throw e;
            }

            int version = file.readInt();
            if (version == 1000) {
                int count = file.readInt();

                for(int index = 0; index < count; ++index) {
                    // Each PointTable reads its own record from the current file position, so
                    // records must be read strictly in the order they were written.
                    this.entries.add(new PointTable(this, file));
                    if (stop) {
                        break;
                    }
                }
            }

            file.close();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    public boolean hasEntries() {
        return this.entries.size() > 0;
    }

    public int entryCount() {
        return this.entries.size();
    }

    /**
     * Empties the grid, then writes a file that holds only the signature, the version and a count
     * of zero.
     */
    public void resetAndSave() {
        try {
            this.clear();
            this.save();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    /**
     * Prints a line to standard output, drops every cell and requests garbage collection three
     * times.
     */
    public void clear() {
        try {
            System.out.println(strings[0]);
            this.entries.clear();
            System.gc();
            System.gc();
            System.gc();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    /**
     * Picks the cell whose last painted screen position is closest to pixel (x, y) by Manhattan
     * distance, looking only at cells with more than one point. Example: a cell painted at (100,
     * 50) and a click at (103, 46) give 3 + 4 = 7. A cell 1000000 or more away is never chosen. On
     * a match it records the cell, refills dataSet with one row per point and publishes it;
     * otherwise it returns false with dataSet already cleared.
     */
    public boolean selectNearest(DataSet2 dataSet, int x, int y) {
        boolean stop = Polygon.loopBreakFlag;

        try {
            PointTable nearest = null;
            dataSet.clear(false);
            int bestDistance = 1000000;
            Iterator iterator = this.entries.iterator();

            while(iterator.hasNext()) {
                PointTable entry = (PointTable)iterator.next();
                if (entry.pointCount > 1) {
                    // sizeX and sizeY hold the pixel coordinates written by apply, not grid
                    // coordinates.
                    int distance = Math.abs(x - entry.sizeX) + Math.abs(y - entry.sizeY);
                    // Strict less-than keeps the earliest cell in list order when two cells are
                    // equally close.
                    if (distance < bestDistance) {
                        bestDistance = distance;
                        nearest = entry;
                    }
                }

                if (stop) {
                    break;
                }
            }

            if (nearest == null) {
                return false;
            } else {
                this.bestX = nearest.originX;
                this.bestY = nearest.originY;
                this.bestCol = nearest.sizeX;
                this.bestRow = nearest.sizeY;
                // Each addColumn returns the column index that the row setters below use for that
                // field.
                int xColumn = dataSet.getSchema().addColumn(strings[7], strings[6], ValueType.Int);
                int yColumn = dataSet.getSchema().addColumn(strings[7], strings[5], ValueType.Int);
                int aColumn = dataSet.getSchema().addColumn(strings[7], strings[3], ValueType.Float);
                int bColumn = dataSet.getSchema().addColumn(strings[7], strings[4], ValueType.Float);

                for(int index = 0; index < nearest.pointCount; ++index) {
                    DataRow row = dataSet.addRow();
                    row.values().setInt(xColumn, nearest.xs[index]);
                    row.values().setInt(yColumn, nearest.ys[index]);
                    row.values().setFloat(aColumn, nearest.valuesA[index]);
                    row.values().setFloat(bColumn, nearest.valuesB[index]);
                    if (stop) {
                        break;
                    }
                }

                AppContext.getInstance().publish(dataSet, true, true);
                return true;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            return false;
        }
    }

    /**
     * Replaces all cells with empty ones whose centers start half a cell in from the minimum of
     * each range and step by cellSize while strictly below the maximum. Example: an X range of 0
     * to 10 with cellSize 4 gives centers 2 and 6, since 14 is not below 10; the same Y range
     * gives a 2 by 2 grid of four cells. cellSize must be positive for the loops to advance.
     */
    public void buildGrid(double cellSize, double radius) {
        boolean stop = Polygon.loopBreakFlag;

        try {
            this.searchRadius = radius;
            this.searchRadiusSq = radius * radius;
            this.cellSize = cellSize;
            this.entries.clear();
            ChangeEvent2 xRange = new ChangeEvent2();
            ChangeEvent2 yRange = new ChangeEvent2();
            // Both layers report into the same pair of range objects, so the grid spans what both
            // layers contribute on each axis.
            AppContext.getInstance().getPrimaryLayer().collectRange(strings[8], xRange);
            AppContext.getInstance().getPrimaryLayer().collectRange(strings[9], yRange);
            AppContext.getInstance().getSecondaryLayer().collectRange(strings[8], xRange);
            AppContext.getInstance().getSecondaryLayer().collectRange(strings[9], yRange);
            double halfCell = 0.5 * this.cellSize;

            for(double x = xRange.getMin() + halfCell; x < xRange.getMax(); x += this.cellSize) {
                double y = yRange.getMin() + halfCell;

                while(y < yRange.getMax()) {
                    PointTable cell = new PointTable(this, x, y);
                    this.entries.add(cell);
                    y += this.cellSize;
                    if (stop) {
                        break;
                    }
                }

                if (stop) {
                    break;
                }
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Appends one row of four values to each cell whose center lies strictly within searchRadius
     * of (x, y), so one point can land in several cells or in none. Example: radius 5 gives a
     * squared radius of 25; an offset of dx 3, dy 4 (sum 25) is excluded, while dx 3, dy 3 (sum
     * 18) is included. Until buildGrid runs, the squared radius is 0.0 and no cell gets a row.
     */
    public void updateNearby(double x, double y, int xValue, int yValue, float aValue, float bValue) {
        boolean stop = Polygon.loopBreakFlag;

        try {
            Iterator iterator = this.entries.iterator();

            while(iterator.hasNext()) {
                PointTable entry = (PointTable)iterator.next();
                double dx = x - entry.originX;
                double dy = y - entry.originY;
                if (dx * dx + dy * dy < this.searchRadiusSq) {
                    int row = entry.store.addRow();
                    // Values go into the cell's store at the cell's own column indices colX, colY,
                    // colA and colB.
                    entry.store.setInt(row, entry.colX, xValue);
                    entry.store.setInt(row, entry.colY, yValue);
                    entry.store.setFloat(row, entry.colA, aValue);
                    entry.store.setFloat(row, entry.colB, bValue);
                }

                if (stop) {
                    break;
                }
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Reports false for every layer; getLevel below likewise returns 0 for every layer.
     */
    @Override
    public boolean isAvailable(int layer) {
        return false;
    }

    @Override
    public int getLevel(int layer) {
        return 0;
    }

    /**
     * Paints only on pass 0. Each non-empty cell is mapped to screen pixels as scale times origin
     * plus offset on each axis, truncated to int, and the result is stored in sizeX and sizeY for
     * selectNearest. A magenta circle of diameter 13 is drawn around it; the radius is 13 / 2 = 6
     * in integer arithmetic, so the bounding box starts 6 pixels up and left and spans 13 pixels.
     */
    @Override
    public void apply(PaintContext context, int layer) {
        boolean stop = Polygon.loopBreakFlag;

        try {
            if (context.pass != 0) {
                return;
            }

            ChartModel model = context.model;
            Viewport viewport = context.viewport;
            Graphics2D graphics = context.graphics;
            double scaleX = viewport.getScaleX();
            double offsetX = viewport.getOffsetX();
            double scaleY = viewport.getScaleY();
            double offsetY = viewport.getOffsetY();
            int diameter = 13;
            int radius = diameter / 2;
            graphics.setColor(Color.magenta);
            Iterator iterator = this.entries.iterator();

            while(iterator.hasNext()) {
                PointTable entry = (PointTable)iterator.next();
                if (entry.pointCount > 0) {
                    entry.sizeX = (int)(scaleX * entry.originX + offsetX);
                    entry.sizeY = (int)(scaleY * entry.originY + offsetY);
                    graphics.drawOval(entry.sizeX - radius, entry.sizeY - radius, diameter, diameter);
                }

                if (stop) {
                    break;
                }
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Widens the given ranges to take in the grid-space origin of each cell holding at least one
     * point, so empty cells never enlarge the extent.
     */
    @Override
    public void link(ChangeEvent2 xRange, ChangeEvent2 yRange, int layer) {
        boolean stop = Polygon.loopBreakFlag;

        try {
            Iterator iterator = this.entries.iterator();

            while(iterator.hasNext()) {
                PointTable entry = (PointTable)iterator.next();
                if (entry.pointCount > 0) {
                    xRange.include(entry.originX);
                    yRange.include(entry.originY);
                }

                if (stop) {
                    break;
                }
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Does nothing for any range or layer.
     */
    @Override
    public void attach(ChangeEvent2 range, int layer) {
    }

    // Decodes the string table
    static {
        String[] decoded;
        decode: {
            String[] table = new String[10];
            // Same scheme as the MainMenuBar table: starting from -1, the first value fills slot
            // 0, then slots 1 through 9 follow, and the case 8 branch stores the tenth value and
            // exits.
            int state = -1;
            String[] target = table;
            String encoded = "";

            while(true) {
                char[] chars = encoded.toCharArray();
                int length = chars.length;

                for(int pos = 0; length > pos; ++pos) {
                    char ch = chars[pos];
                    short key;
                    // The key repeats every five characters, with a separate set of five key
                    // values from the MainMenuBar table.
                    switch (pos % 5) {
                        case 0:
                            key = 73;
                            break;
                        case 1:
                            key = 66;
                            break;
                        case 2:
                            key = 105;
                            break;
                        case 3:
                            key = 108;
                            break;
                        default:
                            key = 76;
                    }

                    chars[pos] = (char)(ch ^ key);
                }

                // Interning makes each entry the canonical String instance for its content.
                String value = (new String(chars)).intern();
                switch (state) {
                    case 0:
                        target[1] = value;
                        target = table;
                        state = 1;
                        encoded = "";
                        break;
                    case 1:
                        target[2] = value;
                        target = table;
                        state = 2;
                        encoded = "";
                        break;
                    case 2:
                        target[3] = value;
                        target = table;
                        state = 3;
                        encoded = "";
                        break;
                    case 3:
                        target[4] = value;
                        target = table;
                        state = 4;
                        encoded = "";
                        break;
                    case 4:
                        target[5] = value;
                        target = table;
                        state = 5;
                        encoded = "";
                        break;
                    case 5:
                        target[6] = value;
                        target = table;
                        state = 6;
                        encoded = "";
                        break;
                    case 6:
                        target[7] = value;
                        target = table;
                        state = 7;
                        encoded = "";
                        break;
                    case 7:
                        target[8] = value;
                        target = table;
                        state = 8;
                        encoded = "";
                        break;
                    case 8:
                        target[9] = value;
                        decoded = table;
                        break decode;
                    default:
                        target[0] = value;
                        target = table;
                        state = 0;
                        encoded = "";
                }
            }
        }

        // Assigned only once all ten slots are written, before any method of the class can read
        // the table.
        strings = decoded;
    }
}
