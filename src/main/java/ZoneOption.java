// A zone option of a value label, picked by its index.
public class ZoneOption {
	protected int index;

	protected ZoneOption(int index) {
		this.index = index;
	}

	/**
	 * Each call makes a new object, even for an index already used.
	 */
	public static ZoneOption option(int index) {
		return new ZoneOption(index);
	}
}
