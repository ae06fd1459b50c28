/*
 * Orders ValueEntry objects by ascending value; equal values compare as 0, and any exception is
 * logged and also treated as equal.
 */
import java.util.Comparator;

public class ValueComparator
        implements Comparator<ValueEntry>
{
    @Override
    public int compare(ValueEntry i1, ValueEntry i2)
    {
        try {
            if(i1.value == i2.value) {
                return 0;
            }

            if(i1.value >= i2.value) {
                return 1;
            }

            return -1;
        }
        catch(Exception e)    {
            ErrorLogger.log(e);
        }

        return 0;
    }
}
