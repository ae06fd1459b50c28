/*
 * Adds a double column to each of the application's two tables from a fixed-width text file, then
 * saves the table under that column's name. importTables runs importFile on the first table and
 * then the second, each with its own file name from the strings table. importFile maps each row's
 * integer key to its row index, presets the new column to -9999, then reads the file line by line,
 * parsing a key from characters 12 to 19 and a value from 25 to 34 and storing the value in the
 * row with that key. Lines whose key is not in the table are ignored.
 */
import java.io.BufferedReader;
import java.io.FileReader;

public class TableImporter2
{
    // Imports the source table and the active table from their files.
    public static void importTables()
    {
        try
        {
            AppContext app = AppContext.getInstance();
            // importFile catches and logs its own exceptions, so a failed first import does not
            // stop the second.
            importFile(strings[0], app.getFirstTable());
            importFile(strings[1], app.getSecondTable());
        }
        catch (Exception ex) { ErrorLogger.log(ex); }
    }

    // Reads fixed-column values from a text file into a new column of the given table.
    public static void importFile(String filename, DataTable table)
    {
        int halt = Checks.halted;

        try
        {
            AppContext app = AppContext.getInstance();
            IndexMap keyToRow = new IndexMap();
            int keyCol = table.getColumnIndex(strings[2]);

            for (int i = 0; i < table.getRowCount(); i++)
            {
                int key = table.getInt(i, keyCol);

                try
                {
                    // A repeated key is only reported on standard output, as strings[4] followed
                    // by the key, and the loop goes on.
                    if (keyToRow.containsKey(key))
                    {
                        System.out.println(strings[4] + key);
                    }
                }
                catch (Exception ex) { throw ex; }

                keyToRow.put(key, i);

                if (halt != 0) break;
            }

            // The new column is preset to -9999 on every row, so rows with no matching line keep
            // that value.
            int valueCol = table.addColumn(strings[3], ValueType.Double);

            for (int i = 0; i < table.getRowCount(); i++)
            {
                table.setDouble(i, valueCol, -9999);

                if (halt != 0) break;
            }

            BufferedReader reader = new BufferedReader(new FileReader(filename));
            String line = reader.readLine();

            while (line != null)
            {
                if (line.startsWith(""))
                {
                    // Fields are fixed-width: a line shorter than 35 characters makes substring
                    // throw, and Integer.parseInt accepts no surrounding spaces while
                    // Double.parseDouble trims them; either failure ends the import for this table
                    // before the save.
                    String idStr = line.substring(12, 20);
                    String valueStr = line.substring(25, 35);
                    int key = Integer.parseInt(idStr);
                    double value = Double.parseDouble(valueStr);

                    if (keyToRow.containsKey(key))
                    {
                        // The value goes into the row recorded for this key in the first loop.
                        table.setDouble(keyToRow.get(key), valueCol, value);
                    }
                }

                line = reader.readLine();

                if (halt != 0) break;
            }

            // The table is saved under strings[3], the name of the added column, only after the
            // whole file has been read.
            app.getDataStore().saveTableAs(table, strings[3]);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }
    private static final String[] strings;

    // Decodes the string table.
    static
    {
        // The default branch fills index 0, states 0 to 2 fill indices 1 to 3, and state 3 fills
        // index 4 and publishes the array.
        String[] values = new String[5];
        String[] buffer = values;
        int index = 0;
        String encrypted = "";
        int state = -1;

        while (true)
        {
            int current = state;
            char[] output = encrypted.toCharArray();
            int length = output.length;

            // Each character is XORed with one of five keys chosen by its position modulo 5, with
            // this class's own keys.
            for (int i = 0; length > i; ++i)
            {
                char key;

                switch (i % 5)
                {
                    case 0: key = 'f'; break;
                    case 1: key = 'E'; break;
                    case 2: key = '0'; break;
                    case 3: key = 'q'; break;
                    default: key = 'X'; break;
                }

                output[i] = (char) (output[i] ^ key);
            }

            String decoded = new String(output).intern();

            switch (current)
            {
                case 0:
                    buffer[index] = decoded;
                    buffer = values;
                    index = 2;
                    encrypted = "";
                    state = 1;
                    continue;

                case 1:
                    buffer[index] = decoded;
                    buffer = values;
                    index = 3;
                    encrypted = "";
                    state = 2;
                    continue;

                case 2:
                    buffer[index] = decoded;
                    buffer = values;
                    index = 4;
                    encrypted = "";
                    state = 3;
                    continue;

                case 3:
                    buffer[index] = decoded;
                    strings = values;
                    break;

                default:
                    buffer[index] = decoded;
                    buffer = values;
                    index = 1;
                    encrypted = "";
                    state = 0;
                    continue;
            }

            break;
        }
    }
}
