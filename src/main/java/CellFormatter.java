/**
 * Builds a one-line status text for the index held by the owner's current setting. The constructor
 * resolves column positions in the owner's primary and secondary tables once, and -1 marks a
 * column that is missing. toString reads a value and a group from the secondary table when the
 * setting is enabled and the index fits the secondary count; otherwise it reads a distance and a
 * count from the primary table. Each getter returns zero when its column was not found.
 */
public class CellFormatter{
	
	Config owner;
	DataTable primaryTable;
	DataTable secondaryTable;
	
	String columnName;
	
	int valueIndex = -1;
	int distanceIndex = -1;
	int groupIndex = -1;
	int countIndex = -1;
	
	public CellFormatter(Config owner_){
		
		try{
			
			owner = owner_;
			
			primaryTable = owner.getPrimaryTable();
			secondaryTable = owner.getSecondaryTable();
			
			// stringTable is filled by the static block when the class loads, before any
			// constructor runs. The same column name is looked up in both tables.
			columnName = stringTable[1];

			// If either table is null, all four indices stay -1, so every getter later returns 0
			// instead of touching a table.
			if(secondaryTable == null || primaryTable == null)
				return;

			if(secondaryTable.hasColumn(columnName))
				valueIndex = secondaryTable.getColumnIndex(columnName);
			if(primaryTable.hasColumn(columnName))
				distanceIndex = primaryTable.getColumnIndex(columnName);
			
			if(secondaryTable.hasColumn(stringTable[0]))
				groupIndex = secondaryTable.getColumnIndex(stringTable[0]);
			
			if(primaryTable.hasColumn(stringTable[2]))
				countIndex = primaryTable.getColumnIndex(stringTable[2]);
		}
		catch (Exception e){
			ErrorLogger.log(e);
		}
	}
	
	@Override
	public String toString(){

		try{

			Setting cursor = owner.getSetting();

			if(cursor.enabled){
				int n_ = owner.getSecondaryCount();

				// The index must be below the secondary row count; otherwise control falls through
				// to the primary-table branch.
				if(cursor.index >= 0 && cursor.index < n_){
					double vt = getValueAt(cursor.index);
					int g = getGroup(cursor.index);
					return stringTable[9] + String.format(stringTable[6], vt) + stringTable[3] + Integer.toString(g);
				}

				// When variant is 0, an out-of-range index returns the fallback text here and
				// never reaches the primary table.
				if(Config.variant == 0)
					return stringTable[7];
			}

			int n = owner.getPrimaryCount();

			if(cursor.index >= 0 && cursor.index < n){
				double d = getDistance(cursor.index);
				int c = getCount(cursor.index);
				return stringTable[8] + String.format(stringTable[6], d) + stringTable[5] + Integer.toString(c);
			}

			return stringTable[7];
		}
		catch (Exception e){
			ErrorLogger.log(e);
		}

		// Reached only after an exception has been logged.
		return stringTable[4];
	}
	
	/**
	 * The index is not range-checked here; toString checks it against the row count before
	 * calling.
	 */
	public int getGroup(int index) throws Exception{

		int ret = 0;

		if(groupIndex >= 0){
			ret = secondaryTable.getInt(index, groupIndex);
		}

		return ret;
	}
	
	public double getValueAt(int index) throws Exception{

		double ret = 0.0;

		if(valueIndex >= 0){
			ret = secondaryTable.getDouble(index, valueIndex);
		}

		return ret;
	}
	
	public int getCount(int index) throws Exception{

		int ret = 0;

		if(countIndex >= 0){
			ret = primaryTable.getInt(index, countIndex);
		}

		return ret;
	}
	
	public double getDistance(int index) throws Exception{

		double ret = 0.0;

		if(distanceIndex >= 0){
			ret = primaryTable.getDouble(index, distanceIndex);
		}

		return ret;
	}	
	
	private static final String[] stringTable;

	// strings are stored XOR-encoded and decoded when the class is loaded
	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
		String[] a = new String[encoded.length];
		for (int k = 0; k < encoded.length; k++){
			char[] chars = encoded[k].toCharArray();
			for (int c = 0; c < chars.length; c++){
				int key;
				// The key repeats every five characters, so characters 0 and 5 share one key.
				switch (c % 5){
					case 0: key = 114; break;
					case 1: key = 31; break;
					case 2: key = 125; break;
					case 3: key = 58; break;
					default: key = 8; break;
				}
				chars[c] = (char) (chars[c] ^ key);
			}
			a[k] = new String(chars).intern();
		}
		stringTable = a;
	}
}
