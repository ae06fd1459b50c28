/*
 * Adjusts per-row values in two session tables and in a grouped data set, using the group count
 * and per-group evaluation of a settings object loaded under a label derived from the name. The
 * constructor loads those settings, clears store entries for groups beyond the configured count
 * and zeroes the reset values, so later calls start from a consistent set of columns. Table
 * methods keep per-group columns ordered (an 80% cap, then minimum steps) and fill or reset them
 * through the session's data store. Data-set methods compute per-group ratios and averaged weights
 * and add correction terms to each row. Many public methods catch, log and swallow exceptions,
 * returning false and leaving earlier edits in place, while the constructor, the peak adjusters,
 * setSettings, applyLabel and reload log and rethrow.
 */
import java.lang.ref.WeakReference;

public class SpectrumAdjuster
{
    /**
     * Checked with FileUtils.isValidPath in the constructor and used as the common prefix of both
     * label and storeKey.
     */
    protected String name;
    /**
     * Supplies the group count that bounds nearly every loop here; it can be replaced through
     * setSettings, apply or discard.
     */
    protected Config2 settings;
    protected String label;
    /**
     * Starts at 300, then the constructor sets it to 100, or to 300 for a high-range session; in
     * the code shown it is read only through getThreshold.
     */
    protected double threshold;
    /**
     * Per-group accumulators for updateWeights, indexed by group number starting at 1, with slot 0
     * unused; with 20 slots, a group count above 19 runs past the end and the method's catch logs
     * the error.
     */
    protected double[] sums;
    protected double[] counts;
    /**
     * Holds the session weakly, so this object does not keep it alive; every use calls get()
     * again, and once the session has been collected that returns null and the next call throws.
     */
    protected WeakReference<AppContext> sessionRef;
    protected String storeKey;
    protected SettingsStore store;
    /**
     * Set by clampOrdering only when its first pass caps a value, and cleared by clampBoth before
     * it clamps.
     */
    public boolean changed;
    /**
     * Filled once by the static initializer and read by index for column names, keys and messages.
     */
    private static final String[] strings;
    
    /**
     * Settings must be loaded before initAllRows and resetColumns run, because both read the group
     * count. Any exception, including a rejected name, is logged and then rethrown, so the caller
     * never receives a half-built object.
     */
    public SpectrumAdjuster(final String name, final AppContext session) throws Exception {
        this.threshold = 300.0;
        this.sums = new double[20];
        this.counts = new double[20];
        this.changed = false;
        try {
            this.sessionRef = new WeakReference<AppContext>(session);
            // The name is validated before any field derived from it is set.
            if (!FileUtils.isValidPath(name)) {
                throw new Exception(SpectrumAdjuster.strings[2]);
            }
            try {
                this.name = name;
                // The threshold is 100 unless the session reports high range, in which case it
                // goes back to 300.
                this.threshold = 100.0;
                if (this.sessionRef.get().isHighRange()) {
                    this.threshold = 300.0;
                }
            }
            catch (Exception ex) {
                throw ex;
            }
            this.settings = new Config2();
            // The label and the store key both begin with the name but take different suffixes
            // from the string table, so settings and store are kept under separate keys.
            this.label = this.name + "" + SpectrumAdjuster.strings[1];
            this.settings.load(this.label);
            // Clears store entries for group rows above the loaded count, then resetColumns zeroes
            // the reset values of the groups that remain.
            this.initAllRows();
            this.resetColumns();
            this.storeKey = this.name + "" + SpectrumAdjuster.strings[0];
            // The store is created last and is not bound to the settings here; binding happens
            // only in setSettings, apply and reload.
            this.store = new SettingsStore(this.storeKey);
        }
        catch (Exception ex2) {
            ErrorLogger.log(ex2);
            throw ex2;
        }
    }
    
    public SettingsStore getStore() {
        return this.store;
    }
    
    /**
     * Runs clampOrdering on the first table and then the second table, and returns true if either
     * table was changed.
     */
    public boolean clampBoth() {
        boolean clamped = false;
        try {
            // Cleared first, so afterwards the flag shows whether this call's first-pass cap
            // touched either table.
            this.changed = false;
            final DataTable toTable = AppContext.getInstance().getFirstTable();
            final DataTable coTable = AppContext.getInstance().getSecondTable();
            final boolean toclamp = this.clampOrdering(toTable);
            final boolean cclamp = this.clampOrdering(coTable);
            // Both calls run before the OR, so the second table is clamped even when the first one
            // already changed.
            clamped = (toclamp || cclamp);
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
            return false;
        }
        return clamped;
    }
    
