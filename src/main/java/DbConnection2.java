/*
 * Builds a JDBC URL from a stored prefix (chosen by readOnly), the given path and a stored suffix,
 * then opens it through DriverManager and records the inherited connection fields. Any exception
 * shows an error dialog naming the path and ends the process.
 */
import java.sql.DriverManager;

import javax.swing.JOptionPane;

// Opens the application's database connection
public class DbConnection2 extends AppBase {
	public DbConnection2(boolean readOnly, String dbPath) throws Exception {
		try {
			if (readOnly) {
				driverPrefix = $strings[2];
			} else {
				driverPrefix = $strings[1];
			}

			databaseName = dbPath;
			
			connectionUrl = driverPrefix + dbPath;
		
			connectionUrl = connectionUrl + $strings[3];

			// Create the connection to the database
			connection = DriverManager.getConnection(connectionUrl);
			// With auto-commit off, changes on this connection persist only after an explicit
			// commit.
			connection.setAutoCommit(false);
			connected = true;
		}
		catch (Exception error) {
			error.printStackTrace();
			
			JOptionPane.showMessageDialog(null,
											$strings[0],
											$strings[4]+dbPath,
											JOptionPane.ERROR_MESSAGE);
			// Exit status 1 stops the whole JVM, so callers never receive an Exception from this
			// constructor.
			System.exit(1);
		}
		
		return;
	}

	// -------------------------------------------
	// Members
	// -------------------------------------------
	
	private static final String[] $strings = new String[5];

	static {
		// each entry is XOR-decoded with a five-value key
		String[] encoded = { "", "", "", "", "" };
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int position = 0; position < chars.length; position++) {
				int key;
				// The key repeats every five characters, so position 7 uses the case 2 value.
				switch (position % 5) {
				case 0:
					key = 47;
					break;
				case 1:
					key = 36;
					break;
				case 2:
					key = 9;
					break;
				case 3:
					key = 8;
					break;
				default:
					key = 91;
					break;
				}
				chars[position] = (char) (chars[position] ^ key);
			}
			$strings[index] = new String(chars).intern();
		}
	}
}
