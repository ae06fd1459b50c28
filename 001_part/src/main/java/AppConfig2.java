// Flow flags read by loops and checks; they stay false.
public class AppConfig2 {
	public static boolean flowFlag;
	public static boolean legacyMode;
	public static boolean stopEarly;
}
