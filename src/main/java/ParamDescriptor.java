/**
 * Mutable record for one parameter: a name, value and default types, a start and end index,
 * enabled, read-only and modified flags, a weight and a missing-value marker. The constructor sets
 * the defaults: Int types, indices -1, enabled, weight 100, missing value -9999, and defaultName
 * as the name.
 */
public class ParamDescriptor {
	/**
	 * Computed once in the static block by XORing each character with a repeating five-character
	 * mask, then shared by all instances.
	 */
	private static final String defaultName;
	
	public String name;	
	public ValueType dataType;	
	
	public int startIndex;
	public int endIndex;
	
	public boolean enabled;
	
	public ValueType defaultType;
	public int weight;
	
	public boolean readOnly;
	public boolean modified;
	public int missingValue;
	
	public ParamDescriptor() {
		int f = RecordSource.state;
		
		name = defaultName;
		
		dataType = ValueType.Int;
		
		startIndex = -1;
		endIndex = -1;
		
		enabled = true;
		
		defaultType = ValueType.Int;
		
		weight = 100;
		readOnly = false;
		
		modified = false;
		
		missingValue = -9999;
		
		if(f != 0) {
			AppContext.flag = !AppContext.flag;
		}
	}

	// decodes the XOR-encoded default name
	static	{
		String s = "";
		char buffer[] = s.toCharArray();
		
		for(int a = 0, no = buffer.length; a < no; a++) {
			int mod = a % 5;
			
			int b = 0;
			
			switch(mod)	{					
			case 0:
				b = 'A';
				break;
				
			case 1:
				b = '+';
				break;
				
			case 2:
				b = '/';
				break;
				
			case 3:
				b = 'u';
				break;
				
			default:
				b = 'X';
				break;
			}
			
			b = buffer[a] ^ b;
			
			buffer[a] = (char)b;
		}
		
		s = new String(buffer);
		s = s.intern();
		
		defaultName = s;
	}
	
}
