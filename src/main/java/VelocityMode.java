// What a velocity grid holds: the velocity at a time, or the average velocity down to it.
public enum VelocityMode {
	/**
	 * Chosen for each grid; ViewsMenu opens the velocity grid with Velocity.
	 */
	Velocity, Average
}
