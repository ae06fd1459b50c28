import java.util.ArrayList;

/**
 * Liste von Value-Pointern
 */
public class IndexBucket {
	/**
	 * Id
	 */
	public int key;

	/**
	 * Index des Speicherfachs
	 */
	public ArrayList<Integer> values;

	/**
	 * Anzahl der Einträge
	 */
	public int count;

	/**
	 * Konstruktor
	 */
	public IndexBucket(int key) {
		this.values = new ArrayList<Integer>();
		this.count = 0;
		this.key = key;
	}
}
