// One price level of a Snapshot.
public class LevelEntry {
}
