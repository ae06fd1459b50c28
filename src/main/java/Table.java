// A cached table: owner of the cache slots (Slot) that hold its rows.
public class Table {
}
