public class SampleInterpolator
{
    /**
     * Calculates a grid based on a set of sample table (sparse) points
     * @param _tableName the name of the sample table
     * @param _xColumnName the name of the x column within the table
     * @param _yColumnName the name of the y column within the table
     * @param _valueColumnName the name of the value column within the table
     * @return the grid
     */
    public static Grid createInterpolatedGrid(String _tableName, String _xColumnName, String _yColumnName, String _valueColumnName, double _standardDeviation)
    {
        try
        {
            Grid gridApp = AppContext.getInstance().newGrid();
            interpolateInto(gridApp, _tableName, _xColumnName, _yColumnName, _valueColumnName, _standardDeviation);

            return gridApp;
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            return null;
        }
    }

    /**
     * Interpolates the sample points into the given grid
     * @param _gridApp The grid to put the interpolation into
     * @param _tableName name of sample data table
     * @param _xColumnName column name for "x" values
     * @param _yColumnName column name for "y" values
     * @param _valueColumnName column name for "value" values
     */
    public static void interpolateInto(Grid _gridApp, String _tableName, String _xColumnName, String _yColumnName,
                                       String _valueColumnName, double _standardDeviation) throws Exception
    {
	int i, j, rowCount, xindex, yindex, vindex;
	double resultValue, weightSum, weight;
        double denominator, meanDifVal = 0;

	double[] xcoord, ycoord, values;
	double dx, dy;
	final double constant = 1.e-60;
	DataTable inTable;
        float[][] grid;
        int startingX;
        int startingY;
        boolean abort = abortFlag;

	try
        {
            inTable = buildSampleTable(_tableName, _xColumnName, _yColumnName, _valueColumnName);
            rowCount = inTable.getRowCount();
            if (rowCount < 1) return;
            xcoord = new double[rowCount];
            ycoord = new double[rowCount];
            values = new double[rowCount];

            xindex = inTable.getColumnIndex("");
            yindex = inTable.getColumnIndex("");
            vindex = inTable.getColumnIndex("");
            for (i = 0; i < rowCount; i++)
            {
                xcoord[i] = inTable.getDouble(i, xindex);
                ycoord[i] = inTable.getDouble(i, yindex);
                values[i] = -2000  * inTable.getDouble(i, vindex) / _standardDeviation;
                if(abort) break;

            }

            meanDifVal = 0;
            grid = _gridApp.getValues();
            startingX = _gridApp.getFirstColumn();
            startingY = _gridApp.getFirstRow();
            for (i = _gridApp.getFirstColumn(); i <= _gridApp.getLastColumn(); i++)
            {
                for (j = _gridApp.getFirstRow(); j <= _gridApp.getLastRow(); j++)
                {
                    weightSum = constant;
                    double gx = _gridApp.getX(i, j);
                    double gy = _gridApp.getY(i, j);
                    denominator = 0.0;
                    for (int cn = 0; cn < rowCount; cn++)
                    {
                        dx = xcoord[cn] - gx;
                        dy = ycoord[cn] - gy;
                        weight = 1000 / ((1000) + dx*dx +dy*dy);   //weight function
                        weight = weight * weight;
                        denominator += weight*values[cn];
                        weightSum += weight;
                        if(abort) break;
                    }
                    resultValue = denominator/ weightSum;
                    meanDifVal += resultValue;
                    grid[i-startingX][j-startingY] = (float)(denominator/ weightSum);
                    if(abort) break;
                }
                if(abort) break;
            }

            meanDifVal = meanDifVal / (_gridApp.getColumnCount() * _gridApp.getRowCount());
            //performs mean difference calculation
            for (i = _gridApp.getFirstColumn(); i <= _gridApp.getLastColumn(); i++)
            {
                for (j = _gridApp.getFirstRow(); j <= _gridApp.getLastRow(); j++)
                {
                    grid[i-startingX][j-startingY] = grid[i-startingX][j-startingY] - (float)meanDifVal;
                    if(abort) break;
                }
                if(abort) return;
            }
        }
	catch (Exception e)
        {
            ErrorLogger.log(e);
            throw e;
        }
    }

    public static DataStore getConnection()
    {
        return AppContext.getInstance().getDataStore();
    }

    /**
     * Builds up a sample DataTable from querying the data store
     * @param _tableName the source table name
     * @param _xColumnName the source x column name
     * @param _yColumnName the source y column name
     * @param _valueColumnName the source value column name
     * @return the table
     */
    public static DataTable buildSampleTable(String _tableName, String _xColumnName, String _yColumnName, String _valueColumnName)
    {
        try
        {
            DataStore store = getConnection();

            if (!store.containsGroup(_tableName))
            {
                return null;
            }

            String command = String.format(strings.SAMPLE_STATEMENT, _xColumnName, _yColumnName, _valueColumnName, _tableName);
            DataTable full = getConnection().queryTable(_tableName, command, Options2.DEFAULT);

            DataTableImpl profile = new DataTableImpl();
            profile.setName(strings.SAMPLE_TABLE);
            int newXColumn = profile.addColumn("", ValueType.Double);
            int newYColumn = profile.addColumn("", ValueType.Double);
            int newMeanColumn = profile.addColumn("", ValueType.Double);
            int newValueColumn = profile.addColumn(_valueColumnName, ValueType.Double);

            int xColumnIndex = full.getColumnIndex(_xColumnName);
            int yColumnIndex = full.getColumnIndex(_yColumnName);
            int valueColumnIndex = full.getColumnIndex(_valueColumnName);

            double total = 0.0;
            boolean abort = abortFlag;
            for (int aa = 0; aa < full.getRowCount(); aa++)
            {
                try
                {
                    if (full.isMissing(aa, xColumnIndex) ||
                        full.isMissing(aa, yColumnIndex) ||
                        full.isMissing(aa, valueColumnIndex))
                    {
                        continue;
                    } // if
                }
                catch (Exception e)
                {
                    throw e;
                }

                int newRow = profile.addRow();
                double theValue = full.getDouble(aa, valueColumnIndex);
                total += theValue;
                profile.setDouble(newRow, newXColumn, full.getDouble(aa, xColumnIndex));
                profile.setDouble(newRow, newYColumn, full.getDouble(aa, yColumnIndex));
                profile.setDouble(newRow, newMeanColumn, theValue);
                profile.setDouble(newRow, newValueColumn, theValue);
                if(abort) break;
            } // for

            double meanDifVal = total / (1.e-10 + profile.getRowCount());

            for (int aa = 0; aa < profile.getRowCount(); aa++)
            {
                profile.setDouble(aa, newMeanColumn, profile.getDouble(aa, newMeanColumn) - meanDifVal);
                if(abort) break;
            } // for
            return profile;
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            return null;
        }
    }

    /**
     * Strings for this class
     */
    private static class strings
    {
        /**
         * Statement used to build the SAMPLE_TABLE
         */
        public final static String SAMPLE_STATEMENT = reveal("");

        public final static String SAMPLE_TABLE = reveal("");

        /**
         * Restores a scrambled string by xor-ing it with a repeating five value mask
         */
        private static String reveal(String _text)
        {
            char[] chars = _text.toCharArray();
            for (int pos = 0; pos < chars.length; pos++)
            {
                int mask;
                switch (pos % 5)
                {
                    case 0: mask = 52; break;
                    case 1: mask = 72; break;
                    case 2: mask = 13; break;
                    case 3: mask = 68; break;
                    default: mask = 84; break;
                }
                chars[pos] = (char) (chars[pos] ^ mask);
            }
            return new String(chars).intern();
        }
    } // strings

    public static boolean abortFlag = false;
}
