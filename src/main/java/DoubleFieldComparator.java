/*
 * Orders DataRow objects ascending by the double at valueIndex in each row's values(). A row whose
 * lookup throws is logged and compares equal, as does any pair where either value is NaN, because
 * both tests fail.
 */
import java.util.Comparator;

public class DoubleFieldComparator implements Comparator<DataRow>
{
    public int valueIndex = 0;

    
    @Override
    public int compare(DataRow left, DataRow right)
    {
        try
        {
            double left2 = left.values().getDouble(valueIndex);
            double right2 = right.values().getDouble(valueIndex);
            if (left2 > right2)
            {
                return 1;
            }
            if (left2 < right2)
            {
                return -1;
            }
            else
            {
                return 0;
            }
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
            return 0;
        }
    }
}
