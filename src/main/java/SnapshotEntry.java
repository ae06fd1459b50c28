// One pooled entry of a Snapshot.
public class SnapshotEntry {
}
