// Flow flag read by loops; it stays 0.
public class Flags {
	public static int flowFlag;
}
