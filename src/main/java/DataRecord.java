/**
 * Mutable holder of a named value range with units, count, source table and flags.
 */
public class DataRecord {
    public String name;
    public String units;
    public double minValue;
    public double maxValue;
    public int count;
    public DataTable source;
    public boolean enabled = false;
    public double scale;
    public boolean visible;
}
