/**
 * Holds a trace's display and numbering fields plus a fixed owning Gather. The constructor starts
 * it hidden, with an int value type, an empty description and the default name from the static
 * block.
 */
public class Trace
{
	public Trace(Gather g)
	{
		// A non-zero Record2.instanceCount makes each new Trace flip ErrorLog.toggled.
		int w = Record2.instanceCount;
		visible = false;
		name = defaultName;
		description = "";
		valueType = ValueType.Int;
		owner = g;
		if (w != 0)
		{
			ErrorLog.toggled = !ErrorLog.toggled;
		}
	}
	public boolean visible;
	public int sequence;
	public int sampleCount;
	public int lineNumber;
	public int extraIndex;
	public int flags;
	public String label;
	public String comment;
	public int order;
	public String name;
	public String description;
	public ValueType valueType;
	final Gather owner;	
	private static final String defaultName;

	/**
	 * Restores defaultName by XORing character k with the key value at position k mod 5, then
	 * interning it.
	 */
	static
	{
		char[] chars = "".toCharArray();
		// XOR-encoded with a five-byte key
		for(int i = 0; i < chars.length; i++){
			switch(i % 5){
				case 0:chars[i] ^= 0x47;break;
				case 1:chars[i] ^= 0x4f;break;
				case 2:chars[i] ^= 0x09;break;
				case 3:chars[i] ^= 0x63;break;
				default:chars[i] ^= 0x7c;break;
			}
		}
		defaultName = new String(chars).intern();
	}
	
}
