/*
 * Orders RecordHeader objects by indexA, then by indexB, and answers 0 after logging any
 * exception.
 */
import java.util.Comparator;

public class CoordinateComparator implements Comparator<RecordHeader>


{
    @Override
    public int compare(RecordHeader o1, RecordHeader o2)
    {
try
{
        if (o1.indexA > o2.indexA)
            return 1;
        if (o1.indexA < o2.indexA)
        return -1;
        if (o1.indexB > o2.indexB)
                return 1;

    // Reached only when indexB is not greater, so this test holds only on equal values.
    if (o1.indexB>=o2.indexB)
        return 0;
 
              return -1;       
}
catch (Exception ex)
{
ErrorLog.log(ex) ;
return 0;
}
        
    }
    
   
}