    /**
     * Makes two passes over the table. The first caps order column 0 at 80% of order column 1. The
     * second forces each order column from 2 up to the group count to be at least 1 above the
     * column before it. Pairs with a missing column are skipped. It returns false when the count
     * is below 1, and also on any exception, though edits already written stay in the table.
     */
    public boolean clampOrdering(final DataTable table) {
        try {
            boolean clamped = false;
            final double delta = 1.0;
            final int count = this.settings.getCount();
            if (count < 1) {
                return clamped;
            }
            final String cname = Options2.orderColumn(0);
            final String tname = Options2.orderColumn(1);
            try {
                if (table.hasColumn(tname) && table.hasColumn(cname)) {
                    final int ci = table.getColumnIndex(cname);
                    final int ti = table.getColumnIndex(tname);
                    for (int i = 0; i < table.getRowCount(); ++i) {
                        final double cv = table.getDouble(i, ci);
                        final double tv = table.getDouble(i, ti);
                        // For example, tv = 500 gives a cap of 400, so a cv of 450 is rewritten to
                        // 400 and a cv of 390 is left alone.
                        if (cv > 0.8 * tv) {
                            // Only this first pass sets the instance flag; the spacing pass below
                            // reports through the return value alone.
                            this.changed = true;
                            clamped = true;
                            table.setDouble(i, ci, 0.8 * tv);
                        }
                    }
                }
            }
            catch (Exception ex) {
                throw ex;
            }
            // Pairs are handled in ascending order, so raising column j-1 carries through to
            // column j in the next step.
            for (int j = 2; j <= count; ++j) {
                final String f = Options2.orderColumn(j - 1);
                final String l = Options2.orderColumn(j);
                try {
                    if (table.hasColumn(l) && table.hasColumn(f)) {
                        final int fi = table.getColumnIndex(f);
                        final int li = table.getColumnIndex(l);
                        for (int k = 0; k < table.getRowCount(); ++k) {
                            final double fv = table.getDouble(k, fi);
                            final double lv = table.getDouble(k, li);
                            // With f = 10, a value of 10.5 is raised to 11, while 11 or higher
                            // stays as it is.
                            if (lv < fv + delta) {
                                clamped = true;
                                table.setDouble(k, li, fv + delta);
                            }
                        }
                    }
                }
                catch (Exception ex2) {
                    throw ex2;
                }
            }
            return clamped;
        }
        catch (Exception ex3) {
            ErrorLogger.log(ex3);
            return false;
        }
    }
    
    /**
     * The spacing counterpart of clampBoth: both tables are processed whatever the first result,
     * and any exception is logged and gives false.
     */
    public boolean applySpacingBoth() {
        boolean changed = false;
        try {
            final DataTable toTable = AppContext.getInstance().getFirstTable();
            final DataTable coTable = AppContext.getInstance().getSecondTable();
            final boolean toch = this.applySpacing(toTable);
            final boolean coch = this.applySpacing(coTable);
            changed = (toch || coch);
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
            return false;
        }
        return changed;
    }
    
    /**
     * Works like the second pass of clampOrdering, but on spacing columns with a minimum step of
     * 0.1. The local changed hides the field, so the instance flag is never touched here.
     */
    public boolean applySpacing(final DataTable table) {
        try {
            boolean changed = false;
            final double delta = 0.1;
            final int count = this.settings.getCount();
            // A group count below 2 runs no pairs and returns false.
            for (int i = 2; i <= count; ++i) {
                final String f = Options2.spacingColumn(i - 1);
                final String l = Options2.spacingColumn(i);
                try {
                    if (table.hasColumn(l) && table.hasColumn(f)) {
                        final int fi = table.getColumnIndex(f);
                        final int li = table.getColumnIndex(l);
                        for (int j = 0; j < table.getRowCount(); ++j) {
                            final double fv = table.getDouble(j, fi);
                            final double lv = table.getDouble(j, li);
                            // With fv = 2.0, an lv of 2.05 becomes 2.1.
                            if (lv < fv + delta) {
                                changed = true;
                                table.setDouble(j, li, fv + delta);
                            }
                        }
                    }
                }
                catch (Exception ex) {
                    throw ex;
                }
            }
            return changed;
        }
        catch (Exception ex2) {
            ErrorLogger.log(ex2);
            return false;
        }
    }
    
