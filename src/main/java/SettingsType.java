// The kind of settings file a name is entered for; each kind has its own folder prefix.
public enum SettingsType {
	/**
	 * Declaration order sets the ordinals: Statics is 0 and Residual is 4.
	 */
	Statics,
	AVO,
	Velocity,
	Geometry,
	Residual
}
