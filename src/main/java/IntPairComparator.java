/*
 * Orders DataRow objects ascending by the int at primaryField and breaks ties with the int at
 * secondaryField. Any lookup failure is logged and the pair compares equal.
 */
import java.util.Comparator;

public class IntPairComparator implements Comparator<DataRow>

{
    /**
     * Both fields start at 0, so by default the second comparison repeats the first and adds
     * nothing.
     */
    public int primaryField;
    public int secondaryField;

    public IntPairComparator()
    {

        primaryField = 0;
        secondaryField = 0;
    }

    
    @Override
    public int compare(DataRow left, DataRow right)
    {
        try
        {
            int vr = left.values().getInt(primaryField);
            int vs = right.values().getInt(primaryField);
            if (vr > vs)
            {

                return 1;
            }
            if (vr < vs)
            {

                return -1;
            }
            // Reached only on a primary tie; for example, (3,7) against (3,2) returns 1 here.
            vr = left.values().getInt(secondaryField);
            vs = right.values().getInt(secondaryField);
            if (vr > vs)
            {

                return 1;
            }
            if (vr < vs)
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
