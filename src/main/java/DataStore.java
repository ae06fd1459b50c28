/*
 * Declares the storage operations the program uses for grouped key-value settings, named
 * configuration nodes and tables, plus one default method built from two of them. Values are
 * addressed by a group and a key. Tables are loaded, selected, queried with a condition and a row
 * limit, read or filled from a JDBC ResultSet, and saved, optionally under a name. listNamesIn
 * calls listNames once and then listChildren once per returned name, so its cost and result order
 * follow those two methods.
 */
import java.sql.ResultSet;
import java.util.ArrayList;

public interface DataStore
{
    void close();

    boolean isOpen();

    String getSourceName();

    void putString(String path, String key);

    void insertRow(String first, String second, String third, String fourth);

    void putEnum(String group, String key, ValueType type);

    double getDouble(String group, String key);

    DataTable getLoadedTable() throws Exception;

    DataTable getSelectedTable() throws Exception;

    ConfigNode findNode(String name);

    void putNode(String name, ConfigNode config);

    void appendRow(DataTable table, int col) throws Exception;

    void putInt(String group, String key, int value) throws Exception;

    void putDouble(String group, String key, double value) throws Exception;

    void putBoolean(String group, String key, boolean value) throws Exception;

    void setEnum(String group, String key, ValueType type) throws Exception;

    void setEnumValue(String group, String key, ValueType type);

    void saveTable(DataTable table) throws Exception;

    void remove(String name) throws Exception;

    boolean hasKey(String group, String key) throws Exception;

    void removeValue(String group, String key) throws Exception;

    boolean containsGroup(String group) throws Exception;

    ArrayList<String> listNames() throws Exception;

    ArrayList<String> listChildren(String group) throws Exception;

    ArrayList<String> listValues(String group, String key) throws Exception;

    DataTable queryTable(String table, String condition, int limit) throws Exception;

    DataTable readTable(String query, ResultSet value) throws Exception;

    void saveTableAs(DataTable table, String name) throws Exception;

    void fillTable(DataTable table, String name, ResultSet results);

    int lookupIndex(String name) throws Exception;

    void putIndexedDouble(String source, String key, int value, double path) throws Exception;

    void putIndexedInt(String group, String key, int index, int value) throws Exception;

    // the names whose children include both of the given ones (tables with both columns)
    default ArrayList<String> listNamesIn(String first, String second) throws Exception {
        // Keeps a name only when its children hold both arguments; if first equals second, one
        // match is enough, and a name listed twice by listNames is added twice.
        ArrayList<String> names = new ArrayList<String>();
        for (String name : listNames()) {
            ArrayList<String> children = listChildren(name);
            if (children.contains(first) && children.contains(second)) names.add(name);
        }
        return names;
    }
}