    /**
     * Computes one mean excess per group and writes it into each group's weight column for every
     * row. It returns without changes when the data set lacks the first required column, and logs
     * any exception without rethrowing, which can leave a partial update.
     */
    public void updateWeights(final DataSet2 dataSet) {
        try {
            if (!dataSet.getSchema().hasColumn(SpectrumAdjuster.strings[5], SpectrumAdjuster.strings[10])) {
                return;
            }
            final int toi = dataSet.getSchema().indexOf(SpectrumAdjuster.strings[5], SpectrumAdjuster.strings[10]);
            // Each index is looked up only after its model has been applied to the data set.
            final WeightModel weightModel = WeightModel.getInstance();
            weightModel.apply(dataSet);
            final int tmi = dataSet.getSchema().indexOf(SpectrumAdjuster.strings[6], SpectrumAdjuster.strings[13]);
            final TableModel tableModel = TableModel.getInstance();
            tableModel.apply(dataSet);
            final int sigi = dataSet.getSchema().indexOf(SpectrumAdjuster.strings[5], SpectrumAdjuster.strings[9]);
            final int gcount = this.getSettings().getCount();
            // Counts start at 1e-50 rather than 0, so a group with no rows gives 0 / 1e-50 = 0
            // below instead of NaN.
            for (int g = 1; g <= gcount; ++g) {
                this.sums[g] = 0.0;
                this.counts[g] = 1.0E-50;
            }
            // Group numbers are assigned and the data set is prepared before the group column
            // index is read.
            this.getSettings().assignGroups(dataSet, SpectrumAdjuster.strings[11]);
            dataSet.prepare();
            final int gi = dataSet.getSchema().indexOf(SpectrumAdjuster.strings[5], SpectrumAdjuster.strings[11]);
            final int cti = dataSet.getSchema().indexOf(SpectrumAdjuster.strings[5], SpectrumAdjuster.strings[4]);
            for (int k = 0; k < dataSet.size(); ++k) {
                final DataRow r = dataSet.getRow(k);
                final NodeData nd = r.values();
                final int pk = nd.getInt(gi);
                // Rows with a group number below 1 do not contribute to any mean.
                if (pk >= 1) {
                    // The current value is scaled against the midpoint of the group's lower and
                    // upper bounds: with a value of 2, bounds 3 and 5 give 1000*2/4 = 500. This is
                    // computed in float precision.
                    final float norm = 1000.0f * (float)nd.getDouble(cti) / (0.5f * ((float)nd.getDouble(dataSet.lowerColumns[pk]) + (float)nd.getDouble(dataSet.upperColumns[pk])));
                    final double e = nd.getDouble(dataSet.offsetColumns[pk]);
                    final double ws = nd.getDouble(sigi);
                    final double wm = nd.getDouble(tmi);
                    final double wo = nd.getDouble(toi);
                    // A negative excess counts as 0, so with wo+wm+ws = 520, norm = 500 and e =
                    // 30, the row adds 0 rather than -10.
                    final double sn = Math.max(wo + wm + ws - norm - e, 0.0);
                    this.sums[pk] += sn;
                    this.counts[pk] += 1.0;
                }
            }
            for (int g = 1; g <= gcount; ++g) {
                // For example, sums of 30 over 3 rows give about 10.
                final double wm2 = this.sums[g] / this.counts[g];
                final int wi = dataSet.weightColumns[g];
                // The group mean is written into every row of the data set, not only the rows
                // assigned to group g.
                for (int k = 0; k < dataSet.size(); ++k) {
                    final DataRow r = dataSet.getRow(k);
                    final NodeData nd = r.values();
                    nd.getDouble(wi);
                    nd.setDouble(wi, wm2);
                }
            }
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    
    public double getThreshold() {
        return this.threshold;
    }
    
    /**
     * For each group g, adds a column named from a fixed prefix plus g and fills it, on every row,
     * with the value scaled to that group's bound midpoint, the same formula as norm in
     * updateWeights. Any exception is logged and the remaining groups are skipped.
     */
    public void computeRatios(final DataSet2 dataSet) {
        try {
            dataSet.prepare();
            final int cti = dataSet.getSchema().indexOf(SpectrumAdjuster.strings[5], SpectrumAdjuster.strings[4]);
            // The group count is read again on each iteration.
            for (int g = 1; g <= this.getSettings().getCount(); ++g) {
                final String accName = SpectrumAdjuster.strings[3] + Integer.toString(g);
                final int ni = dataSet.getSchema().addColumn(SpectrumAdjuster.strings[5], accName, ValueType.Double);
                for (int k = 0; k < dataSet.size(); ++k) {
                    final DataRow r = dataSet.getRow(k);
                    final NodeData nd = r.values();
                    // The column is declared as Double but written with setFloat. For example, a
                    // value of 4 with bounds 6 and 10 gives 1000*4/8 = 500.
                    nd.setFloat(ni, 1000.0f * nd.getFloat(cti) / (0.5f * (nd.getFloat(dataSet.lowerColumns[g]) + nd.getFloat(dataSet.upperColumns[g]))));
                }
            }
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    
    /**
     * Runs the detailed form with updateTables set to true.
     */
    public void adjustPeaks(final DataSet2 dataSet, final boolean adjustEccentricity, final boolean adjustAsymmetry, final boolean adjustWeights, final boolean adjustShift) throws Exception {
        this.adjustPeaksDetailed(dataSet, adjustEccentricity, adjustAsymmetry, adjustWeights, adjustShift, true);
    }
    
    /**
     * Adds correction terms to each row of a data set grouped by the Analyzer. Rows with a group
     * get terms computed from their own group's columns. Unassigned rows before the first or after
     * the last assigned row copy that row's terms. Unassigned rows in between interpolate
     * linearly. A single group is handed to adjustPeaksCore, and any exception is logged and
     * rethrown.
     */
    public void adjustPeaksDetailed(final DataSet2 dataSet, boolean adjustEccentricity, boolean adjustAsymmetry, final boolean adjustWeights, boolean adjustShift, final boolean updateTables) throws Exception {
        try {
            final int gcount = this.settings.getCount();
            if (gcount < 1) {
                return;
            }
            if (gcount == 1) {
                this.adjustPeaksCore(dataSet, adjustEccentricity, adjustAsymmetry, adjustWeights, adjustShift, updateTables);
                return;
            }
            // -9999 marks that the weight column was not fetched; it is only read once tif >= 0,
            // and accf is only read when updateTables set it.
            int tif = -9999;
            if (adjustWeights) {
                final WeightModel weightModel = WeightModel.getInstance();
                weightModel.apply(dataSet);
                tif = dataSet.getSchema().indexOf(SpectrumAdjuster.strings[6], SpectrumAdjuster.strings[13]);
            }
            int accf = -9999;
            if (updateTables) {
                final TableModel tableModel = TableModel.getInstance();
                tableModel.apply(dataSet);
                accf = dataSet.getSchema().indexOf(SpectrumAdjuster.strings[5], SpectrumAdjuster.strings[9]);
            }
            // The models above have already been applied to the data set when this early return
            // happens.
            if (!this.settings.isDefined(1)) {
                return;
            }
            Analyzer.analyze(dataSet);
            if (!dataSet.getSchema().hasColumn(SpectrumAdjuster.strings[5], SpectrumAdjuster.strings[11])) {
                return;
            }
            final int gi = dataSet.getSchema().indexOf(SpectrumAdjuster.strings[5], SpectrumAdjuster.strings[11]);
            final int cti = dataSet.getSchema().indexOf(SpectrumAdjuster.strings[5], SpectrumAdjuster.strings[4]);
            final int tci = dataSet.getSchema().indexOf(SpectrumAdjuster.strings[5], SpectrumAdjuster.strings[12]);
            final int toi = dataSet.getSchema().indexOf(SpectrumAdjuster.strings[5], SpectrumAdjuster.strings[10]);
            // A float residual column that each row resets to 0 below and fills only when the
            // residual is small.
            final int wi = dataSet.getSchema().addColumn(SpectrumAdjuster.strings[5], SpectrumAdjuster.strings[8], ValueType.Float);
            dataSet.prepare();
            // lower starts at MAX_VALUE and upper at 0, so if no row is assigned, lower > upper
            // stays true and the method returns after the loop.
            int lower = Integer.MAX_VALUE;
            int upper = 0;
            for (int k = 0; k < dataSet.size(); ++k) {
                final DataRow r = dataSet.getRow(k);
                // The mark is cleared on every row, so only this call's assignments steer the
                // extrapolation and interpolation below.
                r.marked = false;
                final NodeData nd = r.values();
                nd.setFloat(wi, 0.0f);
                final int pk = nd.getInt(gi);
                final float ci = nd.getFloat(cti);
                final float cci = nd.getFloat(tci);
                if (pk >= 1) {
                    r.marked = true;
                    lower = Math.min(k, lower);
                    upper = k;
                    final float ac = nd.getFloat(toi);
                    float aff = 0.0f;
                    if (tif >= 0) {
                        aff = nd.getFloat(tif);
                    }
                    final float ee = nd.getFloat(dataSet.scaleColumns[pk]);
                    final float zr = nd.getFloat(dataSet.weightColumns[pk]);
                    final float hy = nd.getFloat(dataSet.offsetColumns[pk]);
                    final float pc = nd.getFloat(dataSet.firstPhaseColumns[pk]);
                    final float q = nd.getFloat(dataSet.firstAmplitudeColumns[pk]);
                    // The harmonic term peaks when the phases match: with q = 10, a difference of
                    // 0 gives 10, and a difference of pi/4 gives cos(pi/2) = 0.
                    final float qcc = q * (float)Math.cos(2.0f * (cci - pc));
                    final float pe = nd.getFloat(dataSet.secondPhaseColumns[pk]);
                    final float eec = nd.getFloat(dataSet.secondAmplitudeColumns[pk]);
                    final float eect = eec * (float)Math.cos(2.0f * (cci - pe));
                    // The expected value sums scale, offset, weight column and both harmonic
                    // terms, minus the model weight.
                    final float et = ee + hy + zr + eect + qcc - aff;
                    // Corrections are appended in this order: table value, +weight, -scale,
                    // -offset, then both harmonic terms negated, each one only when its flag is
                    // set.
                    if (updateTables) {
                        final float af = nd.getFloat(accf);
                        r.getCorrection().add(af);
                    }
                    try {
                        if (adjustWeights) {
                            r.weight = aff;
                            r.getCorrection().add(aff);
                        }
                    }
                    catch (Exception ex) {
                        throw ex;
                    }
                    try {
                        if (adjustAsymmetry) {
                            r.scale = ee;
                            r.getCorrection().add(-r.scale);
                            // The ratio is stored so that rows without a group can rebuild a scale
                            // from their own value: with ci = 2 and a scale of 4, the ratio is
                            // 500.
                            r.ratio = 1000.0f * ci / r.scale;
                        }
                    }
                    catch (Exception ex2) {
                        throw ex2;
                    }
                    try {
                        if (adjustEccentricity) {
                            r.offset = zr + hy;
                            r.getCorrection().add(-r.offset);
                        }
                    }
                    catch (Exception ex3) {
                        throw ex3;
                    }
                    try {
                        if (adjustShift) {
                            r.getCorrection().add(-qcc);
                            r.getCorrection().add(-eect);
                        }
                    }
                    catch (Exception ex4) {
                        throw ex4;
                    }
                    final float cror = ac - et;
                    try {
                        // With ac = 1050 and et = 1000, the residual of 50 is stored; with ac =
                        // 1500, 500 is not below 400, so the column stays 0.
                        if (Math.abs(cror) < 400.0f) {
                            nd.setFloat(wi, ac - et);
                        }
                    }
                    catch (Exception ex5) {
                        throw ex5;
                    }
                }
            }
            if (lower > upper) {
                return;
            }
            // Rows before the first assigned row take the first assigned row's values
            final DataRow firstRow = dataSet.getRow(lower);
            for (int k = 0; k < lower; ++k) {
                final DataRow r = dataSet.getRow(k);
                try {
                    if (adjustWeights) {
                        r.getCorrection().add(firstRow.weight);
                    }
                }
                catch (Exception ex6) {
                    throw ex6;
                }
                if (adjustAsymmetry) {
                    // The scale is rebuilt from the first row's ratio: with a ratio of 500, a row
                    // value of 3 subtracts 1000*3/500 = 6.
                    final float rci = 1000.0f * r.values().getFloat(cti) / firstRow.ratio;
                    r.getCorrection().add(-rci);
                }
                try {
                    if (adjustEccentricity) {
                        r.getCorrection().add(-firstRow.offset);
                    }
                }
                catch (Exception ex7) {
                    throw ex7;
                }
            }
            // Rows after the last assigned row take the last assigned row's values
            final DataRow lastRow = dataSet.getRow(upper);
            for (int k = upper + 1; k < dataSet.size(); ++k) {
                final DataRow r = dataSet.getRow(k);
                try {
                    if (adjustWeights) {
                        r.getCorrection().add(lastRow.weight);
                    }
                }
                catch (Exception ex8) {
                    throw ex8;
                }
                if (adjustAsymmetry) {
                    final float rci = 1000.0f * r.values().getFloat(cti) / lastRow.ratio;
                    r.getCorrection().add(-rci);
                }
                try {
                    if (adjustEccentricity) {
                        r.getCorrection().add(-lastRow.offset);
                    }
                }
                catch (Exception ex9) {
                    throw ex9;
                }
            }
            // Unassigned rows in between interpolate linearly between their assigned neighbours
            for (int k = lower + 1; k < upper; ++k) {
                final DataRow c = dataSet.getRow(k);
                if (!c.marked) {
                    int prevK = k - 1;
                    DataRow p = dataSet.getRow(prevK);
                    // Both searches stop, because rows lower and upper are marked and k lies
                    // strictly between them.
                    while (!p.marked) {
                        --prevK;
                        p = dataSet.getRow(prevK);
                    }
                    int nextK = k + 1;
                    DataRow n = dataSet.getRow(nextK);
                    while (!n.marked) {
                        ++nextK;
                        n = dataSet.getRow(nextK);
                    }
                    // With prevK = 4, nextK = 8 and k = 5, prop is 0.25 and propi is 0.75, so the
                    // previous row gets three quarters of the weight. The cast makes this float
                    // division.
                    final float prop = (float)(k - prevK) / (nextK - prevK);
                    final float propi = 1.0f - prop;
                    if (adjustAsymmetry) {
                        // The ratio is interpolated first and then turned into a scale, rather
                        // than interpolating the scale itself.
                        final float cci2 = propi * p.ratio + prop * n.ratio;
                        final NodeData nd2 = c.values();
                        final float crc = nd2.getFloat(cti);
                        final float rc2 = 1000.0f * crc / cci2;
                        c.getCorrection().add(-rc2);
                    }
                    if (adjustWeights) {
                        final float tif2 = propi * p.weight + prop * n.weight;
                        c.getCorrection().add(tif2);
                    }
                    if (adjustEccentricity) {
                        final float e = propi * p.offset + prop * n.offset;
                        c.getCorrection().add(-e);
                    }
                }
            }
        }
        catch (Exception ex10) {
            ErrorLogger.log(ex10);
            throw ex10;
        }
    }
    
    /**
     * Single-group form of the detailed adjustment. It uses the same model setup, checks and
     * per-row formulas, but every row takes group 1's columns, so there is no extrapolation or
     * interpolation step. Any exception is logged and rethrown.
     */
    protected void adjustPeaksCore(final DataSet2 dataSet, boolean adjustEccentricity, boolean adjustAsymmetry, final boolean adjustWeights, boolean adjustShift, final boolean updateTables) throws Exception {
        try {
            final int pk = 1;
            int tif = -9999;
            if (adjustWeights) {
                final WeightModel weightModel = WeightModel.getInstance();
                weightModel.apply(dataSet);
                tif = dataSet.getSchema().indexOf(SpectrumAdjuster.strings[6], SpectrumAdjuster.strings[13]);
            }
            int accf = -9999;
            if (updateTables) {
                final TableModel tableModel = TableModel.getInstance();
                tableModel.apply(dataSet);
                accf = dataSet.getSchema().indexOf(SpectrumAdjuster.strings[5], SpectrumAdjuster.strings[9]);
            }
            // As in the detailed form, the models have already been applied when this returns.
            if (!this.settings.isDefined(pk)) {
                return;
            }
            Analyzer.analyze(dataSet);
            if (!dataSet.getSchema().hasColumn(SpectrumAdjuster.strings[5], SpectrumAdjuster.strings[11])) {
                return;
            }
            // The index is not kept, but the hasColumn check above still requires the group column
            // to exist after analysis.
            dataSet.getSchema().indexOf(SpectrumAdjuster.strings[5], SpectrumAdjuster.strings[11]);
            final int cti = dataSet.getSchema().indexOf(SpectrumAdjuster.strings[5], SpectrumAdjuster.strings[4]);
            final int tci = dataSet.getSchema().indexOf(SpectrumAdjuster.strings[5], SpectrumAdjuster.strings[12]);
            final int toi = dataSet.getSchema().indexOf(SpectrumAdjuster.strings[5], SpectrumAdjuster.strings[10]);
            final int wi = dataSet.getSchema().addColumn(SpectrumAdjuster.strings[5], SpectrumAdjuster.strings[8], ValueType.Float);
            dataSet.prepare();
            // With a single group every row belongs to group 1
            for (int k = 0; k < dataSet.size(); ++k) {
                final DataRow r = dataSet.getRow(k);
                r.marked = false;
                final NodeData nd = r.values();
                nd.setFloat(wi, 0.0f);
                final float ci = nd.getFloat(cti);
                final float cci = nd.getFloat(tci);
                // pk is fixed at 1, so this branch runs for every row.
                if (pk >= 1) {
                    r.marked = true;
                    final float ac = nd.getFloat(toi);
                    float aff = 0.0f;
                    if (tif >= 0) {
                        aff = nd.getFloat(tif);
                    }
                    final float ee = nd.getFloat(dataSet.scaleColumns[pk]);
                    final float zr = nd.getFloat(dataSet.weightColumns[pk]);
                    final float hy = nd.getFloat(dataSet.offsetColumns[pk]);
                    final float pc = nd.getFloat(dataSet.firstPhaseColumns[pk]);
                    final float q = nd.getFloat(dataSet.firstAmplitudeColumns[pk]);
                    final float qcc = q * (float)Math.cos(2.0f * (cci - pc));
                    final float pe = nd.getFloat(dataSet.secondPhaseColumns[pk]);
                    final float eec = nd.getFloat(dataSet.secondAmplitudeColumns[pk]);
                    final float eect = eec * (float)Math.cos(2.0f * (cci - pe));
                    final float et = ee + hy + zr + eect + qcc - aff;
                    if (updateTables) {
                        final float af = nd.getFloat(accf);
                        r.getCorrection().add(af);
                    }
                    try {
                        if (adjustWeights) {
                            r.weight = aff;
                            r.getCorrection().add(aff);
                        }
                    }
                    catch (Exception ex) {
                        throw ex;
                    }
                    try {
                        if (adjustAsymmetry) {
                            r.scale = ee;
                            r.getCorrection().add(-r.scale);
                            r.ratio = 1000.0f * ci / r.scale;
                        }
                    }
                    catch (Exception ex2) {
                        throw ex2;
                    }
                    try {
                        if (adjustEccentricity) {
                            r.offset = zr + hy;
                            r.getCorrection().add(-r.offset);
                        }
                    }
                    catch (Exception ex3) {
                        throw ex3;
                    }
                    try {
                        if (adjustShift) {
                            r.getCorrection().add(-qcc);
                            r.getCorrection().add(-eect);
                        }
                    }
                    catch (Exception ex4) {
                        throw ex4;
                    }
                    final float cror = ac - et;
                    try {
                        if (Math.abs(cror) < 400.0f) {
                            nd.setFloat(wi, ac - et);
                        }
                    }
                    catch (Exception ex5) {
                        throw ex5;
                    }
                }
            }
        }
        catch (Exception ex6) {
            ErrorLogger.log(ex6);
            throw ex6;
        }
    }
    
    public String getName() {
        return this.name;
    }
    
    /**
     * For one group unit, adds spacing, order and two offset columns to the table. It fills the
     * first two per row from the settings' evaluation at each row's coordinates and zeroes the
     * offsets, then registers all four with the session store. Nothing happens when evaluate at
     * (0, 0) returns false, and exceptions are logged, not rethrown.
     */
    public void populateColumns(final DataTable table, final int unit) {
        try {
            if (!this.settings.evaluate(unit, 0.0, 0.0)) {
                return;
            }
            final String pe = Options2.firstOffsetColumn(unit);
            final String hy = Options2.secondOffsetColumn(unit);
            final String ac = Options2.spacingColumn(unit);
            final String zr = Options2.orderColumn(unit);
            final int aci = table.addColumn(ac, ValueType.Double);
            final int zri = table.addColumn(zr, ValueType.Double);
            // The index named pei belongs to the second offset column and hyi to the first; both
            // are zero-filled.
            final int pei = table.addColumn(hy, ValueType.Double);
            final int hyi = table.addColumn(pe, ValueType.Double);
            // Each row's coordinates are read from two fixed columns named in the string table.
            final int xi = table.getColumnIndex(SpectrumAdjuster.strings[15]);
            final int yi = table.getColumnIndex(SpectrumAdjuster.strings[16]);
            for (int k = 0; k < table.getRowCount(); ++k) {
                final double x = table.getDouble(k, xi);
                final double y = table.getDouble(k, yi);
                // evaluate leaves its results in primaryResult and secondaryResult, so they must
                // be copied before the next row's call.
                this.settings.evaluate(unit, x, y);
                table.setDouble(k, aci, this.settings.primaryResult);
                table.setDouble(k, zri, this.settings.secondaryResult);
                table.setDouble(k, pei, 0.0);
                table.setDouble(k, hyi, 0.0);
            }
            // All four columns get a type entry, but only spacing and order are saved as tables;
            // the offset columns are only looked up by a key built from the table name and column
            // name.
            final DataStore store = this.sessionRef.get().getDataStore();
            store.putEnum(table.getName(), ac, ValueType.Double);
            store.putEnum(table.getName(), zr, ValueType.Double);
            store.putEnum(table.getName(), pe, ValueType.Double);
            store.putEnum(table.getName(), hy, ValueType.Double);
            store.saveTableAs(table, ac);
            store.saveTableAs(table, zr);
            store.lookupIndex(String.format(SpectrumAdjuster.strings[14], table.getName(), pe));
            store.lookupIndex(String.format(SpectrumAdjuster.strings[14], table.getName(), hy));
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    
    /**
     * Fills in spacing and order columns, through populateColumns, for each group from 1 to the
     * group count that is not yet complete in both tables. Here the session's second table is
     * toTable and its first is coTable, the reverse of clampBoth. Exceptions are logged.
     */
    public void applyPerRow() {
        try {
            final int g = this.settings.getCount();
            final DataTable toTable = this.sessionRef.get().getSecondTable();
            final DataTable coTable = this.sessionRef.get().getFirstTable();
            for (int i = 1; i <= g; ++i) {
                final String ac = Options2.spacingColumn(i);
                final String zr = Options2.orderColumn(i);
                try {
                    // Only fill in groups whose columns are not yet present in both tables
                    if (!(toTable.hasColumn(ac) && toTable.hasColumn(zr) && coTable.hasColumn(ac) && coTable.hasColumn(zr))) {
                        // Both tables are repopulated even when only one of them lacks a column.
                        this.populateColumns(toTable, i);
                        this.populateColumns(coTable, i);
                    }
                }
                catch (Exception ex) {
                    throw ex;
                }
            }
            // The session is refreshed once, after all groups are done.
            this.sessionRef.get().refresh();
        }
        catch (Exception ex2) {
            ErrorLogger.log(ex2);
        }
    }
    
    /**
     * Clears every group row and boundary from row 1 on (initFirstRow refreshes the session
     * itself), then repopulates every configured group in both tables without the presence check
     * of applyPerRow, and refreshes again.
     */
    public void refreshColumns() {
        try {
            this.initFirstRow();
            final int g = this.settings.getCount();
            final DataTable toTable = this.sessionRef.get().getSecondTable();
            final DataTable coTable = this.sessionRef.get().getFirstTable();
            for (int i = 1; i <= g; ++i) {
                this.populateColumns(toTable, i);
                this.populateColumns(coTable, i);
            }
            this.sessionRef.get().refresh();
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    
    /**
     * Sets both reset values of each configured group to 0 on both the primary and secondary sides
     * of the session; exceptions are logged.
     */
    public void resetColumns() {
        try {
            final int g = this.settings.getCount();
            this.sessionRef.get().getDataStore();
            for (int i = 1; i <= g; ++i) {
                final String cti = Options2.firstResetColumn(i);
                final String ti = Options2.secondResetColumn(i);
                this.sessionRef.get().setPrimaryValue(ti, 0.0);
                this.sessionRef.get().setPrimaryValue(cti, 0.0);
                this.sessionRef.get().setSecondaryValue(ti, 0.0);
                this.sessionRef.get().setSecondaryValue(cti, 0.0);
            }
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    
    /**
     * Zeroes the reset values in the session and then zero-fills the matching columns in both
     * tables and saves each one. Unlike applyPerRow, toTable here is the session's first table.
     */
    public void resetBothSides() {
        try {
            this.resetColumns();
            final int g = this.settings.getCount();
            final DataStore store = this.sessionRef.get().getDataStore();
            final DataTable toTable = this.sessionRef.get().getFirstTable();
            final DataTable coTable = this.sessionRef.get().getSecondTable();
            for (int i = 1; i <= g; ++i) {
                final String cti = Options2.firstResetColumn(i);
                final String ti = Options2.secondResetColumn(i);
                toTable.fillColumn(toTable.getColumnIndex(ti), 0.0);
                toTable.fillColumn(toTable.getColumnIndex(cti), 0.0);
                coTable.fillColumn(coTable.getColumnIndex(ti), 0.0);
                coTable.fillColumn(coTable.getColumnIndex(cti), 0.0);
                store.saveTableAs(coTable, cti);
                store.saveTableAs(coTable, ti);
                store.saveTableAs(toTable, cti);
                store.saveTableAs(toTable, ti);
            }
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    
    /**
     * Clears store entries for all group rows from 1 to 6 and all boundaries from 0 to 6.
     */
    public void initFirstRow() {
        try {
            this.prepareRows(1);
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    
    /**
     * Clears only the rows above the configured count: with 3 groups, rows 4 to 6 and boundaries 3
     * to 6 are removed.
     */
    public void initAllRows() {
        try {
            this.prepareRows(this.settings.getCount() + 1);
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    
    /**
     * Removes the per-row column entries for rows startRow to 6, and the boundary entries from
     * startRow-1 to 6, under both store keys, then refreshes the session. Rows up to startRow-1
     * keep their entries.
     */
    public void prepareRows(final int startRow) {
        try {
            this.settings.getCount();
            final DataStore store = this.sessionRef.get().getDataStore();
            // 6 is a fixed upper limit whatever the group count, so startRow 7 clears no rows.
            for (int j = startRow; j <= 6; ++j) {
                final String ac = Options2.spacingColumn(j);
                final String zr = Options2.orderColumn(j);
                final String pe = Options2.firstOffsetColumn(j);
                final String hy = Options2.secondOffsetColumn(j);
                final String nonEt = Options2.auxiliaryColumn(j);
                final String cti = Options2.firstResetColumn(j);
                final String ti = Options2.secondResetColumn(j);
                // Each name is removed under both of two fixed keys from the string table.
                store.removeValue(SpectrumAdjuster.strings[6], cti);
                store.removeValue(SpectrumAdjuster.strings[7], cti);
                store.removeValue(SpectrumAdjuster.strings[6], ti);
                store.removeValue(SpectrumAdjuster.strings[7], ti);
                store.removeValue(SpectrumAdjuster.strings[6], nonEt);
                store.removeValue(SpectrumAdjuster.strings[7], nonEt);
                store.removeValue(SpectrumAdjuster.strings[6], hy);
                store.removeValue(SpectrumAdjuster.strings[7], hy);
                store.removeValue(SpectrumAdjuster.strings[6], pe);
                store.removeValue(SpectrumAdjuster.strings[7], pe);
                store.removeValue(SpectrumAdjuster.strings[6], ac);
                store.removeValue(SpectrumAdjuster.strings[7], ac);
                store.removeValue(SpectrumAdjuster.strings[6], zr);
                store.removeValue(SpectrumAdjuster.strings[7], zr);
            }
            for (int h = startRow - 1; h <= 6; ++h) {
                // The guard skips boundary -1 when startRow is 0; with startRow 7, only boundary 6
                // is cleared.
                if (h >= 0) {
                    final String r = Options2.boundaryColumn(h);
                    store.removeValue(SpectrumAdjuster.strings[6], r);
                    store.removeValue(SpectrumAdjuster.strings[7], r);
                }
            }
            this.sessionRef.get().refresh();
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    
    public String getLabel() {
        return this.label;
    }
    
    public Config2 getSettings() {
        return this.settings;
    }
    
    /**
     * A null argument is ignored. Otherwise the new settings are kept as given, saved under the
     * label, and then bound to the store; a failure is logged and rethrown after the field has
     * already changed.
     */
    public void setSettings(final Config2 settings) throws Exception {
        try {
            if (settings == null) {
                return;
            }
            this.settings = settings;
            this.applyLabel();
            this.settings.bindStore(this.store);
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
            throw ex;
        }
    }
    
    /**
     * Writes the current settings under the label derived from the name; failures are logged and
     * rethrown.
     */
    public void applyLabel() throws Exception {
        try {
            this.settings.save(this.label);
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
            throw ex;
        }
    }
    
    // takes an edited group document in place of the settings, unsaved until applyLabel
    public void apply(final Config2 settings) {
        // The object is kept as given and bound to the store, without saving.
        this.settings = settings;
        this.settings.bindStore(this.store);
    }
    
    // drops the settings held in memory
    public void discard() {
        // The empty replacement is neither saved nor bound to the store; a later reload reads the
        // label file into this fresh object.
        this.settings = new Config2();
    }
    
    // reads the settings again from their file, as the constructor does
    public void reload() throws Exception {
        // Loads into the current settings object, so the object installed by apply or discard is
        // refilled rather than replaced. It then binds it to the store, which the constructor does
        // not do, and clears and resets by the newly loaded group count.
        try {
            this.settings.load(this.label);
            this.settings.bindStore(this.store);
            this.initAllRows();
            this.resetColumns();
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
            throw ex;
        }
    }
    
    static {
        // Decodes the XOR-obfuscated string table
        final String[] encoded = new String[] {
            "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""
        };
        // Sized to match the 17 entries of the encoded list, which sets the loop bound.
        final String[] decoded = new String[17];
        for (int n = 0; n < encoded.length; ++n) {
            final char[] array = encoded[n].toCharArray();
            for (int p = 0; p < array.length; ++p) {
                int key;
                // The key is picked by the character's position modulo 5, so the same five keys
                // repeat every five characters; an empty entry stays empty.
                switch (p % 5) {
                    case 0: {
                        key = 105;
                        break;
                    }
                    case 1: {
                        key = 110;
                        break;
                    }
                    case 2: {
                        key = 30;
                        break;
                    }
                    case 3: {
                        key = 79;
                        break;
                    }
                    default: {
                        key = 109;
                        break;
                    }
                }
                array[p] = (char)(array[p] ^ key);
            }
            // Interning lets equal entries share one String instance.
            decoded[n] = new String(array).intern();
        }
        // The table is published only after every entry is decoded, and the static initializer
        // finishes before any constructor can read it.
        strings = decoded;
    }
}
