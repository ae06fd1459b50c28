// Flow flag read by loops (it stays 0); an instance owns SettingsBlock blocks, which attach its data.
public class Flags {
	public static int flowFlag;
	/**
	 * Typed as Object, so readers must cast it to whatever was attached.
	 */
	public Object data;
}
