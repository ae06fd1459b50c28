/*
 * Keeps a text log as an in-memory list of lines. The constructor loads an existing file, the add
 * methods append plain, dated or elapsed-time lines, fillModel copies the lines into a Swing list
 * model, and save rewrites the whole file from the list. Nothing reaches disk until save is
 * called. Elapsed times count from construction or from the last resetClock call.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.DefaultListModel;

public class TextLogFile
{
    /**
     * Restarts the base time used by the elapsed-time methods.
     */
    public void resetClock()
    {
        startTime = System.currentTimeMillis();
    }

    /**
     * A missing file leaves the list empty but keeps the path, so a later save creates the file.
     * Read errors are logged, and the lines read so far are kept.
     */
    public TextLogFile(String filePath)
    {
        // Captured once; when set, each loop in this class stops after its first line.
        boolean w = DataTable.stopRequested;
        lines = new ArrayList<String>();
        startTime = System.currentTimeMillis();
        try
        {
            this.filePath = filePath;
            if (!FileUtils.exists(filePath))
            {
                return;
            }
            BufferedReader reader = new BufferedReader(new FileReader(this.filePath));
            String s = reader.readLine();
            while (s != null)
            {
                lines.add(s);
                s = reader.readLine();
                if (w)
                {
                    break;
                }
            }
            reader.close();
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }

    
    /**
     * Replaces the model's contents with the current lines, in order.
     */
    public void fillModel(DefaultListModel<String> model)
    {
        boolean w = DataTable.stopRequested;
        try
        {
            model.clear();
            for (String s : lines)
            {
                model.addElement(s);
                if (w)
                {
                    break;
                }
            }
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }
    
    public String getPath()
    {
        return filePath;
    }

    
    public void addLine(String line)
    {
        try
        {
            lines.add(line);
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }
    
    /**
     * Prefixes the current Date text, followed by table entry 2 as a separator.
     */
    public void addDatedLine(String line)
    {
        try
        {
            Date now = new Date();
            lines.add(now.toString() + decodedStrings[2] + line);

        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }
    
    /**
     * NameValidator.formatDuration formats the whole seconds since startTime; for example, 125400
     * ms gives 125 seconds. The result and table entry 0 precede the text.
     */
    public void addElapsedLine(String text)
    {
        try
        {
            String ts = NameValidator.formatDuration((int)((System.currentTimeMillis() - startTime) / 1000L));
            lines.add(ts + decodedStrings[0] + text);
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }
    
    /**
     * Separator and divider texts for log lines, restored by the static block.
     */
    private static final String[] decodedStrings;

    
    /**
     * Works like addElapsedLine but first appends table entry 1 as its own line, so each entry
     * adds two lines.
     */
    public void addElapsedEntry(String text)
    {
    	
        try
        {
            String ts = NameValidator.formatDuration((int)((System.currentTimeMillis() - startTime) / 1000L));
            String line = ts + decodedStrings[0] + text;
            lines.add(decodedStrings[1]);
            lines.add(line);
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }
    
    /**
     * Follows the same two-line pattern as addElapsedEntry, with a Date prefix instead of elapsed
     * time.
     */
    public void addDatedEntry(String text)
    {
        try
        {
            Date now = new Date();
            String line = now.toString() + decodedStrings[2] + text;
            lines.add(decodedStrings[1]);
            lines.add(line);
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }
    /**
     * XORs each character k of every string with the key value at position k mod 5 and interns the
     * result.
     */
    static 
    {
		int i = 0, j = -1;
		char[] chars;
		String[] sTable = new String[3];
		sTable[0] = "";
		sTable[1] = "";
		sTable[2] = "";
		// each string is XOR-encoded with a five-byte key
		for(;++ j < sTable.length;)
		{
			chars = sTable[j].toCharArray();
			for(i = 0;++ i <= chars.length;){
				switch((i - 1) % 5){
					case 0:chars[i - 1] ^= 0x14;break;
					case 1:chars[i - 1] ^= 0x24;break;
					case 2:chars[i - 1] ^= 0xf;break;
					case 3:chars[i - 1] ^= 0x3d;break;
					default:chars[i - 1] ^= 0x6f;break;
				}
			}
			sTable[j] = new String(chars).intern();
		}
		decodedStrings = sTable;
	}

    
    /**
     * Overwrites the file at filePath with one line per list entry. An error is logged, and the
     * file may then hold only some of the lines.
     */
    public void save()
    {
        boolean w = DataTable.stopRequested;
        try
        {

            BufferedWriter writer = new BufferedWriter(new FileWriter(filePath));
            for (String s : lines)
            {
                writer.write(s);
                writer.newLine();
                if (w)
                {
                    break;
                }
            }
            writer.close();
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }
    protected String filePath;
    protected ArrayList<String> lines;
    protected long startTime;
}
