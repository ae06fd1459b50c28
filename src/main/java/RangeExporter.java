/*
 * Exports a text report: for each row of the application's second table that has a value in one
 * chosen column, it loads the matching record into a reused data set, writes one header line of
 * that row's fields, then writes one line per record row. When rangesEnabled is set, applyLimits
 * first rewrites an output column of every loaded row from a per-row factor, the three limit
 * fields and two splines built from two columns minus baseline. Column names come from the
 * strings3 table built once by the static initializer, and execute reports progress and turns any
 * exception into errorMessage, failed and a false result.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;

// Writes each table row and the rows of its loaded record to a text file.
public class RangeExporter extends AnalysisModule
{
    @Override
    public boolean execute(ProgressListener progress)
    {
        int halt = RunState.halted;

        try
        {
            StatusReporter.reportStatus(strings3[4], strings3[5]);

            AppContext app = AppContext.getInstance();
            // These five columns are looked up without a hasColumn check, unlike the two optional
            // ones below.
            DataTable activeTable = app.getSecondTable();
            int idCol = activeTable.getColumnIndex(strings3[13]);
            int skipCol = activeTable.getColumnIndex(strings3[6]);
            int firstCol = activeTable.getColumnIndex(strings3[11]);
            int secondCol = activeTable.getColumnIndex(strings3[9]);
            int thirdCol = activeTable.getColumnIndex(strings3[2]);
            // -9999 marks an optional column as absent; the writes below test >= 0, and when the
            // test fails strings3[3] is written in that field's place.
            int extraCol1 = -9999;
            int extraCol2 = -9999;

            if (activeTable.hasColumn(strings3[10])) extraCol1 = activeTable.getColumnIndex(strings3[10]);

            if (activeTable.hasColumn(strings3[8])) extraCol2 = activeTable.getColumnIndex(strings3[8]);

            // One data set serves every record; it is cleared before each load rather than
            // reallocated.
            DataSet2 dataSet = new DataSet2();
            final double limitX1 = 0;
            final double limitY1 = 0;
            // FileWriter with a file name replaces any existing contents of outputFile; if
            // outputFile is null, opening throws and execute returns false.
            BufferedWriter writer = new BufferedWriter(new FileWriter(outputFile));

            for (int row = 0; row < activeTable.getRowCount(); row++)
            {
                // Rows missing a value in this column produce no output but still advance the
                // progress report.
                if (!activeTable.isMissing(row, skipCol))
                {
                    int recordId = activeTable.getInt(row, idCol);

                    try
                    {
                        // Load comes before applyLimits because applyLimits reads the loaded rows
                        // and overwrites the output column that the record lines print as their
                        // last field.
                        dataSet.clear(false);
                        app.loadRecord(dataSet, recordId, false);

                        if (rangesEnabled) applyLimits(dataSet);
                    }
                    catch (Exception ex) { throw ex; }

                    try
                    {
                        // Header line layout: the tag strings3[14], then the record id, three
                        // table fields and two optional fields, each followed by a space.
                        writer.write(strings3[14]);
                        writer.write(Integer.toString(recordId) + " ");
                        writer.write(activeTable.getText(row, firstCol) + " ");
                        writer.write(activeTable.getText(row, secondCol) + " ");
                        writer.write(activeTable.getText(row, thirdCol) + " ");

                        if (extraCol1 >= 0)
                        {
                            writer.write(activeTable.getText(row, extraCol1) + " ");

                            if (halt != 0) writer.write(strings3[3]);
                        }
                        else writer.write(strings3[3]);

                        if (extraCol2 >= 0)
                        {
                            writer.write(activeTable.getText(row, extraCol2) + " ");

                            if (halt != 0) writer.write(strings3[3]);
                        }
                        else writer.write(strings3[3]);

                        writer.newLine();
                    }
                    catch (Exception ex) { throw ex; }

                    // Indices are looked up again for every record, after it is loaded, so they
                    // follow that record's schema; colB to colE come from group strings3[7] and
                    // colF is the same output column applyLimits writes.
                    dataSet.getSchema().indexOf(strings3[7], strings3[6]);
                    int colB = dataSet.getSchema().indexOf(strings3[7], strings3[1]);
                    int colC = dataSet.getSchema().indexOf(strings3[7], strings3[11]);
                    int colD = dataSet.getSchema().indexOf(strings3[7], strings3[9]);
                    int colE = dataSet.getSchema().indexOf(strings3[7], strings3[2]);
                    int colF = dataSet.getSchema().indexOf(strings3[5], strings3[12]);
                    int row2 = 0;

                    while (row2 < dataSet.size())
                    {
                        DataRow currentRow = dataSet.getRow(row2);
                        // Record lines start with strings3[15] and list an integer field followed
                        // by four string fields.
                        writer.write(strings3[15]);

                        int intValue = currentRow.values().getInt(colB);
                        writer.write(Integer.toString(intValue) + " ");
                        writer.write(currentRow.values().getString(colC) + " ");
                        writer.write(currentRow.values().getString(colD) + " ");
                        writer.write(currentRow.values().getString(colE) + " ");
                        writer.write(currentRow.values().getString(colF) + " ");
                        writer.newLine();
                        ++row2;

                        if (halt != 0) break;
                    }
                }

                // Progress is computed in double after every row, skipped ones included: row 49 of
                // 200 gives 24.5, and the last of 200 rows gives 99.5, so 100 is never reported
                // here.
                progress.setProgress((100.0 * row) / activeTable.getRowCount());

                // When closed is set, row is pushed far past an ordinary row count, so the for
                // condition ends the loop after this row; the writer is still closed and true
                // returned.
                if (closed) row = 100000000;

                if (halt != 0) break;
            }

            // Closing flushes the buffered text to the file, and true is returned only after it.
            writer.close();
            return true;
        }
        catch (Exception ex)
        {
            // Any failure, including file errors and exceptions rethrown by the inner blocks, is
            // logged, its message kept in errorMessage and failed set, so the caller gets false
            // rather than an exception.
            ErrorLogger.log(ex);
            errorMessage = ex.getMessage();
            failed = true;
            return false;
        }
    }

    @Override
    protected void onReadComplete() {}

    // Stores in each row the smallest of three scaled ratios, two of them corrected by spline derivatives.
    protected void applyLimits(DataSet2 dataSet)
    {
        int halt = RunState.halted;

        try
        {
            // Both splines get degree 2 and the same three knots from the limits, so per row they
            // differ only in their first point; this is redone on every call, so changed limit
            // fields take effect on the next export.
            splineA.degree = 2;
            splineA.knots[0] = firstLimit;
            splineA.knots[1] = secondLimit;
            splineA.knots[2] = thirdLimit;
            splineB.degree = 2;
            splineB.knots[0] = firstLimit;
            splineB.knots[1] = secondLimit;
            splineB.knots[2] = thirdLimit;

            // colA and colB use the same column name strings3[2] in two different groups,
            // strings3[16] and strings3[7]; the output and factor columns come from group
            // strings3[5].
            dataSet.getSchema().indexOf(strings3[7], strings3[6]);
            int colB = dataSet.getSchema().indexOf(strings3[7], strings3[2]);
            dataSet.getSchema().indexOf(strings3[16], strings3[6]);
            int colA = dataSet.getSchema().indexOf(strings3[16], strings3[2]);
            int outputCol = dataSet.getSchema().indexOf(strings3[5], strings3[12]);
            int factorCol = dataSet.getSchema().indexOf(strings3[5], strings3[17]);
            int row = 0;

            while (row < dataSet.size())
            {
                DataRow dataRow = dataSet.getRow(row);
                NodeData nodeData = dataRow.values();
                float factor = (float) nodeData.getDouble(factorCol);

                // Each spline's first point is its column value minus baseline and its second is
                // baseline - minimum, which with the defaults (baseline 0, minimum -600) is 600.
                splineA.points[0] = nodeData.getDouble(colA) - baseline;
                splineA.points[1] = baseline - minimum;
                float derivativeA = (float) splineA.derivative(1);
                float secondA = (float) splineA.derivative(2);

                splineB.points[0] = nodeData.getDouble(colB) - baseline;
                splineB.points[1] = baseline - minimum;
                float derivativeB = (float) splineB.derivative(1);
                float secondB = (float) splineB.derivative(2);

                // Each candidate starts from 1000 * factor divided by one limit: with the default
                // limits and factor 3 these are 1.0, 0.5 and 0.375; the second adds both splines'
                // derivative(1) results and the third both derivative(2) results, all in float.
                float result1 = 1000f * factor / (float) firstLimit;
                float result2 = 1000f * factor / (float) secondLimit + derivativeA + derivativeB;
                float result3 = 1000f * factor / (float) thirdLimit + secondA + secondB;
                // The smallest candidate is stored, widened to double, overwriting the output
                // column that execute later prints.
                nodeData.setDouble(outputCol, Math.min(Math.min(result1, result2), result3));
                ++row;

                if (halt != 0) break;
            }

        }
        catch (Exception ex)
        {
            // Errors are only logged: rows processed before the failure keep their new values, the
            // rest stay as loaded, and execute goes on writing this record.
            ErrorLogger.log(ex);
        }
    }

    /**
     * Sets the inherited module fields; typeName reads strings3[0], which class initialization
     * fills before any constructor runs.
     */
    public RangeExporter()
    {
        ready = true;
        typeName = strings3[0];
        hidden = false;
        capacity = 512;

        if (AppContext.countInstances) ++RunState.halted;
    }

    /**
     * Starts false, so exports print loaded values unchanged unless a caller enables it.
     */
    public boolean rangesEnabled = false;
    /**
     * The three limits serve both as divisors of the candidate ratios in applyLimits and as the
     * knots of both splines.
     */
    public double firstLimit = 3000;
    public double secondLimit = 6000;
    public double thirdLimit = 8000;
    /**
     * baseline is subtracted from each spline column value, and minimum enters the second spline
     * point as baseline - minimum.
     */
    public double baseline = 0;
    public double minimum = -600;
    public String outputFile;
    protected Spline splineA = new Spline();
    protected Spline splineB = new Spline();
    /**
     * Holds 18 entries, assigned once at the end of the static block.
     */
    private static final String[] strings3;

    // Decodes the string table.
    static
    {
        // The loop is a small state machine: state -1 takes the default branch and fills index 0,
        // then each state k fills the index set by the step before and moves to k + 1, until state
        // 16 fills index 17 and publishes the array.
        String[] values = new String[18];
        String[] buffer = values;
        int index = 0;
        String encrypted = "";
        int state = -1;

        while (true)
        {
            int current = state;
            char[] output = encrypted.toCharArray();
            int length = output.length;

            // Each character is XORed with one of five keys chosen by its position modulo 5, the
            // keys repeating along the string.
            for (int i = 0; length > i; ++i)
            {
                char key;

                switch (i % 5)
                {
                    case 0: key = 'Z'; break;
                    case 1: key = '#'; break;
                    case 2: key = '`'; break;
                    case 3: key = '"'; break;
                    default: key = '~'; break;
                }

                output[i] = (char) (output[i] ^ key);
            }

            // intern returns the pooled instance, so each entry is identical to any equal string
            // literal.
            String decoded = new String(output).intern();

            switch (current)
            {
                case 0:
                    buffer[index] = decoded;
                    buffer = values;
                    index = 2;
                    encrypted = "";
                    state = 1;
                    continue;

                case 1:
                    buffer[index] = decoded;
                    buffer = values;
                    index = 3;
                    encrypted = "";
                    state = 2;
                    continue;

                case 2:
                    buffer[index] = decoded;
                    buffer = values;
                    index = 4;
                    encrypted = "";
                    state = 3;
                    continue;

                case 3:
                    buffer[index] = decoded;
                    buffer = values;
                    index = 5;
                    encrypted = "";
                    state = 4;
                    continue;

                case 4:
                    buffer[index] = decoded;
                    buffer = values;
                    index = 6;
                    encrypted = "";
                    state = 5;
                    continue;

                case 5:
                    buffer[index] = decoded;
                    buffer = values;
                    index = 7;
                    encrypted = "";
                    state = 6;
                    continue;

                case 6:
                    buffer[index] = decoded;
                    buffer = values;
                    index = 8;
                    encrypted = "";
                    state = 7;
                    continue;

                case 7:
                    buffer[index] = decoded;
                    buffer = values;
                    index = 9;
                    encrypted = "";
                    state = 8;
                    continue;

                case 8:
                    buffer[index] = decoded;
                    buffer = values;
                    index = 10;
                    encrypted = "";
                    state = 9;
                    continue;

                case 9:
                    buffer[index] = decoded;
                    buffer = values;
                    index = 11;
                    encrypted = "";
                    state = 10;
                    continue;

                case 10:
                    buffer[index] = decoded;
                    buffer = values;
                    index = 12;
                    encrypted = "";
                    state = 11;
                    continue;

                case 11:
                    buffer[index] = decoded;
                    buffer = values;
                    index = 13;
                    encrypted = "";
                    state = 12;
                    continue;

                case 12:
                    buffer[index] = decoded;
                    buffer = values;
                    index = 14;
                    encrypted = "";
                    state = 13;
                    continue;

                case 13:
                    buffer[index] = decoded;
                    buffer = values;
                    index = 15;
                    encrypted = "";
                    state = 14;
                    continue;

                case 14:
                    buffer[index] = decoded;
                    buffer = values;
                    index = 16;
                    encrypted = "";
                    state = 15;
                    continue;

                case 15:
                    buffer[index] = decoded;
                    buffer = values;
                    index = 17;
                    encrypted = "";
                    state = 16;
                    continue;

                case 16:
                    buffer[index] = decoded;
                    // Only this branch assigns strings3, after all 18 slots are filled; this break
                    // leaves the switch and the break after the switch ends the loop.
                    strings3 = values;
                    break;

                default:
                    buffer[index] = decoded;
                    buffer = values;
                    index = 1;
                    encrypted = "";
                    state = 0;
                    continue;
            }

            break;
        }
    }
}
