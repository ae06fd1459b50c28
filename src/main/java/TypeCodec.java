public class TypeCodec {
	public static boolean settingsChanged = false;
	
	public static DataStore create(String kind, boolean readOnly, String path) {
		
		try {
			
			if (kind.equalsIgnoreCase(strings[9])) return new DbConnection2(readOnly, path);
			if(kind.equalsIgnoreCase(strings[9])) return new DbConnection2(readOnly, path);
			if(!kind.equalsIgnoreCase(strings[10])) return null;
			if(readOnly) return new DbConnection(path);
			
			return new DbConnection(path);
		}
		catch(Exception e) {
			ErrorLogger.log(e);
		}
		
		return null;
	}

	public static DataStore createDefault(boolean readOnly, String path) {
		DataStore result = null;
		
		try {
			
			String kind = AppContext2.getInstance().getStorageType();
			
			result = create(kind, readOnly, path);

		}
		catch(Exception e) {
			ErrorLogger.log(e);
		}
		
		return result;
	}

	public static int toCode(final ValueType valueType) throws Exception {
		if(valueType == ValueType.Bool) return 16;
		if(valueType == ValueType.Short) return 5;
		if(valueType == ValueType.Int) return 4;
		if(valueType == ValueType.Float) return 6;
		if(valueType == ValueType.Double) return 8;
		if(valueType == ValueType.Text) return 12;
		
		throw new Exception(strings[11]);
	}

	public static ValueType fromCode(final int code) throws Exception {
		if(code == -5) return ValueType.Int;
		if(code == 16) return ValueType.Bool;
		if(code == 8) return ValueType.Double;
		if(code == 6) return ValueType.Float;
		if(code == 7) return ValueType.Float;
		if(code == 4) return ValueType.Int;
		if(code == 5) return ValueType.Short;
		if(code == 12) return ValueType.Text;
		
		return ValueType.Text;
	}

	public static String appendTypeName(final String name, final ValueType valueType) {
		String result = name;
		
		try {
			final int code = toCode(valueType);
			
			if(code == -5) result += strings[4];
			else
				if(code == 16) result += strings[1];
				else
					if(code == 5) result += strings[0];
					else
						if(code == 4) result += strings[6];
						else
							if(code == 12) result += strings[3];
							else
								if(code == 8) result += strings[8];
								else
									if(code == 6) result += strings[7];
									else result += strings[2];
		}
		catch(Exception e) {
			ErrorLogger.log(e);
			result = strings[5];
		}
		
		return result;
	}

	public static String typeName(final int code) {
		String result;
		
		try {
			
			if(code == -5) result = strings[4];
			else
				if(code == 16) result = strings[1];
				else
					if(code == 5) result = strings[0];
					else
						if(code == 4) result = strings[6];
						else
							if(code == 12) result = strings[3];
							else
								if(code == 8) result = strings[8];
								else
									if(code == 6) result = strings[7];
									else result = strings[2];
		}
		catch(Exception e) {
			ErrorLogger.log(e);
			result = strings[5];
		}
		
		return result;
	}
	private static final String[] strings;

	// Decodes the XOR-masked string table.
	static {
		final String[] decoded = new String[12];
		int stringsLen = 0;
		String currentString = "";
		int index = -1;
		decoding:
		for (;;) {
			final char[] charArray = currentString.toCharArray();
			final int n = charArray.length;
			int k = 0;
			while (n > k) {
				charArray[k] ^= "<\n\u0007\n ".charAt(k % 5);
				k++;
			}

			final String internedString = new String(charArray)
					.intern();
			switch (index) {
				case 0: {
					decoded[stringsLen] = internedString;
					stringsLen = 2;
					currentString = "";
					index = 1;
					break;
				}
				case 1: {
					decoded[stringsLen] = internedString;
					stringsLen = 3;
					currentString = "";
					index = 2;
					break;
				}
				case 2: {
					decoded[stringsLen] = internedString;
					stringsLen = 4;
					currentString = "";
					index = 3;
					break;
				}
				case 3: {
					decoded[stringsLen] = internedString;
					stringsLen = 5;
					currentString = "";
					index = 4;
					break;
				}
				case 4: {
					decoded[stringsLen] = internedString;
					stringsLen = 6;
					currentString = "";
					index = 5;
					break;
				}
				case 5: {
					decoded[stringsLen] = internedString;
					stringsLen = 7;
					currentString = "";
					index = 6;
					break;
				}
				case 6: {
					decoded[stringsLen] = internedString;
					stringsLen = 8;
					currentString = "";
					index = 7;
					break;
				}
				case 7: {
					decoded[stringsLen] = internedString;
					stringsLen = 9;
					currentString = "";
					index = 8;
					break;
				}
				case 8: {
					decoded[stringsLen] = internedString;
					stringsLen = 10;
					currentString = "";
					index = 9;
					break;
				}
				case 9: {
					decoded[stringsLen] = internedString;
					stringsLen = 11;
					currentString = "";
					index = 10;
					break;
				}
				case 10: {
					decoded[stringsLen] = internedString;
	                break decoding;
					}
				default: {
					decoded[stringsLen] = internedString;
					stringsLen = 1;
					currentString = "";
					index = 0;
					break;
				}
			}
		}
		strings = decoded;
	}
}
