/**
 * Objects implement the apply() method.
 */
public interface Applicable {

	/**
	 * Applies the object.
	 * @param layers the layers
	 * @param isRunning the running flag
	 */
	void apply(TrackLayers layers, boolean isRunning);
}
