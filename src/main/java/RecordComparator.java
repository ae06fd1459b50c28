/*
 * Orders DataRows by the long in column primaryKey, breaking ties with column secondaryKey; any
 * exception while reading is logged and the pair counts as equal.
 */
import java.util.Comparator;

public class RecordComparator implements Comparator<DataRow> {
	/**
	 * Column indexes read with getLong; both default to column 0.
	 */
	public int secondaryKey = 0;
	
	public int primaryKey = 0;
	
	@Override
	public int compare(DataRow row1, DataRow row2) {
		try {
			long lval1 = row1.values().getLong(primaryKey);
			long lval2 = row2.values().getLong(primaryKey);
			
		    if ( lval1 > lval2 ) return 1;
		    else if ( lval1 < lval2 ) return -1;
		    
		    lval1 = row1.values().getLong(secondaryKey);
		    lval2 = row2.values().getLong(secondaryKey);
		    
		    if (lval1 > lval2) return 1;
		    else if (lval1 >= lval2) return 0;
		    else return -1;
		}
		catch (Exception ex) {
			ErrorLog.log(ex);
			return 0;
		}
	}
}
