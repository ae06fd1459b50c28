// A counter of IndexCacheBuilder: how many flagged rows use one index.
public class CacheEntry {
	/**
	 * Set once at construction.
	 */
	final IndexCacheBuilder owner;

	public int key;
	/**
	 * Number of update calls so far; starts at 0.
	 */
	public int value = 0;

	protected CacheEntry(IndexCacheBuilder owner, int key) {
		this.owner = owner;
		this.key = key;
	}

	public void update() {
		value++;
	}
}
