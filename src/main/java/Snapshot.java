/*
 * Holds a price range with step size, bid and ask GridMaps of LevelEntry, a ten-slot float array
 * and an entry pool; the constructor creates only the stats set and the pool.
 */
import java.util.ArrayList;

public class Snapshot
{

protected int serialVersion = 2770071;

protected double high;
protected double low;
protected double step;

protected int size;
protected int count;


protected GridMap<LevelEntry> asks = new GridMap<LevelEntry>();
protected GridMap<LevelEntry> bids = new GridMap<LevelEntry>();

protected DataSet2 rawStats;

protected float histAtRect[] = new float[10];
protected ArrayList<SnapshotEntry> pool;



public Snapshot()
{

rawStats = new DataSet2();
pool = new ArrayList<SnapshotEntry>();

}

}
