// The project's own settings (kept with the application settings): the id of the zone its value labels belong to.
public class ProjectSettings {
	/**
	 * Looks the setting up afresh on every call in the application-wide "zoneId" setting, with 1.0
	 * as the default, and casts it to int.
	 */
	public int getId() {
		return (int) AppContext2.getInstance().getSetting("zoneId", 1.0);
	}
}
