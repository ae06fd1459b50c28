/**
 * Elevation and depth correction settings for a profile. Holds per-layer
 * elevation and velocity tables and recomputes the corrected columns of the
 * profile's data tables.
 */
public class ElevationCorrection
{
    /** An optional label applied to this well for log correction. */
    public String label = "";

    /** Mode for velocity anisotropy, if any. */
    public DisplayMode anisotropy = DisplayMode.Normal;

    /** Contains the descriptions and elevation values for each layer. */
    public DataTable elevationTable = new DataTableImpl();

    /** Contains the descriptions and velocity values for each layer. */
    public DataTable velocityTable = new DataTableImpl();

    /** Provides the elevation datum (mode, fixed elev, etc) */
    public ElevationMode elevationMode = ElevationMode.FixedElevation;

    /** Elevation datum convert (only valid in Elevation mode). */
    public double fixedElevation = 0.0f;

    /**
     * Depth used when recomputing the log (only valid in Depth mode).
     */
    public double fixedDepth = 0.0f;

    /** The layer used to compute elevation (layer or surface modes). */
    public int layer = 0;

    /** If true, use min and max for elevation corrections. */
    public boolean useRange = false;

    /** The maximum depth from 0 used in elevation conversions. */
    public double layerMax = 2000.0f;

    /** The minimum depth from 0 used in elevation conversions. */
    public double layerMin = 0.0f;

    /** The maximum depth from 0 used in elevation conversions. */
    public double surfaceMax = 2000.0f;

    /** The offset from 0 used in surface elevation conversions. */
    public double surfaceOffset = 1000.0f;

    /**
     * Provides the depth recompute datum mode (mode, fixed depth, etc).
     */
    public ElevationMode depthMode = ElevationMode.FixedElevation;

    /** Provides the fixed depth datum (only valid in fixed level mode). */
    public double fixedLevel = 0.0f;

    /**
     * Provides the depth offset (only valid in depth mode).
     */
    public double depthOffset = 0.0f;

    /** Max depth limit past a depth range; only applied above 3. */
    public double depthLimit = 0.0f;

    /** The depth scale (m / s) used to recompute depth. */
    public double scale = 1000.0f;

    /** Provides the mean action to be performed after recomputing depth. */
    public MeanMode meanMode = MeanMode.None;

    /** The name of the curve to tie to, or "" for none. */
    public String tieTarget = "";

    /** The sum of values after curve corrections. */
    public double sum = 0.0D;

    /** The number of values after curve corrections. */
    public double count = 1e-20D;

    /** The mean value of the curve, if computed. */
    public double mean = 0.0D;

    /** The columns containing the elevation layers. */
    protected int[] elevationColumns = new int[20];
    /** The columns containing the elevation velocities. */
    protected int[] velocityColumns = new int[20];
    /** The column containing the auxillary curve, if any. */
    protected int auxColumn;
    /** The column containing the base layer thickness, if any. */
    protected int minColumn;
    /** The column being recomputed. */
    protected int outputColumn;
    /** The column containing the base elevation. */
    protected int baseColumn;
    /** The column containing the recomputed value. */
    protected int valueColumn;

    /** Layer mid-point elevations for the current row. */
    protected double[] elevations = new double[20];
    /** Layer velocities for the current row. */
    protected double[] velocities = new double[20];
    /** Aux curve values for the current row (avg offset). */
    protected double auxOffset;
    /** The starting elevation for depth recompute. */
    protected double startElevation;
    /** The reference velocity taken from the application context. */
    protected double velocityRef;
    /** The base elevation of the log being corrected. */
    protected double baseLevel;
    /** The value on the log being corrected. */
    protected double value;

    /** The number of elevation positions included. */
    protected int pointCount;

    /** Index of point being processed. */
    protected int pointIndex;

    /** The minimum thickness of the Base layer, if any. */
    protected double thickness;

    /** The parent Config instance for reporting. */
    Config profile;

