/**
 * Counts points into a two-dimensional grid. Each apply() call checks the inherited value against
 * a half-open range and, optionally, requires a full fraction. It then locates the inherited point
 * in the target grid and increments that cell, and because finish() does nothing the counts stay
 * in the target's own array.
 */
public class HistogramCounter extends AbstractExporter
{
    protected double lower;
    protected double upper;

    protected boolean requireComplete;

    protected Grid target;

    final AnalysisPanel owner;

    public HistogramCounter(AnalysisPanel owner, double lower, double upper, boolean requireComplete, Grid target)
    {
        super();

        this.owner = owner;

        try
        {
            this.lower = lower;
            this.upper = upper;

            this.target = target;

            this.requireComplete = requireComplete;
        }
        catch(Exception e)    {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void apply() throws Exception
    {
        try {
            // The range is half-open: with lower 0 and upper 10, a value of 0 is counted and a
            // value of 10 is skipped.
            if(value < lower || value >= upper) return;

            if(requireComplete)
            {
                // When completeness is required, any fraction below 1 skips the point.
                if(fraction < 1.0f) return;
            }

            // locate sets binX and binY, which are read on the next lines, so it has to run first.
            target.locate(pointX, pointY);

            float[][] data = target.getValues();
            int i = target.binX;
            int j = target.binY;

            // Ignore positions that fall outside the grid
            if(i < 0) return;
            if(i >= target.getColumnCount()) return;
            if(j < 0) return;
            if(j >= target.getRowCount()) return;

            data[i][j]++;
        }
        catch(Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void finish() throws Exception {
    }
}
