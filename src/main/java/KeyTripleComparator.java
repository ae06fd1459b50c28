import java.util.Comparator;

public class KeyTripleComparator implements Comparator<ValueSeries>
{
  /**
   * Compares its two arguments for order. Returns a negative integer, zero, or a positive integer as the first argument is less than,
   * equal to, or greater than the second.
   *
   * @param _table1 the first series
   * @param _table2 the second series
   * @return int
   */
  public int compare(ValueSeries _table1, ValueSeries _table2)
  {
    try
    {
      if (_table1.minValue < _table2.minValue)
      {
        return -1;
      }
      if (_table1.minValue > _table2.minValue)
      {
        return 1; }
        if (_table1.maxValue < _table2.maxValue) { return -1; }
        if (_table1.maxValue > _table2.maxValue) { return 1; }
        if (_table1.step < _table2.step) { return -1; }
        if (_table1.step > _table2.step) { return 1; }
        return 0;
      }catch (Exception e)
      {
        ErrorLogger.log(e);
      }
      return 0;
    }
}
