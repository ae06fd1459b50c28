/*
 * Acts as a process-wide registry of application directories, command-line options and a lazily
 * opened ProjectStore, and launches plugin tasks. Most store methods fetch the store through
 * getStore, make one delegated call, and log failures through ErrorLogger while returning false,
 * null or an empty list. Paths are built from the work directory, a key and a suffix from the
 * strings table filled by the static initializer. loadPlugin checks that a key's index and
 * settings files exist, loads them, instantiates the named class as a Task and queues a started
 * TaskRunner. customDir must be set before the first getStore call, because the store keeps the
 * directory it was built with.
 */
import java.io.File;
import java.util.ArrayList;

public class Registry
{
Registry()
{
}

static Registry instance;

// loop guard read by the second part's files (left false)
public static boolean stopEarly;

/**
 * Name of the folder under the home path that getDirectory uses when no data directory is set;
 * assigned once by the static initializer.
 */
public static final String appDirName;
/**
 * Fills appDirName and the strings table in one loop: each pass rewrites every character of s with
 * an XOR key chosen by its position modulo 5, interns the result, and stores it according to the
 * counter k.
 */
static
{
    String[] t = new String[16];
    String dirName = null;

    int k = 0;
    String s = "";

    while (true)
    {
        char[] c = s.toCharArray();

        for (int i = 0, l = c.length; i < l; i++)
        {

            switch (i % 5)
            {
                case 0:
                    c[i] = (char) (c[i] ^ 47);
                    break;
                case 2:
                    c[i] = (char) (c[i] ^ 121);
                    break;
                case 1:
                    c[i] = (char) (c[i] ^ 46);
                    break;
                case 3:
                    c[i] = (char) (c[i] ^ 10);
                    break;
                default:
                    c[i] = (char) (c[i] ^ 123);
                    break;
            }
        }

        s = (new String(c)).intern();

        // the first decoded string is the directory name, the rest fill the table
        switch (k)
        {
            case 0:
                dirName = s;
                s = "";
                k++;
                continue;
            // The sixteenth table string lands in t[15], the last slot, and the break after the
            // switch ends the loop once the table is full.
            case 16:
                t[k - 1] = s;
                break;
            default:
                t[k - 1] = s;
                s = "";
                k++;
                continue;
        }
        break;
    }

    appDirName = dirName;
    strings = t;
}

/**
 * Table of message prefixes and path suffixes used by the path, argument and error methods;
 * strings[0] prefixes every directory-creation error.
 */
private static final String[] strings;

String directory = "";
String fileName = "";
String filePath = "";
/**
 * Set by resolveSource: directory, fileName and filePath describe the last successful lookup, and
 * lastError the last failure.
 */
boolean found = false;
Exception lastError = null;
/**
 * When non-empty, replaces the home path as the base used by getWorkDirectory.
 */
String customDir = "";
/**
 * Set by setDirectory; while empty, getDirectory falls back to appDirName under the home folder.
 */
String dataDir = "";
/**
 * Receives every TaskRunner started by loadPlugin and is exposed as a TaskMonitor through
 * getSettings.
 */
TaskQueue queue = new TaskQueue();

/**
 * Creates the shared instance on the first call and returns that same instance on every later
 * call.
 */
public static Registry getInstance()
{
    if ((instance == null))
    {
        instance = new Registry();
    }
    return instance;
}

public void removeItem(Callback2 item)
{
    try
    {
        this.getStore().remove(item);
    }
    catch (Exception exc)
    {
        ErrorLogger.log(exc);
    }
}

public void addItem(Callback2 item)
{
    try
    {
        ProjectStore reg = this.getStore();
        reg.add(item);
    }
    catch (Exception exc)
    {
        ErrorLogger.log(exc);
    }
}

public void addHandler(String key, PairCallback handler)
{
    try
    {
        ProjectStore reg = this.getStore();
        reg.addHandler(key, handler);
    }
    catch (Exception exc)
    {
        ErrorLogger.log(exc);
    }
}

/**
 * Returns false both when the item is absent and when the store cannot be opened, so a caller
 * cannot tell the two apart.
 */
public boolean containsItem(Callback2 item)
{
    try
    {
        ProjectStore reg = this.getStore();
        return reg.contains(item);
    }
    catch (Exception exc)
    {
        ErrorLogger.log(exc);

    }
    return false;
}

/**
 * As with containsItem, false also covers a store that failed to open.
 */
public boolean tryAddHandler(String key, PairCallback handler)
{
    try
    {
        ProjectStore reg = this.getStore();
        return reg.tryAddHandler(key, handler);
    }
    catch (Exception exc)
    {
        ErrorLogger.log(exc);

    }
    return false;
}

public void addListener(PairCallback listener)
{
    try
    {
        ProjectStore reg = this.getStore();
        reg.addListener(listener);
    }
    catch (Exception exc)
    {
        ErrorLogger.log(exc);
    }
}

public TaskMonitor getSettings()
{
    return queue;
}

/**
 * Cached store; null until getStore first succeeds, after which every store method shares it.
 */
ProjectStore store = null;

/**
 * Builds the ProjectStore in the work directory on first use; an exception from directory creation
 * or the constructor propagates and leaves store null, so the next call tries again.
 */
public ProjectStore getStore() throws Exception
{
    try
    {
        if (store == null)
        {
            String dir = this.getWorkDirectory();

            ProjectStore reg = new ProjectStore(dir);


            store = reg;
            return store;
        }

    }
    catch (Exception exc)
    {
        throw exc;
    }

    return store;
}

/**
 * Adds each name in list order through addName; a null list is ignored, and a failure on one name
 * is logged inside addName without ending the loop.
 */
public void addNames(ArrayList<String> names)
{
    int variant = ProjectWriter.variant;

    try
    {
        if (names == null)
        {
            return;
        }


        for (int k = 0; k < names.size(); k++)
        {
            String name = names.get(k);
            this.addName(name);

            if (variant != 0)
                break;
        }


    }
    catch (Exception exc)
    {
        ErrorLogger.log(exc);
    }
}

public void addName(String name)
{
    try
    {
        ProjectStore reg = this.getStore();
        reg.addName(name);
    }
    catch (Exception exc)
    {
        ErrorLogger.log(exc);
    }
}

/**
 * Returns null when the store cannot be opened.
 */
public ProjectWriter getEntry(String key)
{
    try
    {
        ProjectStore reg = this.getStore();
        return reg.getEntry(key);
    }
    catch (Exception exc)
    {
        ErrorLogger.log(exc);

    }
    return null;
}

/**
 * On failure the caller gets a fresh empty list rather than null.
 */
public ArrayList<String> listEntries(TaskState st)
{
    ArrayList<String> ret = null;

    try
    {
        ProjectStore reg = this.getStore();

        return reg.listEntries(st);
    }
    catch (Exception exc)
    {
        ErrorLogger.log(exc);

        ret = new ArrayList<String>();
    }

    return ret;
}

/**
 * Like listEntries, a store failure yields an empty list, never null.
 */
public ArrayList<String> listNames()
{
    ArrayList<String> order = new ArrayList<String>();

    try
    {
        ProjectStore reg = this.getStore();
        return reg.listNames();
    }
    catch (Exception exc)
    {
        ErrorLogger.log(exc);

        order = new ArrayList<String>();
    }
    return order;
}

/**
 * The alias picks the index and settings files in the work directory, and fullName the class to
 * run; both files are checked before any loading, so a missing one throws with the alias in the
 * message and no task is created.
 */
public void loadPlugin(String alias, String fullName) throws Exception
{
    String indexPath = this.getIndexPath(alias);
    String settingsPath = this.getSettingsPath(alias);

    File iFile = new File(indexPath);
    File tFile = new File(settingsPath);

    try
    {

        if (!iFile.exists())
        {
            throw new Exception(strings[5] + alias);
        }
    }
    catch (Exception exc)
    {
        throw exc;
    }

    try
    {

        if (!tFile.exists())
        {
            throw new Exception(strings[4] + alias);
        }
    }
    catch (Exception exc)
    {
        throw exc;
    }

    // Both files are loaded before the class is instantiated; the class name first passes through
    // NameMapper.map, and newInstance needs an accessible no-argument constructor.
    ProjectWriter browser2 = ProjectWriter.load(indexPath);
    ConfigNode cfg2 = new ConfigNode();

    cfg2.load(settingsPath);

    Object loader = Class.forName(NameMapper.map(fullName)).newInstance();

    try
    {

        if (!(loader instanceof Task))
        {
            throw new Exception(strings[6] + fullName + "");
        }
    }
    catch (Exception exc)
    {
        throw exc;
    }

    // The runner joins the queue before it starts, so getSettings can already see it while it
    // runs.
    Task plugin = (Task) loader;
    TaskRunner t = new TaskRunner(plugin, cfg2, browser2, indexPath);

    queue.add(t);
    t.start();
}

/**
 * Each path is the work directory, a separator, the key and a fixed suffix; calling any of these
 * four also creates the work directory when absent.
 */
public String getLogPath(String key) throws Exception
{
    String dir = this.getWorkDirectory();
    return dir + File.separator + key + strings[1];
}

public String getIndexPath(String key) throws Exception
{
    String dir = this.getWorkDirectory();
    return dir + File.separator + key + strings[11];
}

public String getSettingsPath(String key) throws Exception
{
    String dir = this.getWorkDirectory();
    return dir + File.separator + key + strings[15];
}

public String getCachePath(String key) throws Exception
{
    String dir = this.getWorkDirectory();
    return dir + File.separator + key + strings[12];
}

/**
 * The directory is created before dataDir changes, so a failed mkdirs throws and keeps the
 * previous data directory.
 */
public void setDirectory(String path) throws Exception
{
    File dir = new File(path);

    try
    {

        if (!dir.exists())
        {
            try
            {
                if (!dir.mkdirs())
                {
                    throw new Exception(strings[0] + path);
                }
            }
            catch (Exception exc)
            {
                throw exc;
            }
        }
    }
    catch (Exception exc)
    {
        throw exc;
    }

    this.dataDir = path;
}

/**
 * Base is customDir when set, otherwise the HomeFolder path; the fixed subfolder strings[10] is
 * created on demand, and a failed mkdirs throws with the full path.
 */
String getWorkDirectory() throws Exception
{
    String appHome = HomeFolder.getInstance().getHomePath();

    if (!customDir.equals(""))
    {
        appHome = customDir;
    }


    File dir = new File(appHome + File.separator + strings[10]);

    Exception error;

    try
    {
        if (!dir.exists())
        {
            try
            {
                if (!dir.mkdirs())
                {
                    throw new Exception(strings[0] + appHome + File.separator + strings[10]);
                }
            }
            catch (Exception exc)
            {
                error = exc;
                throw error;
            }
        }
    }
    catch (Exception outer)
    {
        error = outer;
        throw error;
    }

    return appHome + File.separator + strings[10];
}

/**
 * Uses dataDir when set, creating it if absent; otherwise returns the appDirName folder under the
 * home path, which is also created on demand.
 */
public String getDirectory() throws Exception
{
    if (!this.dataDir.equals(""))
    {
        File dataFile = new File(this.dataDir);

        try
        {

            if (!dataFile.exists())
            {
                try
                {
                    if (!dataFile.mkdirs())
                    {
                        throw new Exception(strings[0] + this.dataDir);
                    }
                }
                catch (Exception exc)
                {
                    throw exc;
                }
            }
        }
        catch (Exception exc)
        {
            throw exc;
        }

        return this.dataDir;
    }

    String homePath = HomeFolder.getInstance().getHomePath();

    File homeFile = new File(homePath + File.separator + appDirName);

    try
    {

        if (!homeFile.exists())
        {

            try
            {
                if (!homeFile.mkdirs())
                {
                    throw new Exception(strings[0] + homePath + File.separator + appDirName);
                }
            }
            catch (Exception exc)
            {
                throw exc;
            }
        }
    }
    catch (Exception exc)
    {
        throw exc;
    }

    return homePath + File.separator + appDirName;
}

/**
 * Looks for fileName in dirPath, then in the strings[7] folder under dirPath's grandparent; for
 * dirPath /a/b/c the second try is /a, that folder, then fileName. On a miss, found stays false
 * and only lastError changes.
 */
public void resolveSource(String dirPath, String fileName)
{
    try
    {
        this.found = false;

        String fullPath = dirPath + File.separator + fileName;
        File dir = new File(dirPath);
        File file = new File(fullPath);

        if (file.exists())
        {
            this.fileName = fileName;
            this.directory = dirPath;
            this.filePath = fullPath;
            this.found = true;
            return;
        }

        // try find in parent directory
        File parent = dir.getParentFile();

        // When dirPath has fewer than two parent levels, getParentFile returns null and the next
        // call throws; the catch stores that in lastError and rethrows it.
        parent = parent.getParentFile();
        String scripts = parent.getPath();

        scripts += File.separator + strings[7];

        fullPath = scripts + File.separator + fileName;
        file = new File(fullPath);

        if (file.exists())
        {
            this.fileName = fileName;
            // directory keeps dirPath even on a fallback hit, so filePath is the field holding the
            // real location.
            this.directory = dirPath;
            this.filePath = fullPath;
            this.found = true;
            return;
        }

        this.lastError = new Exception(strings[8] + fileName + strings[9] + dirPath);
    }
    catch (Exception exc)
    {
        this.lastError = exc;

        throw exc;
    }
}

public void setCustomDir(String path)
{
    this.customDir = path;
}

public String getCustomDir()
{
    return customDir;
}

/**
 * Returns the value after the first argument equal to strings[14]; the scan stops one short of the
 * end, so a key in the last slot has no value and is ignored. Example: for {k, v, w} with k
 * matching, v is returned; a null array gives "".
 */
public String getOutputArg(String[] args)
{
    int variant = ProjectWriter.variant;

    if ((args == null))
        return "";

    for (int k = 0; k < args.length - 1; k++)
    {
        String key = args[k];
        String val = args[k + 1];

        if (key.equals(strings[14]))
        {
            return val;
        }

        if (variant != 0)
            break;
    }

    return "";
}

/**
 * Same pair scan as getOutputArg, matching strings[3]; the value is used as the plugin alias.
 */
public String getInputArg(String[] args)
{
    int variant = ProjectWriter.variant;

    if ((args == null))
        return "";

    for (int k = 0; k < args.length - 1; k++)
    {
        String key = args[k];
        String val = args[k + 1];

        if (key.equals(strings[3]))
        {
            return val;
        }

        if (variant != 0)
            break;
    }

    return "";
}

/**
 * Same pair scan, matching strings[13]; the value is used as the plugin class name.
 */
public String getSymbolArg(String[] args)
{
    int variant = ProjectWriter.variant;

    if ((args == null))
        return "";

    for (int k = 0; k < args.length - 1; k++)
    {
        String key = args[k];
        String val = args[k + 1];

        if (key.equals(strings[13]))
        {
            return val;
        }

        if (variant != 0)
            break;
    }

    return "";
}

/**
 * True only when both symbol and input are non-empty; the output option may be absent.
 */
public boolean hasRequiredArgs(String[] args)
{
    try
    {
        String symbol = getSymbolArg(args);
        String input = getInputArg(args);

        if (symbol.equals("") || input.equals(""))
        {
            return false;
        }

        return true;

    }
    catch (Exception exc)
    {
        exc.printStackTrace();
    }

    return false;
}

/**
 * An output value longer than one character redirects ErrorLogger before the plugin loads, so
 * loading errors already go there; any failure is printed rather than rethrown.
 */
public void runFromArgs(String[] args)
{
    try
    {
        String symbol = getSymbolArg(args);
        String input = getInputArg(args);
        String output = getOutputArg(args);

        try
        {
            if (output.length() > 1)
            {
                ErrorLogger.getInstance().setOutput(output);
            }
        }
        catch (Exception exc)
        {
            throw exc;
        }

        this.loadPlugin(input, symbol);
    }
    catch (Exception exc)
    {
        exc.printStackTrace();
    }
}

/**
 * Resolves a random UUID against the data directory through FileUtils.resolve; if the directory
 * cannot be obtained, the fixed strings[2] is returned instead.
 */
public String createUniqueName()
{
    try
    {

        String dir = this.getDirectory();
        String key = java.util.UUID.randomUUID().toString();

        return FileUtils.resolve(dir, key);
    }
    catch (Exception exc)
    {
        ErrorLogger.log(exc);
    }

    return strings[2];
}

}
