/**
 * A mutable record of name, type, index and a placeholder that defaults to -9999.
 */
public class  FieldInfo {
	public FieldInfo() {super();}
	
	
	public String name;
	public ValueType type=null;
	public int index;
	public int placeholder=-9999;
}