    /**
     * Constructor for <code>ElevationCorrection</code>.
     * 
     * @param profile the zone to which this correction is applied
     */
    public ElevationCorrection(Config profile)
    {
        try
        {
            this.profile = profile;
            elevationTable.addColumn(strings[20], ValueType.Text);
            elevationTable.addColumn(strings[18], ValueType.Double);
            elevationTable.addColumn(strings[19], ValueType.Double);

            velocityTable.addColumn(strings[3], ValueType.Text);
            velocityTable.addColumn(strings[4], ValueType.Double);
            velocityTable.addColumn(strings[2], ValueType.Double);
            fillElevationTable();
            fillVelocityTable();
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Retrieve the zone that owns this adjustment object.
     * 
     * @return The components owner or null, if it has no owner
     */
    public Config getProfile()
    {
        return profile;
    }

    /**
     * Refill the velocity table from the Config settings.
     */
    public void fillVelocityTable()
    {
        try
        {
            int n = profile.getLayerCount();

            int labelColumn = velocityTable.getColumnIndex(strings[3]);
            int primaryColumn = velocityTable.getColumnIndex(strings[4]);
            int secondaryColumn = velocityTable.getColumnIndex(strings[2]);

            velocityTable.clearRows(true);

            for (int i = 0; i < n; i++)
            {
                int row = velocityTable.addRow();

                CategoryRow lcr = profile.getLayer(i);
                String desc = lcr.getDescription();
                velocityTable.setText(row, labelColumn, desc);

                ValuePair childEvent = lcr.getBinding(Category.Velocity).getEvent();

                if (childEvent.isValid())
                {
                    velocityTable.setDouble(row, primaryColumn, childEvent.getPrimaryValue());
                    velocityTable.setDouble(row, secondaryColumn, childEvent.getSecondaryValue());
                }
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Refill the elevation table from the Config settings.
     */
    public void fillElevationTable()
    {
        try
        {
            int n = profile.getLayerCount();

            int labelColumn = elevationTable.getColumnIndex(strings[20]);
            int primaryColumn = elevationTable.getColumnIndex(strings[18]);
            int secondaryColumn = elevationTable.getColumnIndex(strings[19]);

            elevationTable.clearRows(true);

            // row -1 holds the top entry, followed by one row per layer
            for (int i = -1; i < n - 1; i++)
            {
                int row = elevationTable.addRow();

                ValuePair childEvent = null;

                if (i == -1)
                {
                    elevationTable.setText(row, labelColumn, strings[25]);
                    childEvent = profile.getTopEvent();
                }
                else
                {
                    CategoryRow lcr = profile.getLayer(i);
                    String desc = lcr.getDescription();
                    elevationTable.setText(row, labelColumn, desc);

                    childEvent = lcr.getBinding(Category.Elevation).getEvent();
                }
                elevationTable.setDouble(row, primaryColumn, childEvent.getPrimaryValue());
                elevationTable.setDouble(row, secondaryColumn, childEvent.getSecondaryValue());
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Find the output, layer and curve columns in the given table.
     * 
     * @param data the well log data table to be applied
     */
    protected void bindColumns(DataTable data) throws Exception
    {
        try
        {
            int nlogs = profile.getLayerCount();

            outputColumn = data.getColumnIndex(label);
            baseColumn = data.getColumnIndex(strings[0]);
            valueColumn = data.getColumnIndex(strings[1]);

            minColumn = -9999;
            if (data.hasColumn(strings[23]))
            {
                minColumn = data.getColumnIndex(strings[23]);
            }

            minColumn = -9999;
            if (data.hasColumn(strings[23]))
            {
                minColumn = data.getColumnIndex(strings[23]);
            }

            auxColumn = -9999;
            if (data.hasColumn(strings[21]))
            {
                auxColumn = data.getColumnIndex(strings[21]);
            }

            for (int i = 0; i < nlogs; i++)
            {
                String name = strings[12];
                if (i != 0)
                {
                    name = profile.getColumnKey(i - 1, Category.Elevation);
                }
                String vel = profile.getColumnKey(i, Category.Velocity);

                elevationColumns[i] = data.getColumnIndex(name);
                velocityColumns[i] = data.getColumnIndex(vel);
            }

            if (anisotropy == DisplayMode.AnisotropicFast)
            {
                if (data.hasColumn(strings[22]))
                {
                    velocityColumns[0] = data.getColumnIndex(strings[22]);
                }
            }

            if (anisotropy == DisplayMode.AnisotropicSlow)
            {
                if (data.hasColumn(strings[24]))
                {
                    velocityColumns[0] = data.getColumnIndex(strings[24]);
                }
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            throw ex;
        }
    }

    /**
     * Load the layer elevations, velocities and curve values of a row.
     * 
     * @param data the well log data table to be applied
     * @param row the current row
     */
    protected void loadRow(DataTable data, int row) throws Exception
    {
        try
        {
            int nlogs = profile.getLayerCount();

            for (int i = 0; i < nlogs; i++)
            {
                elevations[i] = data.getDouble(row, elevationColumns[i]);
                velocities[i] = data.getDouble(row, velocityColumns[i]);
            }

            baseLevel = data.getDouble(row, baseColumn);
            value = data.getDouble(row, valueColumn);
            thickness = 0.0;
            if (minColumn >= 0)
            {
                thickness = data.getDouble(row, minColumn);
            }

            thickness = Math.max(thickness, 0);
            auxOffset = 0.0;
            if (auxColumn >= 0)
            {
                auxOffset = data.getDouble(row, auxColumn);
            }

            auxOffset = Math.max(auxOffset, 0);
            thickness = 0.0;
            if (minColumn >= 0)
            {
                thickness = data.getDouble(row, minColumn);
            }
            thickness = Math.max(thickness, 0);

            startElevation = elevations[0] - auxOffset;
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            throw ex;
        }
    }

    /**
     * Return the layer number containing the target elevation.
     * 
     * @param target the target
     * @return the layer containing the elevation
     */
    protected int findLayer(double target) throws Exception
    {
        try
        {
            int nlogs = profile.getLayerCount();
            int last = nlogs - 1;

            if (target >= elevations[1])
            {
                return 0;
            }
            if (target <= elevations[last])
            {
                return last;
            }

            for (int i = 1; i < nlogs; i++)
            {
                if (target >= elevations[i])
                {
                    return i - 1;
                }
            }
            return last;
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            throw ex;
        }
    }

    /**
     * Recompute the depth of the given elevation position.
     * 
     * @param target the target
     * @return the depth of the elevation
     */
    protected float computeDepthAt(double target) throws Exception
    {
        try
        {
            int last = profile.getLayerCount() - 1;
            if (startElevation <= elevations[last])
            {
                return (float) (1000.0 * (target - startElevation) / velocities[last]);
            }
            float travel = 0.0f;
            double old = startElevation;
            if (thickness >= 1.0)
            {
                double depth = elevations[0] - thickness;
                if (old > depth)
                {
                    travel = (float) (1000.0 * (old - depth) / velocityRef);
                    old = depth;
                }
            }
            int i = 1;
            double distance = 0.0D;
            for (; i <= last; i++)
            {
                if (old > elevations[i])
                {
                    distance += 1000.0 * (old - elevations[i]) / velocities[i - 1];
                    old = elevations[i];
                }
            }
            return -(float) (travel + distance + 1000.0 * (elevations[last] - target) / velocities[last]);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            throw ex;
        }
    }

    /**
     * Recompute the depth of a depth position over an elevation range.
     * 
     * @param target the target
     * @return the depth of the elevation
     */
    protected float computeDepthRange(double target) throws Exception
    {
        try
        {
            float pathLength = 0.0f;
            if (thickness >= 1.0)
            {
                double depth = elevations[0] - thickness;
                if (startElevation > depth)
                {
                    pathLength = (float) (1000.0 * (startElevation - depth) / velocityRef);
                }
                else
                {
                    pathLength = (float) (1000.0 * (startElevation - depth) / velocities[0]);
                }
                startElevation = depth;
            }
            int start = findLayer(startElevation);
            int end = findLayer(target);

            if (start == end)
            {
                return (float) (1000.0 * (target - startElevation) / velocities[end]);
            }
            if (start > end)
            {
                float bottom = (float) (1000.0 * (elevations[start] - startElevation) / velocities[start]);
                float top = (float) (1000.0 * (target - elevations[end + 1]) / velocities[end]);
                float middle = 0.0f;
                for (int i = end + 1; i < start; i++)
                {
                    middle += (float) (1000.0 * (elevations[i] - elevations[i + 1]) / velocities[i]);
                }
                return bottom + middle + top;
            }

            float bottom = (float) (1000.0 * (elevations[end] - target) / velocities[end]);
            float top = (float) (1000.0 * (startElevation - elevations[start + 1]) / velocities[start]);
            float middle = 0.0f;
            for (int i = start + 1; i < end; i++)
            {
                middle += (float) (1000.0 * (elevations[i] - elevations[i + 1]) / velocities[i]);
            }
            return -(middle + top + bottom + pathLength);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            throw ex;
        }
    }

    /**
     * Apply the elevation and depth corrections to the tables of the
     * profile, according to the elevation, depth and mean modes.
     * 
     * @throws Exception if anything goes wrong during adjustments application
     */
    public void applyAdjustments() throws Exception
    {
        try
        {
            AppContext ctx = AppContext.getInstance();
            velocityRef = ctx.getReferenceVelocity();

            profile.fillColumn(strings[1], -999999.0);
            profile.fillColumn(strings[0], -999999.0);

            clearColumn(profile.getSecondaryTable());
            clearColumn(profile.getPrimaryTable());

            if (elevationMode == ElevationMode.FixedDepth)
            {
                applyDepthOffset(profile.getSecondaryTable());
                applyDepthOffset(profile.getPrimaryTable());
            }
            else if (elevationMode == ElevationMode.Surface)
            {
                applySurfaceRange();
            }
            else if (elevationMode == ElevationMode.LayerSurface)
            {
                if (!useRange)
                {
                    shiftColumn(profile.getSecondaryTable());
                    shiftColumn(profile.getPrimaryTable());
                }
                else
                {
                    applyLayerRange();
                }
            }
            else
            {
                profile.fillColumn(strings[0], fixedElevation);
            }

            profile.getChangeNotifier().columnChanged(
                profile.getPrimaryTable(), strings[0]);
            profile.getChangeNotifier().columnChanged(
                profile.getSecondaryTable(), strings[0]);
            computeDepthColumn(profile.getPrimaryTable());
            computeDepthColumn(profile.getSecondaryTable());

            sum = 0.0D;
            count = 1e-40D;

            if (depthMode == ElevationMode.FixedElevation)
            {
                applyFixedElevation(profile.getSecondaryTable());
                applyFixedElevation(profile.getPrimaryTable());
            }
            else
            {
                applyFixedDepth(profile.getSecondaryTable());
                applyFixedDepth(profile.getPrimaryTable());
                if (depthLimit > 3.0d)
                {
                    profile.limitColumn(strings[1],
                        -9.9999999E7d, depthLimit, Mode2.NotUsed);
                }
            }

            profile.getChangeNotifier().columnChanged(
                profile.getPrimaryTable(), strings[1]);
            profile.getChangeNotifier().columnChanged(
                profile.getSecondaryTable(), strings[1]);

            computeMean(profile.getSecondaryTable());
            computeMean(profile.getPrimaryTable());

            mean = (sum / count);

            if (meanMode == MeanMode.ZeroMean)
            {
                removeMean(profile.getSecondaryTable());
                removeMean(profile.getPrimaryTable());
            }

            if (meanMode == MeanMode.TieToAnother)
            {
                DataTable table = profile.getPrimaryTable();
                if (table.hasColumn(tieTarget))
                {
                    double tieValue = profile.getColumnMean(tieTarget, -1.0E20, 1.0E20);
                    double diff = tieValue - mean;
                    shiftValues(table, (float) diff);
                    shiftValues(profile.getSecondaryTable(), (float) diff);
                }
            }

            profile.getChangeNotifier().columnChanged(
                profile.getSecondaryTable(), label);
            profile.getChangeNotifier().columnChanged(
                profile.getPrimaryTable(), label);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            throw ex;
        }
    }

    /**
     * Sets the value column of every row to the fixed level.
     * 
     * @param data the combined log data table to be amended
     */
    public void applyFixedElevation(DataTable data)
        throws Exception
    {
        try
        {
            bindColumns(data);

            for (int i = 0; i < data.getRowCount(); i++)
            {
                data.setDouble(i, valueColumn, fixedLevel);
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            throw ex;
        }
    }

    /**
     * Sets the value column to the first layer elevation minus the depth
     * offset.
     * 
     * @param data the combined log data table to be amended
     */
    public void applyFixedDepth(DataTable data)
        throws Exception
    {
        try
        {
            bindColumns(data);

            for (int i = 0; i < data.getRowCount(); i++)
            {
                loadRow(data, i);
                value = data.getDouble(i, elevationColumns[0]) - depthOffset;
                data.setDouble(i, valueColumn, value);
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            throw ex;
        }
    }

    /**
     * Adds the scaled value correction to the output column and accumulates
     * the sum and count used for the mean.
     * 
     * @param data the combined log data table to be amended
     */
    public void computeMean(DataTable data)
        throws Exception
    {
        try
        {
            bindColumns(data);

            float max = -1.0E6F;
            float min = 1.0E6F;
            int maxRow = 0;

            // rows flagged in this column are left out of the mean
            int ignore = data.getColumnIndex(strings[6]);

            for (int i = 0; i < data.getRowCount(); i++)
            {
                loadRow(data, i);
                double zClast = 1000.0 * (value - baseLevel) / scale;
                float marker = (float) zClast + data.getFloat(i, outputColumn);
                if (!data.getBool(i, ignore))
                {
                    sum += marker;
                    count += 1.0;
                }
                data.setFloat(i, outputColumn, marker);
            }

            String s = String.format(strings[5],
                min, max, maxRow);
            System.out.println(s);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            throw ex;
        }
    }

    /**
     * Adds a constant to the output column.
     *
     * @param data the combined log data table to be amended
     * @param delta the depth increment to be added to the log
     */
    public void shiftValues(DataTable data, float delta)
        throws Exception
    {
        try
        {
            bindColumns(data);

            for (int i = 0; i < data.getRowCount(); i++)
            {
                float marker = data.getFloat(i, outputColumn) + delta;
                data.setFloat(i, outputColumn, marker);
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            throw ex;
        }
    }

    /**
     * Subtracts the computed mean from the output column.
     *
     * @param data the combined log data table to be amended
     */
    public void removeMean(DataTable data)
        throws Exception
    {
        try
        {
            bindColumns(data);

            for (int i = 0; i < data.getRowCount(); i++)
            {
                float value = data.getFloat(i, outputColumn) - (float) this.mean;
                data.setFloat(i, outputColumn, value);
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            throw ex;
        }
    }

    /**
     * Apply elevation corrections by layer range: copy the layer column,
     * limit it to the layer maximum and offset it by the layer minimum.
     */
    public void applyLayerRange()
        throws Exception
    {
        try
        {
            AppContext ctx = AppContext.getInstance();
            shiftColumn(ctx.getFirstTable());
            shiftColumn(ctx.getSecondTable());

            double max = Math.max(layerMax, 1.0);
            profile.limitColumn(strings[0], -9.9999999E7d, max, Mode2.NotUsed);

            double amount = layerMin;
            profile.offsetColumn(strings[0], -amount);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            throw ex;
        }
    }

    /**
     * Apply surface corrections by range: copy the surface column, limit it
     * to the surface maximum and offset it by the surface offset.
     */
    public void applySurfaceRange()
        throws Exception
    {
        try
        {
            AppContext ctx = AppContext.getInstance();
            copyColumn(ctx.getFirstTable());
            copyColumn(ctx.getSecondTable());

            double max = Math.max(surfaceMax, 1.0);
            profile.limitColumn(strings[0], -9.9999999E7d, max, Mode2.NotUsed);

            double amount = surfaceOffset;
            profile.offsetColumn(strings[0], -amount);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            throw ex;
        }
    }

    /**
     * Copies the surface column into the target column.
     * 
     * @param data the combined log data table to be amended
     */
    public void copyColumn(DataTable data)
        throws Exception
    {
        try
        {
            int targetColumn = data.getColumnIndex(strings[0]);
            int sourceColumn = data.getColumnIndex(strings[12]);

            for (int i = 0; i < data.getRowCount(); i++)
            {
                double value = data.getDouble(i, sourceColumn);
                data.setDouble(i, targetColumn, value);
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            throw ex;
        }
    }

    /**
     * To shift the log by layer rows, we simply replace row cursors with
     * copies of the layer rows.
     * 
     * @param data the combined log data table to be amended
     */
    public void shiftColumn(DataTable data)
        throws Exception
    {
        try
        {
            int targetColumn = data.getColumnIndex(strings[0]);
            int sourceColumn = data.getColumnIndex(Options2.layerColumnName(layer));

            for (int i = 0; i < data.getRowCount(); i++)
            {
                double value = data.getDouble(i, sourceColumn);
                data.setDouble(i, targetColumn, value);
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            throw ex;
        }
    }

    /**
     * Recompute the depth of the column using the layer velocities.
     * 
     * @param data the combined log data table to be amended
     */
    public void computeDepthColumn(DataTable data)
        throws Exception
    {
        try
        {
            bindColumns(data);

            for (int i = 0; i < data.getRowCount(); i++)
            {
                loadRow(data, i);
                float marker = (computeDepthAt(baseLevel));
                data.setFloat(i, outputColumn, marker);
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            throw ex;
        }
    }

    /**
     * Sets the target column to the first layer column minus the fixed depth.
     * 
     * @param data the combined log data table to be amended
     */
    public void applyDepthOffset(DataTable data)
        throws Exception
    {
        try
        {
            bindColumns(data);

            int targetColumn = data.getColumnIndex(strings[0]);
            int sourceColumn = data.getColumnIndex(Options2.layerColumnName(0));

            for (int i = 0; i < data.getRowCount(); i++)
            {
                double z = data.getDouble(i, sourceColumn) - fixedDepth;
                data.setDouble(i, targetColumn, z);
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            throw ex;
        }
    }

    /**
     * Adds the output column, if needed, and sets it to zero.
     *
     * @param data the combined log data table to be cleared
     */
    protected void clearColumn(DataTable data)
        throws Exception
    {
        try
        {
            int target = data.addColumn(label, ValueType.Float);

            for (int i = 0; i < data.getRowCount(); i++)
            {
                data.setFloat(i, target, 0.0f);
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            throw ex;
        }
    }

    /**
     * Describes the elevation correction settings.
     * @return a String describing the elevation
     */
    public String describeElevation()
    {
        try
        {
            String text = elevationMode.Description;

            if (elevationMode == ElevationMode.FixedElevation)
            {
                text += strings[11] + Double.toString(
                    fixedElevation);
            }
            else if (elevationMode == ElevationMode.FixedDepth)
            {
                text += strings[11] + Double.toString(
                    fixedDepth);
            }
            else if (elevationMode == ElevationMode.LayerSurface)
            {
                if (useRange)
                {
                    text = String.format(
                        strings[10],
                        elevationMode.Description, layer,
                        (float) layerMax, (float) layerMin);
                }
                else
                {
                    text = String.format(strings[8],
                        elevationMode.Description, layer);
                }
            }
            else if (elevationMode == ElevationMode.Surface)
            {
                text = String.format(strings[9],
                    elevationMode.Description,
                    (float) surfaceMax, (float) surfaceOffset);
            }

            return text;
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
        return strings[7];
    }

    /**
     * Describes the velocity scale.
     * @return a String describing the scale
     */
    public String describeScale()
    {
        try
        {
            String text = String.format(
                strings[16],
                (float) scale);

            return text;
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
        return strings[17];
    }

    /**
     * Describes the depth correction settings.
     * @return a String describing the depth datum
     */
    public String describeDepth()
    {
        try
        {
            String text = depthMode.Description;

            if (depthMode == ElevationMode.FixedElevation)
            {
                text += strings[11] + Double.toString(
                    fixedLevel);
            }
            else if (depthMode == ElevationMode.FixedDepth)
            {
                if (depthLimit < 5.0d)
                {
                    text += strings[11] + Double.toString(
                        depthOffset) + strings[15];
                }
                else
                {
                    text += strings[11] + Double.toString(
                        depthOffset) + strings[14] + Double.toString(
                            depthLimit);
                }
            }

            return text;
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
        return strings[13];
    }

    private static final String[] strings;
    static
    {
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "", ""
        };
        String[] s = new String[encoded.length];
        for (int q = 0; q < encoded.length; q++)
        {
            char[] t = encoded[q].toCharArray();
            int n = t.length;
            for (int i = 0; n > i; i++)
            {
                char u = t[i];
                int r = i % 5;
                if (r == 0)
                {
                    u ^= 70;
                }
                else if (r == 1)
                {
                    u ^= 85;
                }
                else if (r == 2)
                {
                    u ^= 4;
                }
                else if (r == 3)
                {
                    u ^= 120;
                }
                else
                {
                    u ^= 105;
                }
                t[i] = u;
            }
            s[q] = new String(t).intern();
        }
        strings = s;
    }
}
