// Owner of DataTypePanel rows; carries flow flags (left false).
public class Toggle {
	public static boolean flag;
	public static boolean state;
}
