/*
 * Opens a JDBC connection to the named database, with the URL built from two constant pieces
 * placed around the name. Auto-commit is switched off, so callers must commit explicitly. Any
 * failure is logged and rethrown to the caller.
 */
import java.sql.DriverManager;

public class DbConnection extends AppBase {

	private static final String[] STRINGS=new String[2];

	static {
		STRINGS[0]=decode("");
		STRINGS[1]=decode("");
	}

	// Decodes the XOR-obfuscated string constants
	private static String decode(String text) {
		// Each character is XORed with a key chosen by its position modulo 5, so the key repeats
		// every five characters, and the result is interned.
		char[] chars=text.toCharArray();
		for(int n=0; n<chars.length; n++) {
			int key;
			switch(n%5) {
				case 0: key=110; break;
				case 1: key=120; break;
				case 2: key=13; break;
				case 3: key=19; break;
				default: key=18; break;
			}
			chars[n]=(char)(chars[n]^key);
		}
		return new String(chars).intern();
	}
	
	public DbConnection(String prod) throws Exception {
		
		try {
			 driverPrefix=STRINGS[0];
	         databaseName=prod;
	         connectionUrl=driverPrefix+prod+STRINGS[1];
             connection=DriverManager.getConnection(connectionUrl);
             connection.setAutoCommit(false);
             // connected is set only after getConnection and setAutoCommit have both succeeded.
             connected=true;
             
		} catch (Exception ex) { ErrorLogger.log(ex); throw(ex); }
	}
	
}
