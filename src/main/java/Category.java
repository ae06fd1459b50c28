// The kind of value a profile layer row holds: its elevation or its velocity.
public enum Category {
	/**
	 * Keys of a CategoryRow's bindings; values() returns them in this order.
	 */
	Elevation, Velocity
}
