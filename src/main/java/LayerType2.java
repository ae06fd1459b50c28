// Axis mode of a map or chart view (see Viewport).
public enum LayerType2 {
	/**
	 * MapLayers makes its vertical scroll bar Inverted only for Inverted; Basemap counts as
	 * Normal.
	 */
	Normal, Basemap, Inverted
}
