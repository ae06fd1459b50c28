// Flow flag read by loops; it stays 0.
public class Flags2 {
	public static int level;
}
