/**
 * Post-processes one table row: reads the value in the configured column and overwrites it with
 * -9999, counting each cancellation, when the fringe has no primary points and a matching cancel
 * flag is set, or when deviation checking finds it more than one step from the fringe span. table,
 * row, lookback and fringe are inherited.
 */
public class ThresholdRule extends AbstractExporter
{

  protected int itemIndex;
  public boolean checkDeviation = false;
  public boolean cancelOnLimit = false;
  public int cancelCount = 0;

  public boolean cancelOnEdge = false;
  public boolean cancelOnSignal = false;

  @Override
  public void prepare() throws Exception
  {
  }

  @Override
  public void apply() throws Exception
  {
    try
    {
      // check if we have index loaded
      if (this.itemIndex < 0)
        return;

      // Values below -200 mean no signal; that includes the -9999 this method writes, so a
      // cancelled row is skipped if seen again.
      float signalValue = (float) this.table.getDouble(this.row, this.itemIndex);


      // no signal value : exit
      if (signalValue < -200)
      {
        return;
      }

      fringe.update(row, row, lookback);

      // With no primary points the flags are tried in the order limit, edge, signal; the first
      // that applies cancels, otherwise the row is kept and deviation is not checked.
      if (fringe.primaryPoints < 1)
      {

        if (this.cancelOnLimit)
        {

          this.table.setFloat(this.row, this.itemIndex, (float) -9999);
          this.cancelCount++;

          return;
        }
        else
        if (this.cancelOnEdge && fringe.secondaryPoints)
        {

          this.table.setFloat(this.row, this.itemIndex, (float) -9999);
          this.cancelCount++;

          return;
        }
        else
        if (this.cancelOnSignal && fringe.index)
        {


          this.table.setFloat(this.row, this.itemIndex, (float) -9999);
          this.cancelCount++;

          return;
        }

        return;
      }

      // if need deviation allowed
      if (!this.checkDeviation)
        return;

      // Example: span 10.0, value 10.4 and step 0.5 give diff 0.4, which is kept; value 10.6 gives
      // 0.6 and is cancelled.
      double diff = Math.abs(fringe.spanField - signalValue);
      double step = fringe.advanceStep();

      if (diff > step)
      {
        this.table.setFloat(this.row, this.itemIndex, (float) -9999);
        this.cancelCount++;
      }

    }
    catch(Exception exc)
    {
      ErrorLogger.log(exc);

      throw exc;
    }
  }

  /**
   * Resolves the column by name; a missing column leaves itemIndex at -999, so apply returns at
   * once.
   */
  public ThresholdRule(DataTable2 t, String indexName) throws Exception
  {
    try
    {
      if (t.hasColumn(indexName))
      {
        this.itemIndex = t.getColumnIndex(indexName);
        if (AbstractExporter.variant == 0)
          return;
      }

      // missing or invalid
      this.itemIndex = -999;
    }
    catch(Exception exc)
    {
      ErrorLogger.log(exc);

      throw exc;
    }
  }
}
