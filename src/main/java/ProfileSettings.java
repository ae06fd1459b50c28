// Display settings of the profile views (kept in the preferences): whether picks are drawn over the panels, and the
// exponent the semblance is raised to before it is shown (larger sharpens the peaks).
public class ProfileSettings {
	// flow flag: stops the view loops early (left false)
	public static boolean debug;

	public boolean showPicks;
	public double power;

	/**
	 * Both values are read once, here; a later preference change needs a new instance.
	 */
	public ProfileSettings() {
		showPicks = Prefs.getBoolean("profileShowPicks", true);
		power = Prefs.getDouble("profilePower", 1.0);
	}

	public float display(float semblance) {
		// Negative input is clipped to 0 first, and with power 2 a value of 0.5 shows as 0.25.
		return (float) Math.pow(Math.max(semblance, 0.0f), power);
	}
}
