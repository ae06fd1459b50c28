// Elevation datum of the elevation correction, with the text shown for it.
public enum ElevationMode {
	/**
	 * ExportAction maps combo indexes and model values through ordinals, so this order must match
	 * its combo.
	 */
	FixedElevation("Fixed elevation"), FixedDepth("Fixed depth"), Surface("Surface"), LayerSurface("Layer surface");

	public final String Description;

	ElevationMode(String description) {
		this.Description = description;
	}
}
