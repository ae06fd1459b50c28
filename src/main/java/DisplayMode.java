// Velocity anisotropy used by the elevation correction.
public enum DisplayMode {
	/**
	 * Normal is declared first, so it has ordinal zero.
	 */
	Normal, AnisotropicFast, AnisotropicSlow
}
