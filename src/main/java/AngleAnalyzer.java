// Whatever sorts directions into binCount angle bins over half a turn (the owner of AngleAccumulator).
public class AngleAnalyzer {
	/**
	 * Over half a turn each bin spans 180/binCount degrees, e.g. 18 degrees for 10 bins.
	 */
	public int binCount;

	public AngleAnalyzer(int binCount) {
		this.binCount = binCount;
	}
}
