/*
 * Orders trace headers by name, and by description when the names are equal.
 */
import java.util.Comparator;

public class ResultComparator implements Comparator <TraceHeader> {

	@Override
	public int compare (TraceHeader o1, TraceHeader o2) {
		try {
			
			if (o1.name.equals (o2.name)) {			
				return o1.description.compareTo (o2.description);				
			} else {
				return o1.name.compareTo (o2.name);
			}
			
		} catch (Exception exp) {
			// Any exception, such as a null name or description, is logged and the pair is treated
			// as equal.
			ErrorLog.log (exp);
			return 0;
		}
	}

}
