// When the user last did something (pressed a button of a tool window), for telling how long the program has been idle.
public class UserActivity {
	/**
	 * Set when the class loads, so before any record() the idle time counts from that moment.
	 */
	public static long lastTime = System.currentTimeMillis();

	public static void record() {
		lastTime = System.currentTimeMillis();
	}
}
