/**
 * Holds seventeen public constant strings, each produced once in the static block by decode.
 * decode XORs every character with one of five keys chosen by its position modulo 5, then interns
 * the result. Because the fields are static final, they are ready on the class's first use and
 * cannot be reassigned. The assignment order differs from the declaration order, but each call is
 * independent, so the order has no effect.
 */
public class UiText {
	public UiText() {
		super();
	}

	public static final String alphaText;
	public static final String bravoText;
	public static final String charlieText;
	public static final String deltaText;
	public static final String echoText;
	public static final String foxtrotText;
	public static final String golfText;
	public static final String hotelText;
	public static final String indiaText;
	public static final String julietText;
	public static final String kiloText;
	public static final String limaText;
	public static final String mikeText;
	public static final String novemberText;
	public static final String oscarText;
	public static final String papaText;
	public static final String quebecText;

	static{
		alphaText = decode("");
		hotelText = decode("");
		papaText = decode("");
		echoText = decode("");
		quebecText = decode("");
		bravoText = decode("");
		limaText = decode("");
		deltaText = decode("");
		charlieText = decode("");
		foxtrotText = decode("");
		kiloText = decode("");
		mikeText = decode("");
		golfText = decode("");
		oscarText = decode("");
		novemberText = decode("");
		indiaText = decode("");
		julietText = decode("");
	}

	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int i=0; i<cs.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 49; break;
				case 1: key = 41; break;
				case 2: key = 96; break;
				case 3: key = 27; break;
				default: key = 67; break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}
	
}
